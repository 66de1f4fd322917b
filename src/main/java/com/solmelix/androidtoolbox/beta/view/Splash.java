/*
 * Runs the app's startup screen. onResume registers in-app update checks and then calls init. init
 * records connectivity and, until the panel view model is ready, loads remote config defaults from
 * an XML resource and fetches server values. Once the model is ready and active, init requests a
 * messaging token, checks location permission and lets extras in the launch intent act before
 * startup continues. checkRequirements compares the installed WebView and Chrome major versions
 * with remote config minimums, then routes by the stored auth state. API responses with id 2
 * either set up tokens and menus and open the main navigation, or end the session.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import android.webkit.WebView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.errorpages.DeclareLocationPermissionActivity;
import com.solmelix.androidtoolbox.beta.model.MenuProvider;
import com.solmelix.androidtoolbox.beta.model.Provider;
import com.solmelix.androidtoolbox.beta.model.RefreshModel;

import analytics.Analytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.api.ApiError;
import app.api.ResponseCallback;
import app.api.TokenRefresh;
import app.session.BaseActivity;
import callbacks.StaticCallbacks;
import app.camera.MultiCallback;
import app.databinding.HeaderBinding;
import dialogs.ProviderChooser;
import app.dispatch.CallbackDispatcher;
import app.dispatch.TransportCallback;
import app.ui.handlers.ActionClickHandler;
import app.intents.DynamicLinkResolver;
import app.intents.IntentResolver;
import app.ui.list.ListItem;
import observers.SharedCallbacks;
import retrofit2.Call;
import retrofit2.Response;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.CheckInUtil;
import app.checkin.DynamicLinkCompleteListener;
import app.checkin.DynamicLinkFailureListener;
import app.checkin.DynamicLinkSuccessListener;
import app.checkin.InAppUpdateUtil;
import app.checkin.MenuManager;
import app.checkin.NetworkUtil;
import app.checkin.SessionManager;
import viewmodels.PanelViewModel;
import viewmodels.ProviderEntry;

/**
 * Implements the response callback, so API results with id 2 arrive in onSuccess, onFailure and
 * onApiError below.
 */
public class Splash extends BaseActivity implements ResponseCallback, AppUtils.ResultListener<ProviderEntry> {
    /**
     * Written under "logout" in the session prefs on every onCreate.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in onCreate; init reads its hidden, active and ready state.
     */
    public PanelViewModel viewModel;
    /**
     * Assigned only in init while the model is not ready; the version checks call
     * FirebaseRemoteConfig.getInstance() directly.
     */
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Created in onCreate, so it exists before onResume and onActivityResult use it.
     */
    public InAppUpdateUtil inAppUpdateManager;

    public HeaderBinding binding;

