/*
 * Holds the brand list, which is never null because a null array becomes an empty one, and finds
 * one brand by its code with letter case ignored.
 */
package app.whitelabel;

import android.content.Context;

import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

/**
 * The brands the user may switch to, looked up by their code.
 */
public final class WhiteLabelAdapter {
    public final Context context;
    public final WhiteLabel[] labels;

    public WhiteLabelAdapter(Context context, WhiteLabel[] labels) {
        this.context = context;
        this.labels = labels != null ? labels : new WhiteLabel[0];
    }

    /**
     * The brand with this code, letter case ignored; null when none has it.
     */
    public WhiteLabel findByCode(String code) {
        for (WhiteLabel label : labels) {
            // Only the argument is trimmed: " ab " matches a brand coded "AB", but a stored code
            // with spaces never matches. Brands without a code are skipped, and the first match
            // wins when codes repeat.
            if (label.code != null && label.code.equalsIgnoreCase(code.trim())) {
                return label;
            }
        }
        return null;
    }
}
