/*
 * Stores session tokens through SessionManager's two editors, opening each editor lazily before
 * the first write. saveToken and updateSession both delegate to saveRefreshModel. That method
 * writes the access token, its type and an optional expiry, then commits them together.
 * saveLoginToken writes to the encrypted editor alone. The remaining methods hand out the shared
 * logger or read state from a WebViewFragment.
 */
package analytics;

import app.checkin.SessionManager;
import app.checkin.ToolboxConfig;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.RefreshModel;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import zenvafen.LogWriter;

/**
 * Writes the tokens of the session: the long-lived login token into the encrypted store, and
 * each new access token with its type and expiry into the session preferences.
 */
public final class Analytics {

    public static void saveLoginToken(SessionManager session, String loginToken) {
        // A null token leaves the stored one untouched.
        if (loginToken == null) {
            return;
        }
        if (session.encryptedEditor == null) {
            session.openEncryptedPrefs();
        }
        // If the editor is still null after opening, the token is not written at all.
        if (session.encryptedEditor != null) {
            // apply queues the write and returns at once.
            session.encryptedEditor.putString("toolboxLoginToken", loginToken).apply();
        }
    }

    public static void saveToken(SessionManager session, RefreshModel model, boolean refreshed) {
        saveRefreshModel(session, model, refreshed);
    }

    public static void updateSession(SessionManager session, RefreshModel model, boolean refreshed) {
        saveRefreshModel(session, model, refreshed);
    }

    /**
     * refreshed tells a token refresh from a token that came with a provider answer.
     */
    public static void saveRefreshModel(SessionManager session, RefreshModel model, boolean refreshed) {
        ToolBox.logger.log("SESSION: new access token, from a refresh ? " + refreshed);
        if (session.sessionEditor == null) {
            session.openSessionEditor();
        }
        session.sessionEditor.putString("key_token", model.getAccessToken());
        session.sessionEditor.putString("key_tokenType", model.getTokenType());
        // Without an expiry, the previous key_expiration value stays in place.
        if (model.getExpiresIn() != null) {
            session.sessionEditor.putLong("key_expiration", ToolboxConfig.expireInMinutes(model.getExpiresIn()));
        }
        // commit writes all three values before returning, so a reader right after this call sees
        // the new token.
        session.sessionEditor.commit();
    }

    public static LogWriter getLogger() {
        return ToolBox.logger;
    }

    /**
     * The URL the web page last loaded.
     */
    public static String getLastWebUrl(WebViewFragment fragment) {
        return fragment.currentUrl;
    }

    /**
     * The fragment's chat and event refresh flags.
     */
    public static WebViewFragment getRefreshEvents(WebViewFragment fragment) {
        // Returns the fragment itself; callers read its refresh flags directly.
        return fragment;
    }
}
