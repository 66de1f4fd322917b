package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.api.TokenRefresh;
import app.checkin.MenuManager;
import backend.Backend;
import backend.SocketServer;
import host.Phone;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.model.LoginModel;
import com.solmelix.androidtoolbox.beta.model.MenuProvider;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host side of the tests: the backend stand-in, the device's state, and waiting. */
public final class TestSupport {
    /**
     * Static, so the servers are started once and shared by every test in the process.
     */
    private static Backend backend;
    private static SocketServer socket;

    private TestSupport() {
    }

    /** The backend stand-in (one per test run), with the app's brand pointing at it. */
    public static Backend backend() throws IOException {
        if (backend == null) {
            socket = Phone.startSocketServer();
            backend = Backend.start(0);
            Phone.remoteConfig("test", backend.baseUrl(), socket.url(), "s");
        }
        // Each test starts from the data file's state.
        backend.records.clear();
        backend.requests.clear();
        backend.activeCheckIns.clear();
        backend.requestAnswers.clear();
        // Reapplied each time because serverUnreachable may have changed the brand.
        WhiteLabel brand = new WhiteLabel();
        brand.code = "test";
        brand.baseUrl = backend.baseUrl();
        brand.socket_server = socket.url();
        brand.socket_secret = "s";
        ToolBox.settings.applyBrand(brand);
        return backend;
    }

    /** Points the brand at an address where nothing listens; backend() points it back. */
    public static void serverUnreachable() {
        // This brand carries only code and base URL, without socket settings.
        WhiteLabel brand = new WhiteLabel();
        brand.code = "test";
        brand.baseUrl = "http://127.0.0.1:9";
        ToolBox.settings.applyBrand(brand);
    }

    /** The socket server stand-in that the brand points at. */
    public static SocketServer socket() {
        return socket;
    }

    /** A device with a current WebView, location permission and a fast network. */
    public static Application device() {
        Application app = Phone.prepare();
        // A new process would start without the last test's refresh outcome.
        TokenRefresh.getInstance().getRefreshResult().setValue(false);
        return app;
    }

    public static void online(boolean on) {
        Phone.online(on);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    /**
     * Each round advances the main looper by 20 ms and then sleeps 20 ms of real time so other
     * threads can finish. With 10000 ms that is at most about 500 rounds. Returns false on timeout
     * and never throws for it, so callers must check the result.
     */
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
                // Rethrown unchecked so callers need no checked exception.
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Signs in through the app's REST client and stores the session as the login screen does. */
    public static LoginModel login(String email, String password) throws IOException {
        // execute runs the call synchronously on the test thread, so the session is saved before
        // this returns.
        LoginModel model = ToolBox.getRestClient().login(email, password, "reg", "3.1.0(1580)", "Robolectric", "35", "Google")
                .execute().body();
        ToolBox.settings.saveLogin(model, email);
        return model;
    }

    /** Picks the provider as the app does after a login: its token, tracking mode and menus. */
    public static MenuProvider provider(String providerId) throws IOException {
        MenuProvider provider = ToolBox.getRestClient().getProvider(ToolBox.settings.getAuthHeader(),
                ToolBox.settings.getFcmRegistrationToken(), providerId).execute().body();
        // commit writes synchronously, so code reading these preferences right after sees the
        // provider.
        RuntimeEnvironment.getApplication().getSharedPreferences("sessionPreference", 0).edit()
                .putString("provider_id", providerId)
                .putString("location_tracking_permission", provider.trackingPermission).commit();
        MenuManager.getInstance().setupMenus(provider.menu);
        return provider;
    }

    /** Signs in on LoginActivity's email form as a user does, after "Not you?" when a login is stored. */
    public static LoginActivity signIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        // Waits for the screen's first request to finish, so the stored-login state read next is
        // settled.
        waitFor(() -> !login.requestPending);
        // A stored login shows that user; tapping the info text switches to a new one first.
        if (login.viewModel.sticky.getValue()) {
            login.binding.infoText.performClick();
        }
        login.binding.emailLabel.performClick();
        login.binding.emailInput.setText(email);
        login.binding.passwordInput.setText(password);
        login.binding.loginButton.performClick();
        return login;
    }

    /** The provider chooser showing now (not the given earlier one), laid out so its rows can be tapped. */
    public static RecyclerView providerChooser(android.app.Dialog earlier) {
        // Waits for a dialog other than the given one that is showing and has the provider list,
        // so a chooser opened before does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.provider_list) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.provider_list);
        // Robolectric does not lay out dialog windows, so the list is sized by hand to create its
        // row views for clicks.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** The main screen's More menu item with this text. */
    public static viewmodels.SortableMenuItem moreItem(String text) {
        for (viewmodels.SortableMenuItem item : MenuManager.getInstance().moreItems()) {
            if (item.menuItem.text.equals(text)) {
                return item;
            }
        }
        // Fails the test and names the missing text.
        throw new AssertionError(text);
    }

    /**
     * Every controller from open or track, kept until closeAll.
     */
    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    /** Creates, starts and resumes the screen; closeAll destroys it after the test. */
    public static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        // setup creates, starts and resumes the activity, so it is ready for interaction on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * For tests that build and drive a controller themselves but still want closeAll to end it.
     */
    public static <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Ends the screens a test opened, as leaving the app would, so none observes the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                // The full sequence down to destroy, so observers added by the screen are removed.
                controller.pause().stop().destroy();
            } catch (RuntimeException | Error e) {
                // already finished by the app
            }
        }
        // Cleared so the next test starts with an empty list.
        started.clear();
    }
}
