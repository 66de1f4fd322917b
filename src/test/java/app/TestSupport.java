package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import app.api.TokenRefresh;
import app.checkin.MenuManager;
import backend.Backend;
import backend.SocketServer;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.LoginModel;
import com.solmelix.androidtoolbox.beta.model.MenuProvider;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host side of the tests: the backend stand-in, the device's state, and waiting. */
public final class TestSupport {
    private static Backend backend;
    private static SocketServer socket;

    private TestSupport() {
    }

    /** The backend stand-in (one per test run), with the app's brand pointing at it. */
    public static Backend backend() throws IOException {
        if (backend == null) {
            int port;
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
            socket = SocketServer.start(port);
            backend = Backend.start(0);
            Path config = Files.createTempFile("remote-config", ".json");
            Files.writeString(config, "{\"white_labeling\":" + com.google.gson.JsonParser.parseString(
                    "\"[{\\\"code\\\":\\\"test\\\",\\\"name\\\":\\\"Test\\\",\\\"baseUrl\\\":\\\"" + backend.baseUrl()
                            + "\\\",\\\"logoUrl\\\":\\\"\\\",\\\"socket_server\\\":\\\"" + socket.url()
                            + "\\\",\\\"socket_secret\\\":\\\"s\\\"}]\"") + "}");
            System.setProperty("firebase.remote_config_file", config.toString());
        }
        // Each test starts from the data file's state.
        backend.records.clear();
        backend.requests.clear();
        backend.activeCheckIns.clear();
        backend.requestAnswers.clear();
        WhiteLabel brand = new WhiteLabel();
        brand.code = "test";
        brand.baseUrl = backend.baseUrl();
        brand.socket_server = socket.url();
        brand.socket_secret = "s";
        ToolBox.settings.applyBrand(brand);
        return backend;
    }

    /** The socket server stand-in that the brand points at. */
    public static SocketServer socket() {
        return socket;
    }

    /** A device with a current WebView, location permission and a fast network. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        webView.applicationInfo = new ApplicationInfo();
        webView.applicationInfo.packageName = webView.packageName;
        webView.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(webView);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WAKE_LOCK",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        online(true);
        // A Wi-Fi scan that found nothing yet, as a device without access points nearby reports.
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setScanResults(new java.util.ArrayList<>());
        // A new process would start without the last test's refresh outcome.
        TokenRefresh.getInstance().getRefreshResult().setValue(false);
        return app;
    }

    public static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).setLinkDownstreamBandwidthKbps(on ? 10000 : 0);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Signs in through the app's REST client and stores the session as the login screen does. */
    public static LoginModel login(String email, String password) throws IOException {
        LoginModel model = ToolBox.getRestClient().login(email, password, "reg", "3.1.0(1580)", "Robolectric", "35", "Google")
                .execute().body();
        ToolBox.settings.saveLogin(model, email);
        return model;
    }

    /** Picks the provider as the app does after a login: its token, tracking mode and menus. */
    public static MenuProvider provider(String providerId) throws IOException {
        MenuProvider provider = ToolBox.getRestClient().getProvider(ToolBox.settings.getAuthHeader(),
                ToolBox.settings.getFcmRegistrationToken(), providerId).execute().body();
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPreference", 0).edit()
                .putString("provider_id", providerId)
                .putString("location_tracking_permission", provider.trackingPermission).commit();
        MenuManager.getInstance().setupMenus(provider.menu);
        return provider;
    }

    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    /** Creates, starts and resumes the screen; closeAll destroys it after the test. */
    public static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Ends the screens a test opened, as leaving the app would, so none observes the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException | Error e) {
                // already finished by the app
            }
        }
        started.clear();
    }
}
