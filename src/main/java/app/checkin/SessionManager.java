/*
 * Stores login, brand, provider and device data in Android shared preferences and hands it to the
 * rest of the app. Ordinary session values live in the sessionPreference file through the static
 * sessionPrefs and sessionEditor, which every instance shares and which many getters reopen.
 * Credentials and the push token live in an EncryptedSharedPreferences file opened by
 * openEncryptedPrefs, and brand settings live in brandSessionPreference. Most writers open a null
 * editor before use, and encrypted writes are skipped if that store cannot be opened. applyBrand,
 * logout and clearSession wipe the session file together with the in-memory set of active
 * requests.
 */
package app.checkin;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.LoginModel;
import com.solmelix.androidtoolbox.beta.model.Provider;
import com.solmelix.androidtoolbox.beta.model.SocketData;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

import app.dispatch.MiscActionRunnable;

import analytics.Analytics;
import config.DefaultConfig;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Store information for broadcast receiver
 */
public abstract class SessionManager {
    //preference keys
    private static final String BRAND_PREF_NAME = "brandSessionPreference";
    private static final String BRAND_CODE = "brand_code";
    private static final String BRAND_BASE_URL = "brand_baseUrl";
    private static final String BRAND_OLD_CODE="brand_old_code";
    private static final String BRAND_NAME = "brand_name";
    private static final String IS_BRAND_SET = "brand_isSet";
    private static final String BRAND_LOGO_URL = "brand_logoUrl";
    private static final String SOCKET_SERVER = "socket_server";
    private static final String SOCKET_SECRET = "socket_secret";
    private static final String PREF_NAME = "sessionPreference";
    private static final String DEFAULT_BRAND_CODE = "default";
    private static final String GEO_EVENT_DATA = "geo_event_data";
    private static final String LOGIN_TOKEN = "toolboxLoginToken";
    private static final String USER_NAME = "userName";
    private static final String KEY_MENUS = "menus";
    /**
     * Static, so shared by every instance; getters reassign it from the context on each call, so
     * it keeps pointing at the sessionPreference file.
     */
    public static SharedPreferences sessionPrefs;
    /**
     * Static editor shared by all instances and first opened by the constructor;
     * setLowBatteryAlert relies on that and does no null check.
     */
    public static Editor sessionEditor;
    public Editor encryptedEditor;
    public Context context;
    /**
     * Stays null if openEncryptedPrefs failed, and every method here that reads or writes the
     * encrypted store checks for that first.
     */
    public EncryptedSharedPreferences encryptedPrefs;
    public boolean dirty = false;
    /**
     * Static, so shared by all instances; applyBrand sets it to null when the brand changes.
     */
    public static String currentEventId;
    /**
     * Paths of requests in flight, guarded by this object's lock through the synchronized add,
     * clear and size methods; a path added twice counts once.
     */
    public HashSet activeRequests = new HashSet<>();
    /**
     * A Handler built without a looper binds to the constructing thread's looper, so the manager
     * must be created on a thread that has one, such as the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * clearSession removes any pending post of this runnable from handler.
     */
    public final MiscActionRunnable timeoutAction = new MiscActionRunnable(this, 4);
    public TextToSpeech tts;

