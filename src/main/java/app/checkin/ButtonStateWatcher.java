/*
 * Keeps a button dimmed to half opacity and unclickable while the watched text is empty, and
 * restores full opacity and clicks once any text is present. Only afterTextChanged acts; the other
 * two callbacks are empty.
 */
package app.checkin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Used to monitor {@link android.widget.EditText} and toggle {@link Button Buttons} enabled state
 */
public final class ButtonStateWatcher implements TextWatcher {

    public final Button button;

    public ButtonStateWatcher(final Button button) {
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

    @Override
    public final void afterTextChanged(final Editable s) {
        // TextUtils.isEmpty treats both null and zero-length text as empty. Only clickability
        // changes, not the enabled state.
        if (TextUtils.isEmpty(s)) {
            button.setAlpha(.5f);
            button.setClickable(false);
        } else {
            button.setAlpha(1f);
            button.setClickable(true);
        }
    }
}