    //Checks that the installed WebView and Chrome meet the minimum versions,
    //then continues according to the session's auth state.
    public final void checkRequirements() {
        //Verify the Android WebView is up-to-date!
        //This condition uses a PackageManager to query Android and raise
        //an error should the Android WebView be obsolete
        boolean isWebViewCompatible = true;

        try {
            // Yields the package of the WebView implementation currently selected, which may
            // differ from the package queried by name below; a null result sends the check to that
            // by-name lookup.
            PackageInfo info = WebView.getCurrentWebViewPackage();
            if(info != null) {
                ToolBox.logger.debug("isInstalledWebView", "Enabled: " + info.applicationInfo.enabled + info.applicationInfo.packageName);
                ApplicationInfo ai = info.applicationInfo;
                String w = info.versionName;
                ToolBox.logger.debug("isInstalledWebView", "Enabled: " + info.versionName);
                if(ai.enabled) {
                    // Only the major version is compared. A versionName of "120.0.6099.43" has its
                    // first dot at index 3, so substring(0, 3) gives "120" and parseInt gives 120.
                    // A name without a dot makes substring throw, and the outer catch then repeats
                    // the check by name.
                    int dot = w.indexOf(".");
                    w = w.substring(0, dot);

                    // The cast truncates the minimum: 114.9 becomes 114, so version 114 passes. If
                    // the key has no value, getDouble yields 0 and every parsed version passes.
                    double min = FirebaseRemoteConfig.getInstance().getDouble("webview_version");

                    if (Integer.parseInt(w) < (int) min) {
                        isWebViewCompatible = false;
                    } else {
                        isWebViewCompatible = true;
                    }

                } else {
                    isWebViewCompatible = false;
                }

            } else {

                // Fallback when no current WebView package is reported: the package is looked up
                // by its fixed name. An absent package raises NameNotFoundException and counts as
                // incompatible, as does a disabled one.
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo("com.google.android.webview", 0);

                    ToolBox.logger.debug("isInstalledWebView", "Enabled: " + ai.enabled);
                    if(ai.enabled){
                        PackageInfo webViewPackage = getPackageManager().getPackageInfo("com.google.android.webview", 0);
                        if (webViewPackage != null) {

                            String w = webViewPackage.versionName;

                            int dot = w.indexOf(".");
                            w = w.substring(0, dot);

                            double min = FirebaseRemoteConfig.getInstance().getDouble("webview_version");

                            if (Integer.parseInt(w) < (int) min) {
                                isWebViewCompatible = false;
                            } else {
                                isWebViewCompatible = true;
                            }

                        } else {
                            //null means webview could not be accessed
                            isWebViewCompatible = false;
                        }
                    } else {
                        isWebViewCompatible = false;
                    }
                }  catch (PackageManager.NameNotFoundException e) {
                    ToolBox.logger.debug("isInstalledWebView", "WebView is not installed on the device");
                    isWebViewCompatible = false;
                }
            }
        } catch (Exception e) {
            // Any exception from the block above, including a version parse failure, repeats the
            // same by-name lookup, so the outcome rests on that package alone.
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo("com.google.android.webview", 0);

                ToolBox.logger.debug("isInstalledWebView", "Enabled: " + ai.enabled);
                if(ai.enabled){
                    PackageInfo webViewPackage = getPackageManager().getPackageInfo("com.google.android.webview", 0);
                    if (webViewPackage != null) {

                        String w = webViewPackage.versionName;

                        int dot = w.indexOf(".");
                        w = w.substring(0, dot);

                        double min = FirebaseRemoteConfig.getInstance().getDouble("webview_version");

                        if (Integer.parseInt(w) < (int) min) {
                            isWebViewCompatible = false;
                        } else {
                            isWebViewCompatible = true;
                        }

                    } else {
                        //null means webview could not be accessed
                        isWebViewCompatible = false;
                    }
                } else {
                    isWebViewCompatible = false;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ToolBox.logger.debug("isInstalledWebView", "WebView is not installed on the device");
                isWebViewCompatible = false;
            }

        }

        // The alert ends this pass: neither the Chrome check nor the auth routing runs, and what
        // follows is left to the SplashRestartCallbacks object created with 2.
        if (!isWebViewCompatible) {
            //Show the WebView update error message here and finish operations in the app
            AppUtils.showAlert(this, "Example App",
                    "Please update WebView to meet the minimum requirements.", "OK",
                    new SplashRestartCallbacks(this, 2), false);
            return;
        }

        // Starts true, so a missing Chrome package (caught below) does not block startup; only an
        // installed package older than the chrome_version minimum does. Example: a device version
        // of "99.0.4844.88" gives 99, and a minimum of 100.0 gives 100, so the alert shows.
        boolean isChromeCompatible = true;