    public SessionManager(Context context) {
        super();
        this.tts = new TextToSpeech(ToolBox.instance, new TextToSpeech.OnInitListener() {
            @Override
            public final void onInit(int status) {
                // The language is set to US English only when the engine reports a status other
                // than ERROR; otherwise it is left unset.
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.US);
                }

            }
        });
        this.context = context;
        // Opens the shared session editor before the encrypted store. A failure in the encrypted
        // store is only printed, so construction still succeeds.
        openSessionEditor();
        context.getSharedPreferences("appPreference", MODE_PRIVATE).edit();
        openEncryptedPrefs();
    }

    public final void setLowBatteryAlert(boolean sendAlert) {
        this.sessionEditor.putBoolean("key_notifyLowBattery", sendAlert);
        // apply writes to disk in the background, unlike the commit that most other writers here
        // use.
        this.sessionEditor.apply();
    }

    public final void saveGeoEvent(SocketData data) {
        SessionManager settings = this;
        if (settings.sessionEditor == null) {
            settings.openSessionEditor();
        }

        // The whole SocketData object is stored as one JSON string under geo_event_data, replacing
        // any earlier event; commit writes it synchronously.
        String geoEventJson = (new Gson()).toJson(data, SocketData.class);
        settings = this;
        settings.sessionEditor.putString(GEO_EVENT_DATA, geoEventJson);
        settings.sessionEditor.commit();
    }

    public final synchronized void addActiveRequest(String path) {
        this.activeRequests.add(path);
    }

    public final synchronized void clearActiveRequests() {
        this.activeRequests.clear();
    }

    public final void clearCredentials() {
        if (this.encryptedEditor == null) {
            this.openEncryptedPrefs();
        }
        if (this.encryptedEditor != null) {
            // Only the login token and user name are removed, and the push token stays. Nothing
            // happens if the encrypted store cannot be opened.
            this.encryptedEditor.remove(LOGIN_TOKEN)
                    .apply();
            this.encryptedEditor.remove(USER_NAME)
                    .apply();
        }
    }

    public final void clearSession() {
        if (this.sessionEditor == null) {
            this.openSessionEditor();
        }
        // clear drops every key in sessionPreference, including token, user, provider, tracking
        // switch and provider list, and commit applies this at once.
        this.sessionEditor.clear();
        this.sessionEditor.commit();
        // Also cancels any pending run of timeoutAction posted on handler.
        this.handler.removeCallbacks(this.timeoutAction);
    }

    public final void applyBrand(WhiteLabel brand) {
        SharedPreferences pref = getBrandPrefs();
        Editor editor = pref.edit();
        if (brand != null) {
            String currentBrandCode = pref.getString(BRAND_CODE, "");
            ToolBox.logger.logValue("Brand_OldCode", currentBrandCode);
            ToolBox.logger.logValue("Brand_Code", brand.code);
            //Store the current brand code (new or old) as old brand code before storing the new one as current:
            if(currentBrandCode.equals(DEFAULT_BRAND_CODE)){
                // When the previous brand was the default, the new code is also stored as the old
                // code, so the check below finds the two equal and keeps the session.
                editor.putString(BRAND_OLD_CODE, brand.code);
            }
            else{
                // Otherwise the previously stored code becomes the old one. On first use that is
                // the empty string, which differs from any new code, so the session is cleared.
                editor.putString(BRAND_OLD_CODE, currentBrandCode);
            }
            editor.putString(BRAND_CODE, brand.code);
            editor.putString(BRAND_NAME, brand.name);
            editor.putString(BRAND_BASE_URL, brand.baseUrl);
            editor.putString(BRAND_LOGO_URL, brand.logoUrl);
            editor.putString(SOCKET_SERVER, brand.socket_server);
            editor.putString(SOCKET_SECRET, brand.socket_secret);
            // Marks the brand as set; isBrandConfigured also needs a base url and both socket
            // values.
            editor.putBoolean(IS_BRAND_SET, true);
            // apply updates the in-memory preferences at once, so the reads just below already see
            // these values.
            editor.apply();
        }
        //Code querying brand codes:
        SharedPreferences pref2 = getBrandPrefs();
        String oldBrandCode = pref2.getString(BRAND_OLD_CODE, "");
        String currentBrandCode = pref2.getString(BRAND_CODE, "");

        // For example, stored a and new brand b give old a and current b, so the session is reset;
        // stored default and new b give b and b, so nothing is reset. With a null brand the check
        // runs on the stored codes alone.
        if(!currentBrandCode.equals(DEFAULT_BRAND_CODE)) {
            if (!oldBrandCode.equals(DEFAULT_BRAND_CODE)) {
                if (!oldBrandCode.equals(currentBrandCode)) {
                    // 1. Clear any session data that may still be kept:
                    clearSession();
                    // 2. Reload session prefs and read the brand menus
                    sessionPrefs = this.context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                    sessionPrefs.getString(KEY_MENUS, "");
                    // 3. Clear active requests
                    clearActiveRequests();
                    // 4. Clear the current event id:
                    this.currentEventId = null;
                }
            }
        }
    }

    public final void saveLogin(LoginModel data, String email) {
        // A null login is ignored and nothing is stored.
        if (data == null) {
            return;
        }
        if (this.sessionEditor == null) {
            this.openSessionEditor();
        }
        // The login token and full name go to the encrypted side through saveUserIdentity. A
        // missing user passes a null name, which is then not stored.
        saveUserIdentity(data.getLogin_token(), data.getUser() == null ? null : data.getUser()
                .getFullName());
        // Stored as key_expiration. getTokenStatus compares it with System.currentTimeMillis and
        // treats 0 as no expiration.
        long tokenExpires = ToolboxConfig.expireInMinutes(data.getExpiresIn());
        this.sessionEditor.putLong("key_expiration",
                tokenExpires);
        this.sessionEditor.putString("key_token",
                data.getAccessToken());
        this.sessionEditor.putString("key_tokenType",
                data.getTokenType());
        this.sessionEditor.putString("key_userEmail",
                (email == null) ? "" : email);
        // Without a user object, the full name and id are left as they were, for example empty
        // after clearSession.
        if (data.getUser() != null) {
            this.sessionEditor.putString("key_userFullName",
                    data.getUser()
                            .getFullName());
            this.sessionEditor.putString("key_userId",
                    data.getUser()
                            .getUserId());
        }
        this.sessionEditor.putBoolean("key_isLogin",
                true);
        // The login answer's providers, which Switch Provider and Splash's chooser read.
        this.sessionEditor.putString("provider_list", new Gson().toJson(data.providers));
        // commit writes all these keys together and synchronously.
        this.sessionEditor.commit();
    }

    public final String getBaseUrl() {
        SharedPreferences pref = this.getBrandPrefs();
        // Falls back to DefaultConfig.BASE_URL when no brand url is stored, and logs the value on
        // each call.
        String url = pref.getString(BRAND_BASE_URL, DefaultConfig.BASE_URL);
        ToolBox.logger.logValue("first-baseURL",url);
        return url;
    }

    public final String getBrandName() {
        return this.getBrandPrefs()
                .getString(BRAND_NAME, "Example Brand Inc");
    }

    public final String getFcmRegistrationToken() {
        if (this.encryptedPrefs == null) {
            this.openEncryptedPrefs();
        }
        //For Decrypt:
        String fcmToken = "";
        // Returns an empty string when the store is unavailable or no token was saved.
        if (this.encryptedPrefs != null) {
            fcmToken = this.encryptedPrefs.getString("fbRegistrationToken", "");
        }
        return fcmToken;
    }

    public final String getLocationPermission() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String permission = sessionPrefs
                .getString("location_tracking_permission", "required");
        return permission;
    }

    public final int getAuthState() {
        //If no token, return 103
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        int state = 0;
        String token = sessionPrefs.getString("key_token",
                "");
        // A missing or empty token gives 103 without looking at the expiration.
        if (token == null || (sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE))
                .getString("key_token", "").length() <= 0) {
            return 103;
        }
        // Maps token status 104 to 101 and 106 to 108. Any other status, 105 or 107, gives 102.
        switch (getTokenStatus()) {
            case 104: {
                //token is good
                state = 101;
                break;
            }
            case 106: {
                //token is good but expiring soon
                state = 108;
                break;
            }
            default: {
                //expired token or no expiration stored
                state = 102;
            }
        }

        return state;
    }

    public final String getLoginToken() {
        if (this.encryptedPrefs == null) {
            this.openEncryptedPrefs();
        }
        //For Decrypt:
        String loginToken = null;
        if (this.encryptedPrefs != null) {
            // Unlike the push token, this gives null, not an empty string, when no token is saved
            // or the store is unavailable.
            loginToken = this.encryptedPrefs.getString("toolboxLoginToken", null);
        }
        return loginToken;
    }

    public final List<Provider> getProviders() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String providersJson = sessionPrefs.getString("provider_list", "");
        //Decode Json to providers array
        if (providersJson.length() > 0) {
            Provider[] providers = new Gson().fromJson(providersJson,
                    Provider[].class);
            // An empty string, a JSON null or an empty array gives a new empty ArrayList.
            // Otherwise Arrays.asList gives a fixed-size list over the parsed array, so callers
            // cannot add to it or remove from it.
            if (providers != null && providers.length > 0) {
                return Arrays.asList(providers);
            }
            return new ArrayList<Provider>();

        }
        return new ArrayList<Provider>();
    }

    /**
     * Returns the string to be used for the bearer authorization header value in API requests
     */
    public final String getAuthHeader() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // With no token saved, the header is just "Bearer " followed by nothing.
        return "Bearer " + sessionPrefs.getString("key_token",
                "");
    }

    /**
     * Return the status of the bearer token: 107 no expiration stored, 105 expired,
     * 104 active, 106 expiring within an hour
     */
    public final int getTokenStatus() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        long expiration = this.sessionPrefs.getLong("key_expiration",
                0);
        long now = System.currentTimeMillis();
        // For example, with a stored expiration E: a time after E gives 105, a time before E minus
        // 3,600,000 ms (one hour) gives 104, and any time from E minus one hour up to E gives 106,
        // so now equal to E gives 106.
        if (expiration == 0) {
            return 107;
        } else {
            if (now > expiration) {
                //expired
                return 105;
            }
            if (now < expiration - 3600000) {
                //active
                return 104;
            }
        }
        //expiring within hour
        return 106;
    }

    public final String getUserId() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        return sessionPrefs.getString("key_userId", "");
    }

    /**
     * Checks if there are any active requests
     *
     * @return true (yes are there are active requests) or
     * false (there are no active requests)
     */
    public final synchronized boolean hasActiveRequests() {
        // Reads the set under the same lock as add and clear.
        return this.activeRequests.size() != 0;
    }

    /**
     * @return isLoggedIn
     */
    public final boolean isLoggedIn() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        boolean isLoggedIn = sessionPrefs.getBoolean("key_isLogin",
                false);
        return isLoggedIn;
    }

    public final SharedPreferences getBrandPrefs() {
        return this.context
                .getSharedPreferences(BRAND_PREF_NAME, MODE_PRIVATE);
    }

    public final boolean isBrandConfigured() {
        // All four must hold: the set flag, a non-empty base url (getBaseUrl substitutes the
        // default url when none is stored), and a non-empty socket server and secret.
        return this.getBrandPrefs()
                .getBoolean(IS_BRAND_SET, false) && !this.getBaseUrl()
                .isEmpty() && !this.getBrandPrefs()
                .getString(SOCKET_SERVER, "")
                .isEmpty() && !this.getBrandPrefs()
                .getString(SOCKET_SECRET, "")
                .isEmpty();
    }

    /**
     * Clears the session details of the logged in user
     */
    public final void logout() {
        this.clearSession();
        // Posted, so observers see false later on the main thread. Encrypted credentials are left
        // in place; clearCredentials removes those.
        AppState.INSTANCE.permissionDenied.postValue(false);
        clearActiveRequests();
    }

    public final void openSessionEditor() {
        sessionPrefs = this.context
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        this.sessionEditor = sessionPrefs
                .edit();
    }

    public final void openEncryptedPrefs() {
        android.content.SharedPreferences encryptedPrefs;
        android.content.SharedPreferences.Editor editor;
        try {
            // The master key is created or fetched in the Android keystore with the AES256-GCM
            // spec. Preference keys are encrypted with AES256-SIV and values with AES256-GCM.
            encryptedPrefs =
                    EncryptedSharedPreferences.create("encryptedPreference",
                            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                            this.context,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            this.encryptedPrefs = (EncryptedSharedPreferences) encryptedPrefs;
            editor = encryptedPrefs.edit();
            this.encryptedEditor = editor;
        } catch (GeneralSecurityException | IOException e) {
            // On failure the error is only printed and both encrypted fields keep their previous
            // values, which are null on first use.
            e.printStackTrace();
        }
    }

    public final void saveFcmToken(String fcmToken) {
        // A null token is ignored, so any saved token stays.
        if (fcmToken != null) {
            if (this.encryptedEditor == null) {
                this.openEncryptedPrefs();
            }
            if (this.encryptedEditor != null) {
                this.encryptedEditor.putString("fbRegistrationToken", fcmToken).apply();
            }
        }
    }

    public final void saveUserIdentity(String loginToken, String loginUserName) {
        Analytics.saveLoginToken(this, loginToken);
        if (this.encryptedEditor == null) {
            this.openEncryptedPrefs();
        }
        // The name is written only when the store opened and the name is non-null, so a null name
        // keeps any earlier one.
        if (this.encryptedEditor != null&& loginUserName != null) {
            this.encryptedEditor.putString("userName", loginUserName).apply();
        }
    }

    public final void saveProvider(Provider provider) {
        // provider must not be null, because its id and name are read for this log line before
        // anything is saved.
        ToolBox.logger.log("setProvider " + provider.id + " " + provider.name);
        //If editor is close, get new editor
        if (this.sessionEditor == null) {
            this.openSessionEditor();
        }
        //Save provider to session
        this.sessionEditor.putString("provider_id", provider.id);
        this.sessionEditor.putString("provider_name", provider.name);
        // Both values are committed synchronously; clearSession removes them again.
        this.sessionEditor.commit();
    }

    /**
     * The configuration URL of the brand in use.
     */
    public final String getConfigUrl() {
        return getBaseUrl();
    }

    public final boolean isLocationRequired() {
        // Only the exact value "required" counts. With nothing stored, the default "required"
        // makes this true.
        return "required".equals(getLocationPermission());
    }

    /**
     * Whether location tracking is switched on; it is on until turned off.
     */
    public final boolean isTrackingEnabled() {
        sessionPrefs = this.context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Defaults to true when nothing is stored, for example after clearSession.
        return sessionPrefs.getBoolean("key_tracking", true);
    }

    public final void setTracking(boolean enabled) {
        if (this.sessionEditor == null) {
            this.openSessionEditor();
        }
        this.sessionEditor.putBoolean("key_tracking", enabled);
        this.sessionEditor.commit();
    }

    /**
     * True once the session was cleared since the last status check.
     */
    public final boolean isStatusReset() {
        // True whenever key_isLogin is not true, for example after clearSession or before any
        // login.
        return !isLoggedIn();
    }

    /**
     * The body of the socket "logout" message: the user and this device's push token.
     */
    public final org.json.JSONObject getLogoutPayload() {
        org.json.JSONObject payload = new org.json.JSONObject();
        try {
            payload.put("user_id", getUserId());
            // Empty strings are sent when no user id or push token is stored. A JSONException is
            // printed and the payload built so far is returned.
            payload.put("device_token", getFcmRegistrationToken());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public final boolean isCheckedIn() {
        // Same result as hasActiveRequests: true while at least one request path is recorded.
        return hasActiveRequests();
    }

    public final String getTrackingMode() {
        // Returns the raw stored location permission, "required" when nothing is stored.
        return getLocationPermission();
    }

    public final void setProvider(Provider provider) {
        saveProvider(provider);
    }

    /** Opens both stores, so the session is read from disk before a background send. */
    public final void load() {
        // Each store is opened only while its editor is still null, so calling load again reopens
        // nothing.
        if (this.sessionEditor == null) {
            this.openSessionEditor();
        }
        if (this.encryptedEditor == null) {
            this.openEncryptedPrefs();
        }
    }
}
