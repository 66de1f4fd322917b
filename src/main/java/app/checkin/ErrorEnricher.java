/*
 * A Bugsnag error callback that tags each report with the user id, the user name from encrypted
 * storage and the full name, and adds the current provider's name and id under a provider section.
 * All values are read from preferences that SessionManager writes.
 */
package app.checkin;

import android.content.Context;

import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;

import com.solmelix.androidtoolbox.beta.ToolBox;


public final class ErrorEnricher implements OnErrorCallback {
    @Override
    public final boolean onError(Event report) {
        String userId = ToolBox.settings.getUserId();
        SessionManager settings = ToolBox.settings;
        // Falls back to an empty name when the encrypted store could not be opened and the field
        // is null.
        String userName = ((settings.encryptedPrefs != null)) ? settings.encryptedPrefs.getString("userName", "") : "";
        String password =
                ((settings.encryptedPrefs != null)) ? settings.encryptedPrefs.getString("password", "") : "";
        String fullName = (SessionManager.sessionPrefs = ToolBox.settings.context
                .getSharedPreferences("sessionPreference", Context.MODE_PRIVATE)).getString("key_userFullName", "");
        report.setUser(userId, userName, fullName);
        report.addMetadata("provider", "Name", (SessionManager.sessionPrefs = ToolBox.settings.context
                .getSharedPreferences("sessionPreference", Context.MODE_PRIVATE)).getString("provider_name", ""));
        report.addMetadata("provider", "Id", (SessionManager.sessionPrefs = ToolBox.settings.context
                .getSharedPreferences("sessionPreference", Context.MODE_PRIVATE)).getString("provider_id", ""));
        // Returning true keeps the report, so it is still sent.
        return true;
    }
}