        //Verify the Android Chrome is up-to-date!
        //This condition uses a PackageManager to query Android and raise
        //an error should Android Chrome be obsolete
        try {
            PackageManager pm = getPackageManager();
            PackageInfo chromePackage = pm.getPackageInfo("com.android.chrome", 0);
            if (chromePackage != null) {
                String versionName = chromePackage.versionName;
                int dot = versionName.indexOf(".");
                versionName = versionName.substring(0, dot);

                double min = FirebaseRemoteConfig.getInstance().getDouble("chrome_version");

                ToolBox.logger.log("isChromeVersionCompatible: minimum version set in remote config = " + min + ", device version = " + versionName);
                if (Integer.parseInt(versionName) < (int) min) {
                    isChromeCompatible = false;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            ToolBox.logger.log("isChromeVersionCompatible: chrome is not installed on the device");
        }

        if (!isChromeCompatible) {
            ToolBox.logger.log("SPLASH: incompatible chrome version. showing user alert to update their chrome.");
            AppUtils.showAlert(this, "Alert", "Your version of Chrome is out of date. Please update Chrome from the Play Store.",
                    "OK", new SplashCallbacks(this), false);
            return;
        }

        // Routes by the stored auth state; values with no case fall to default and leave the
        // screen as it is.
        int authState = ToolBox.settings.getAuthState();

        switch (authState) {
            case 101:
                //continues with the stored provider, or lets the user choose one
                SessionManager.sessionPrefs = ToolBox.settings.context.getSharedPreferences("sessionPreference", Context.MODE_PRIVATE);

                String provider = SessionManager.sessionPrefs.getString("provider_id", "");
                // Any non-empty stored id skips the chooser, and the break leaves the switch right
                // after loadWithSpinner.
                if (provider.length() > 0) {
                    loadWithSpinner(this, provider);
                    break;
                }
                //load the provider chooser mask

                List<Provider> providers = ToolBox.settings.getProviders();
                // Null and empty provider lists are handled alike: an error alert whose callback
                // is SplashActionRunnable with 1, instead of a chooser with nothing to pick.
                if (providers == null || providers.size() == 0) {
                    AppUtils.showAlert(Splash.this, getString(R.string.error), getString(R.string.missing_provider_message),
                            getString(R.string.ok), new SplashActionRunnable(Splash.this, 1), false);
                } else {
                    ProviderChooser chooser = new ProviderChooser(this);
                    // The choice is reported to the SplashUpdateCallbacks object; this method does
                    // not wait for it.
                    chooser.create(Splash.this, providers, new SplashUpdateCallbacks(Splash.this)).show();
                }
                break;

            case 108:
                // Returns without routing further. The refresh result arrives through the
                // getRefreshResult observer that onCreate registers with SplashCallbacks.
                TokenRefresh.getInstance().refresh();
                return;

            // Both states go to launchLogin, which opens the permission page instead when fine
            // location is not granted.
            case 102:
            case 103:
                launchLogin();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is bound here, before anything observes or sets it. init and the
        // observers below read this.viewModel, so onCreate must run before onResume calls init, as
        // the activity lifecycle guarantees.
        binding = DataBindingUtil.setContentView(this, R.layout.splash_screen);
        PanelViewModel vm = new PanelViewModel();
        this.viewModel = vm;
        binding.setViewModel(vm);
        binding.setLifecycleOwner(this);

        //current activity references
        ToolBox.currentActivity = this;

        //session
        SessionManager session = ToolBox.settings;
        // The static editor can be null on first start. Opening it here lets the put below, and
        // the later commit in onSuccess, work without a null check.
        if (SessionManager.sessionEditor == null) {
            session.openSessionEditor();
        }
        // commit writes synchronously, so the value is stored before the rest of startup runs.
        SessionManager.sessionEditor.putInt("logout", DEFAULT_VALUE);
        SessionManager.sessionEditor.commit();

        //observes the token refresh result
        TokenRefresh.getInstance().getRefreshResult().observe(this, new SplashCallbacks(this));

        //turns on the messaging auto-init and stores the setting
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Turns on messaging auto-init and also records auto_init as true in the messaging
        // library's prefs file; apply writes that file asynchronously.
        messaging.setAutoInitEnabled(true);
            SharedPreferences.Editor editor = getSharedPreferences("com.google.firebase.messaging", MODE_PRIVATE).edit();
            editor.putBoolean("auto_init", true);
            editor.apply();

        //in-app update helper
        inAppUpdateManager = new InAppUpdateUtil(this);

        ToolBox.logger.log("SPLASH: Launched App Session");

        //initializes the page dynamic content
        String brandLogoUrl = ToolBox.settings.getBrandPrefs().getString("brand_logoUrl", "https://cdn.example/assets/mobile/logos/login.png");
        // The logo address from the brand prefs, or the built-in default when the key is absent,
        // is stored in panelTitle.
        vm.panelTitle.setValue(brandLogoUrl);


        // Taps on the title go to an ActionClickHandler created with 8.
        binding.title.setOnClickListener(new ActionClickHandler(this, 8));
        // These observers carry the startup flow. init writes connectivity into hidden and calls
        // setExpanded once the model is ready. Changes to expanded go to SplashLinkHandler, and
        // changes to active go to SplashRestartCallbacks with 1. With this activity as owner,
        // delivery stops once the activity is destroyed.
        vm.hidden.observe(this, SharedCallbacks.CONNECTION_OBSERVER);
        vm.expanded.observe(this, new SplashLinkHandler(this));
        vm.active.observe(this, new SplashRestartCallbacks(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InAppUpdateUtil updateUtil = inAppUpdateManager;
        SplashRestartCallbacks onUpdateDone = new SplashRestartCallbacks(this, 0);
        // Under request code 777, a result other than OK restarts the flow through requestUpdate;
        // for example, a cancelled update is requested again. An OK result, and any other request
        // code, run the SplashRestartCallbacks continuation with 0 at once.
        if (requestCode == 777) {
            if (resultCode != RESULT_OK) {
                ToolBox.logger.log("InAppUpdateUtil: update flow failed! Result code: " + resultCode + ", requesting update again...");
                updateUtil.requestUpdate();
            } else {
                ToolBox.logger.log("InAppUpdateUtil: update complete");
                onUpdateDone.run();
            }
        } else {
            ToolBox.logger.log("InAppUpdateUtil: update complete");
            onUpdateDone.run();
        }
    }

    /**
     * Lets extras in the launch intent act before startup continues, with callback as the
     * continuation; it runs at most once per call. Checks go in a fixed order (enableGPS,
     * disable_checkin_menu, logout_user, update_app), and a match ends the method. The logout and
     * update branches never run callback, so startup stops there.
     */
    public final void handleBundleData(final AppUtils.Callback callback) {
        final Bundle extras = getIntent().getExtras();

        if(extras != null) {
            ToolBox.logger.log("Splash::handleBundleData: user received push notification");
            if(ToolBox.settings.isLoggedIn()) {
                // Location extras count only for a logged-in user; otherwise the remaining keys
                // are checked.
                String enableLocServices = extras.getString("enableGPS");

                if (enableLocServices != null) {
                    //this is the on/off switch which controls whether location
                    //services are allowed to run in the background
                    locationServicesEnabled = enableLocServices.equalsIgnoreCase("true");
                    ToolBox.logger.log("Splash::handleBundleData: service requested - enabledGPS ? " + locationServicesEnabled);

                    if (locationServicesEnabled) {
                        ToolBox.logger.log("Splash::handleBundleData: starting location tracking tracking service, requested by backend through Push Notification");
                        AppUtils.startLocationTracking();
                    } else {
                        ToolBox.logger.log("Splash::handleBundleData: stopping location tracking service, requested by backend through Push Notification");
                        AppUtils.stopLocationTracking();
                    }
                    callback.run(); return;
                }
            }

            // disable_checkin_menu acts on its presence alone, whatever its value.
            String disableMenu = extras.getString("disable_checkin_menu");

            if (ToolBox.settings.isLoggedIn() && disableMenu != null) {
                ToolBox.settings.clearActiveRequests();
                CheckInUtil.setDrawerShowing(false);
                callback.run(); return;
            }

            String logoutUser = extras.getString("logout_user");

            // A logged-out user who has logout_user falls to the else branch, so update_app is
            // still checked for them. A logged-in user with logout_user never reaches the update
            // check.
            if (ToolBox.settings.isLoggedIn() && logoutUser != null) {
                ToolBox.logger.log("PUSH NOTIFICATION: service requested - logout_user");
                //the user is being forced out of their current session
                BaseActivity.stopLocationTracking(Splash.this);
                // Tracking is stopped first, then the logout runs with no prompt; callback is not
                // run.
                endSession(false);
            } else {
                String updateApp = extras.getString("update_app");

                if (updateApp != null) {
                    ToolBox.logger.log("PUSH NOTIFICATION: service requested - update_app");
                    ToolBox.logger.log("PUSH NOTIFICATION: sending user to the app store, requested by backend");
                    // Opening the store ends startup here; callback is skipped.
                    AppUtils.openAppStore();
                    return;
                }

                callback.run(); return;
            }
        } else {
            // No extras at all, so startup continues at once.
            callback.run();
        }
    }

    public final void init(String source) {
        ToolBox.logger.debug("Splash.init", "init() was called by " + source);
        // Called from onResume and fetchResource; source appears only in the log line. With no
        // connection, hidden is set to false and nothing else runs.
        boolean doit = NetworkUtil.isConnected(this);

        viewModel.hidden.setValue(doit);
        // Reads back the value just written, treating null as false.
        doit = viewModel.hidden.getValue() != null ? viewModel.hidden.getValue() : false;

        if (doit) {
            // Ready and active runs the full path and returns. Ready but not active falls through
            // to setExpanded below, and not ready loads remote config.
            if (viewModel.isReady()) {
                doit = viewModel.active.getValue() != null ? viewModel.active.getValue() : false;

                if (doit) {
                    //requests the messaging token
                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                    Task<String> tokenTask = messaging.getToken();
                    // The token is handled by the shared TOKEN_LISTENER; this pass does not wait
                    // for it.
                    tokenTask.addOnSuccessListener(StaticCallbacks.TOKEN_LISTENER);

                    // From Android 10 (API 29), background location is required; before that, fine
                    // location. Without it, this screen is replaced by the permission page. The
                    // continuation differs by version: SplashActionRunnable with 0 on newer
                    // versions, SplashUpdateCallbacks on older ones.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            //GPS
                            handleBundleData(new SplashActionRunnable(Splash.this, 0));
                        } else {
                            ToolBox.logger.debug("SPLASH=>init-2: ", "starting permission error page");
                            openPermissionErrorPage();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {

                            //GPS
                            handleBundleData(new SplashUpdateCallbacks(Splash.this));
                        } else {
                            ToolBox.logger.debug("SPLASH=>init-1: ", "starting permission error page");
                            openPermissionErrorPage();
                        }
                    }
                    // Returning here keeps the config loading below from running once the model is
                    // ready and active.
                    return;
                }
            }


            if (viewModel.isReady()) {
                viewModel.setExpanded(true);
            } else {
                //*************** firebase code *******************
                //fetch new values from server to build config variables
                SplashLinkHandler handler = new SplashLinkHandler(this);

                ToolBox.logger.log("SPLASH: setting up firebase remote config... ");
                // Not ready yet: sets up remote config and keeps the instance in remoteConfig.
                remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();

                // 3600 × 12 = 43200 seconds, so a fetch within 12 hours of the last one uses
                // cached values instead of contacting the server.
                builder.setMinimumFetchIntervalInSeconds(3600L * 12); //12 hours

                remoteConfig.setConfigSettingsAsync(builder.build());

                //reads the default values from the xml resource
                FirebaseRemoteConfig defaultsTarget = remoteConfig;
                Context context = this;
                // Defaults are parsed by hand from the remote_config_defaults XML resource into a
                // map of key to value.
                HashMap<String, String> defaults = new HashMap<>();
                try {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                        int eventType = xml.getEventType();
                        String tag = null;
                        String key = null;
                        String value = null;
                        // A small state machine. START_TAG remembers the element name, and TEXT
                        // inside key or value is captured. The end of an entry stores the pair
                        // only when both parts were seen, then resets them. Clearing tag at every
                        // END_TAG stops whitespace between elements from overwriting key or value.
                        // Example: an entry holding key chrome_version and value 100 adds
                        // chrome_version mapped to "100"; an entry with no value adds nothing; a
                        // repeated key keeps its last value.
                        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                            if (eventType == XmlPullParser.START_TAG) {
                                tag = xml.getName();
                            } else if (eventType == XmlPullParser.END_TAG) {
                                if (xml.getName().equals("entry")) {
                                    if (key != null && value != null) {
                                        defaults.put(key, value);
                                    }
                                    key = null;
                                    value = null;
                                }
                                tag = null;
                            } else if (eventType == XmlPullParser.TEXT && tag != null) {
                                if (tag.equals("key")) {
                                    key = xml.getText();
                                } else if (tag.equals("value")) {
                                    value = xml.getText();
                                }
                            }
                        }
                    }
                } catch (XmlPullParserException | IOException e) {
                    //the defaults stay as read so far
                }

                // After a parse error, the pairs gathered before it are still applied.
                // fetchAndActivate then reports to TransportCallback with handler and 12 on
                // completion, whether it succeeded or failed.
                defaultsTarget.setDefaultsAsync(new HashMap<>(defaults));

                //fetches and activates the config values
                // The complete listener runs on success or failure.
                remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(new TransportCallback(handler, 12));
            }
        }
    }

    //opens the User Interface error page from where the user may
    //open permission settings page or roll back to the application's
    //login page
    public final void openPermissionErrorPage() {
        Intent intent = new Intent(this, DeclareLocationPermissionActivity.class);
        // The extra marks that the permission page was opened from splash; finish below removes
        // this screen from the back stack.
        intent.putExtra("source", "splash");
        startActivity(intent);
        finish();
    }

    public final void launchAppSession() {
        // Opening the main screen needs fine location; without it, the permission page opens
        // instead.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            //start the main app
            ToolBox.logger.debug("SPLASH: ", "launching app session");
            AppState.INSTANCE.startSession();
            Intent navigatorIntent = new Intent(Splash.this, NavigationDrawer.class);

            // The chat link is handed over through AppState.INSTANCE.chatLink, not the navigator
            // intent. It is stored even when null, which replaces any earlier value.
            String chatId = getIntent().getStringExtra("chatLink");
            ToolBox.logger.log("SPLASH:chatLink: "+chatId);
            AppState.INSTANCE.chatLink = chatId;

            if(chatId != null) {
                // Removed from this intent so it is not read again from it, and its notification
                // is cancelled; a missing notificationId falls back to 0.
                getIntent().removeExtra("chatLink");
                int notificationId = getIntent().getIntExtra("notificationId", 0);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
            }
            // finish follows startActivity, so pressing back on the main screen does not return
            // here.
            startActivity(navigatorIntent);
            finish();
        } else {
            ToolBox.logger.debug("SPLASH=>launchAppSession: ", "starting permission error page");
            openPermissionErrorPage();
        }

    }

