/*
 * Both actions are static callbacks. RETRY reads the current screen and the stored provider_id
 * from sessionPreference. It reloads the provider with a spinner only when that screen is both a
 * BaseActivity and a ResponseCallback and an id is stored.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;

import app.checkin.AppUtils;
import app.session.BaseActivity;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Buttons of the "provider could not be set" alert: RETRY asks for the stored provider again,
 * CANCEL leaves things as they are.
 */
public final class ProviderErrorActions {
    public static final AppUtils.Callback RETRY = () -> {
        Activity activity = ToolBox.currentActivity;
        // Reads a missing key as the empty string, which the check below treats as no stored
        // provider.
        String providerId = ToolBox.settings.context.getSharedPreferences("sessionPreference", Context.MODE_PRIVATE).getString("provider_id", "");
        if (activity instanceof BaseActivity && activity instanceof app.api.ResponseCallback && !providerId.isEmpty()) {
            ((BaseActivity) activity).loadWithSpinner((app.api.ResponseCallback) activity, providerId);
        }
    };
    public static final AppUtils.Callback CANCEL = () -> { };
}
