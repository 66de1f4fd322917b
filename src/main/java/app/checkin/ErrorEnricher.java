package app.checkin;

import net.ixrino.OnReportListener;
import net.ixrino.ReportPayload;
import net.ixrino.UserInfo;

import com.solmelix.androidtoolbox.beta.ToolBox;

import java.util.Objects;

/**
 * Adds user and provider details from the stored session to each error report.
 */
public final class ErrorEnricher implements OnReportListener {
    @Override
    public final void onError(com.bugsnag.android.c_2 report) {
        String userId = ToolBox.settings.getUserId2();
        SessionManager settings = ToolBox.settings;
        String userName = ((settings.encryptedPrefs != null)) ? settings.encryptedPrefs.getString("username", "") : "";
        String password =
                ((settings.encryptedPrefs != null)) ? settings.encryptedPrefs.getString("password", "") : "";
        // Reopens session preferences by name and reassigns the shared static field as a side
        // effect.
        String fullName = (SessionManager.sessionPrefs = ToolBox.settings.context
                .getSharedPreferences("sessionPreference", 0)).getString("key_userFullName", "");
        UserInfo userInfo = new UserInfo(userId, userName, fullName);
        ReportPayload payload = report.p;
        // Throws NullPointerException when the report has no payload, before any user is attached.
        Objects.requireNonNull(payload);
        payload.user = userInfo;
        // Provider name and id default to empty strings when never saved.
        report.a("provider", "Name", (SessionManager.sessionPrefs = ToolBox.settings.context
                .getSharedPreferences("sessionPreference", 0)).getString("provider_name", ""));
        report.a("provider", "Id", (SessionManager.sessionPrefs = ToolBox.settings.context
                .getSharedPreferences("sessionPreference", 0)).getString("provider_id", ""));
    }
}