    public final void launchLogin() {
        ToolBox.logger.debug("SPLASH: ", "launching login screen");
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            //start the login activity
            Intent login = new Intent(Splash.this, LoginActivity.class);
            // From here the login screen always receives qrcode_login_device_id as an empty
            // string.
            login.putExtra("qrcode_login_device_id", "");
            startActivity(login);
            finish();
        } else {
            ToolBox.logger.debug("SPLASH=>launchLogin: ", "starting permission error page");
            openPermissionErrorPage();
        }
    }

    @Override
    public final void onSuccess(Response account, int id) {
        // Only responses with id 2 are handled; any other id is ignored, here and in onFailure and
        // onApiError.
        if (id == 2) {
            // The body is cast to MenuProvider without a check. A null body or a status of false
            // ends the session without a prompt.
            MenuProvider provider = (MenuProvider)account.body();
            if (provider != null && provider.status) {
                // Session tokens are updated only for a non-empty access token; the rest of the
                // setup runs either way.
                if (provider.accessToken != null && provider.accessToken.length() > 0) {
                    RefreshModel model = new RefreshModel();
                    model.setAccessToken(provider.accessToken);
                    model.setExpiresIn(provider.expiresIn);
                    model.setTokenType(provider.tokenType);

                    Analytics.updateSession(ToolBox.settings, model, false);

                }
                if (provider.checkedInEvent != null) {
                    ToolBox.settings.addActiveRequest(provider.checkedInEvent);

                    //added to make the menu visible
                    CheckInUtil.setDrawerShowing(true);
                }

                // Written through the static editor opened in onCreate, and committed
                // synchronously.
                if (provider.trackingPermission != null) {
                    //set the location tracking permission
                    SessionManager.sessionEditor.putString("location_tracking_permission", provider.trackingPermission);
                    SessionManager.sessionEditor.commit();
                }

                // Menus are set up before launchAppSession, which can still divert to the
                // permission page.
                MenuManager.getInstance().setupMenus(provider.menu);

                launchAppSession();
            } else {
                endSession(false);
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t, int id) {
        // A transport failure for id 2 ends the session, as a rejected response does.
        if (id == 2) {
            endSession(false);
        }
    }

    @Override
    public final void onApiError(Call call, ApiError error, int id) {
        // An API error for id 2 ends the session the same way.
        if (id == 2) {
            endSession(false);
        }
    }

    @Override
    public final void onResult(ListItem reference) {
        throw null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ToolBox.logger.log("SPLASH=>onResume");

        //checks the state of an update that is already in progress
        InAppUpdateUtil updateUtil = inAppUpdateManager;
        try {
            // Two update checks run on each resume. This one, inside a catch that only prints,
            // passes its result to a CallbackDispatcher with 14 on the main thread.
            Task<AppUpdateInfo> progressCheck = updateUtil.appUpdateManager.getAppUpdateInfo();
            CallbackDispatcher progressListener = new CallbackDispatcher(updateUtil, 14);
            progressCheck.addOnSuccessListener(TaskExecutors.MAIN_THREAD, progressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SplashUpdateCallbacks updateCallbacks = new SplashUpdateCallbacks(this);
        ToolBox.logger.log("InAppUpdateUtil: checking for required update...");
        Task<AppUpdateInfo> updateCheck = inAppUpdateManager.appUpdateManager.getAppUpdateInfo();
        // The required-update check reports success to MultiCallback with 5 and failure to
        // TransportCallback with 11, both on the main thread.
        MultiCallback updateListener = new MultiCallback(inAppUpdateManager, updateCallbacks, 5);
        Executor mainThread = TaskExecutors.MAIN_THREAD;
        updateCheck.addOnSuccessListener(mainThread, updateListener);
        updateCheck.addOnFailureListener(mainThread, new TransportCallback(updateCallbacks, 11));

        // init runs right after the update checks are registered, without waiting for their
        // results.
        init("onResume");

        SplashLinkHandler handler = new SplashLinkHandler(this);

        ToolBox.logger.log("FirebaseDynamicLinks.getFirebaseDynamicLink");
        IntentResolver resolver;
        synchronized (IntentResolver.class) {
            resolver = new DynamicLinkResolver();
        }
        // The success and failure listeners are tied to this activity and are removed when it
        // stops; the complete listener is not. The complete listener shares one SplashLinkHandler
        // with the success listener.
        resolver.resolve(getIntent()).addOnSuccessListener(this, new DynamicLinkSuccessListener(handler)).addOnCompleteListener(new DynamicLinkCompleteListener(handler)).addOnFailureListener(this, new DynamicLinkFailureListener());
    }

    /**
     * Loads the named resource of the brand, then runs the startup pass again.
     */
    public final void fetchResource(String name) {
        // Only logs the name and reruns init with the name as its source label.
        ToolBox.logger.log("SPLASH: fetching " + name);
        init(name);
    }

    /**
     * A sign-in request link: the request id is stored, and login shows the QR sign-in. The login
     * screen is opened once, by the routing by auth state (the session is cleared), not here.
     */
    public final void handleAuthRequest() {
        // Only logs the stored AppState session id; nothing is routed from here.
        ToolBox.logger.log("SPLASH: sign-in request " + AppState.INSTANCE.sessionId + " kept for the login screen");
    }

    /**
     * Ends the session: logs out, asking first when ask is true.
     */
    public final void endSession(boolean ask) {
        // Every caller in this class passes false, so the logout runs without a prompt.
        confirmLogout(ask);
    }
}
