/*
 * Eager singleton; both methods parse the current remote config value with Gson on every call, so
 * each call returns a new array.
 */
package app.data;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

/**
 * The brands the app can take: remote config's white_labeling, a JSON array of WhiteLabel.
 */
public final class WhiteLabelStore {
    private static final WhiteLabelStore instance = new WhiteLabelStore();

    public static WhiteLabelStore getInstance() {
        return instance;
    }

    public WhiteLabel[] loadWhiteLabels() {
        return getWhiteLabels();
    }

    public WhiteLabel[] getWhiteLabels() {
        // Reads whatever value remote config holds at call time.
        return new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("white_labeling"), WhiteLabel[].class);
    }
}
