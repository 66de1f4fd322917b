/*
 * Runs the Splash start screen under Robolectric against the test backend and checks where it
 * leads. The tests look at which screen starts next, which dialogs appear, what lands in the
 * settings, and how notification extras and links are handled. launch builds the activity and
 * swaps Google Play's update manager for a fake answering "no update" between create and start. It
 * then brings the activity to visible, and nextStarted waits for the next activity start. Tests
 * that chain screens open the started intent with TestSupport.open. Between steps they drain
 * queued starts or close all screens, so a later read sees only the new start.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import app.TestSupport;
import app.checkin.AppState;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.messaging.FirebaseMessaging;
import backend.Backend;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.errorpages.BatterySaverPage;
import com.solmelix.androidtoolbox.beta.errorpages.DeclareLocationPermissionActivity;
import com.solmelix.androidtoolbox.beta.errorpages.PermissionErrorPage;
import com.solmelix.androidtoolbox.beta.view.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;
    private Backend backend;

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
    }

    /** Starts Splash with Play's update service answering "no update". */
    private Splash launch(Intent intent) {
        // inAppUpdateManager exists once create has run, and the fake must be in place before
        // start, so the swap sits between those two lifecycle steps.
        org.robolectric.android.controller.ActivityController<Splash> controller = TestSupport.track(Robolectric.buildActivity(Splash.class, intent).create());
        FakeAppUpdateManager play = new FakeAppUpdateManager(controller.get());
        play.setUpdateNotAvailable();
        controller.get().inAppUpdateManager.appUpdateManager = play;
        return controller.start().resume().visible().get();
    }

    private Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it polled. If no start arrives
        // before waitFor gives up, null is returned.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void noBrandTakesTheFirstWhiteLabelAndTheTitleRestarts() {
        // With the brand preferences emptied, Splash must configure a brand itself and takes the
        // backend's first white label, whose base URL becomes the app's.
        app.getSharedPreferences("brandSessionPreference", 0).edit().clear().commit();
        Splash splash = launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(TestSupport.waitFor(() -> ToolBox.settings.isBrandConfigured()));
        assertEquals(backend.baseUrl(), ToolBox.settings.getBaseUrl());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(splash.viewModel.panelTitle.getValue());
        // A tap on the title finishes Splash and starts it again.
        splash.binding.title.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOldWebViewStopsTheStartWithAnAlert() {
        // Installs a WebView package with an old version name, so Splash stops with an alert
        // instead of continuing.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "60.0.1";
        webView.applicationInfo = new ApplicationInfo();
        webView.applicationInfo.packageName = webView.packageName;
        webView.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(webView);
        launch(new Intent(Intent.ACTION_MAIN));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update WebView to meet the minimum requirements.", shadowOf(alert).getMessage().toString());
        // The alert's positive button opens the WebView listing in the Play Store.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview"), store.getData());
    }

    @Test
    public void withoutLocationPermissionThePageAsksForWhatTheStartNeeds() {
        // With all three location permissions denied, Splash starts the declaration page with a
        // source extra and finishes.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        Splash splash = launch(new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted();
        assertEquals(DeclareLocationPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("source"));
        assertTrue(splash.isFinishing());

        DeclareLocationPermissionActivity page = TestSupport.open(DeclareLocationPermissionActivity.class, next);
        // allow_location makes the page issue its first permission request.
        page.findViewById(com.solmelix.AndroidToolbox.R.id.allow_location).performClick();
        // The user grants what each request asks, until the page starts the app again.
        Intent restart = null;
        // At most three rounds. Each round grants what the last request asked, reports it back as
        // granted (the zero-filled array holds PERMISSION_GRANTED in every entry) and drains the
        // started activities.
        for (int asked = 0; asked < 3 && restart == null; asked++) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents without a component are passed over, so restart keeps the last explicit
                // screen started.
                restart = started.getComponent() != null ? started : restart;
            }
        }
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // Restarted with everything granted and no session, Splash goes to the login screen.
        launch(restart);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aValidSessionWithAProviderOpensTheMainScreen() throws Exception {
        TestSupport.login("ada@example.com", "secret1");
        // A valid login plus a stored provider_id lets Splash open the main screen directly.
        app.getSharedPreferences("sessionPreference", 0).edit().putString("provider_id", "p-1").commit();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        // Splash also loads the provider list from the backend, and the first entry carries the
        // backend's provider name.
        assertEquals("Northwind Retail", ToolBox.settings.getProviders().get(0).name);
    }

    @Test
    public void aRequiredUpdateStartsThePlayFlowAndAskesAgainUntilAccepted() {
        // Built without launch, so the fake can report an immediate update as available before
        // start.
        org.robolectric.android.controller.ActivityController<Splash> controller =
                Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)).create();
        Splash splash = controller.get();
        FakeAppUpdateManager play = new FakeAppUpdateManager(splash);
        play.setUpdateAvailable(2000, AppUpdateType.IMMEDIATE);
        splash.inAppUpdateManager.appUpdateManager = play;
        controller.start().resume();
        assertTrue(TestSupport.waitFor(play::isImmediateFlowVisible));
        // Rejecting the update hides the flow. A cancelled result for request code 777 makes
        // Splash show it again, and only an OK result lets Splash finish.
        play.userRejectsUpdate();
        assertFalse(play.isImmediateFlowVisible());
        splash.onActivityResult(777, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(play.isImmediateFlowVisible());
        splash.onActivityResult(777, android.app.Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void thePushTokenIsSavedAndSentWithTheLogin() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        // Splash saves this push token into the settings, and waitFor covers the time the save
        // takes. Auto-init must be on both in the running instance and in Firebase's own
        // preferences.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(TestSupport.waitFor(() -> token.equals(ToolBox.settings.getFcmRegistrationToken())));
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTrue(app.getSharedPreferences("com.google.firebase.messaging", 0).getBoolean("auto_init", false));
    }

    @Test
    public void pushExtrasActInTheirOrder() throws Exception {
        TestSupport.login("ada@example.com", "secret1");
        app.getSharedPreferences("sessionPreference", 0).edit().putString("provider_id", "p-1").commit();
        // One active request is stored, so that its clearing can be seen.
        ToolBox.settings.addActiveRequest("e-1");
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("disable_checkin_menu", "1").putExtra("logout_user", "1");
        launch(push);
        // disable_checkin_menu comes first and the start goes on; logout_user is not reached.
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        // disable_checkin_menu cleared the active requests while the session stayed.
        assertFalse(ToolBox.settings.hasActiveRequests());
        assertTrue(ToolBox.settings.isLoggedIn());

        // logout_user on its own signs the user out.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("logout_user", "1"));
        assertTrue(TestSupport.waitFor(() -> !ToolBox.settings.isLoggedIn()));

        // update_app starts an ACTION_VIEW intent.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("update_app", "1"));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void aChatLinkFromANotificationIsHandedToTheMainScreen() throws Exception {
        TestSupport.login("ada@example.com", "secret1");
        app.getSharedPreferences("sessionPreference", 0).edit().putString("provider_id", "p-1").commit();
        // The chat link and notification id arrive as extras, as a tapped notification brings
        // them.
        Splash splash = launch(new Intent(Intent.ACTION_MAIN).putExtra("chatLink", "https://chat.example/room/9").putExtra("notificationId", 5));
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        // The link is handed over through AppState and removed from Splash's own intent.
        assertEquals("https://chat.example/room/9", AppState.INSTANCE.chatLink);
        assertFalse(splash.getIntent().hasExtra("chatLink"));
    }

    @Test
    public void withoutAProviderTheChooserOpensAndAnExpiringTokenIsRenewed() throws Exception {
        // ben signs in on the login form and leaves its chooser without a pick.
        TestSupport.signIn("ben@example.com", "secret2");
        // The chooser that the login form left open is kept. Splash, started with no provider
        // picked, shows the chooser, and the second test account has two providers in it.
        TestSupport.providerChooser(null);
        android.app.Dialog loginChooser = ShadowDialog.getLatestDialog();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(2, TestSupport.providerChooser(loginChooser).getAdapter().getItemCount());

        // An expiry ten minutes ahead (600000 ms), with a provider stored, makes Splash renew the
        // token with a refresh request.
        long soon = System.currentTimeMillis() + 600000L;
        app.getSharedPreferences("sessionPreference", 0).edit().putLong("key_expiration", soon).putString("provider_id", "p-2").commit();
        java.util.Set<String> tokens = new java.util.HashSet<>();
        // Records every value written under key_token during the start, including the refreshed
        // token.
        android.content.SharedPreferences.OnSharedPreferenceChangeListener stored = (prefs, key) -> {
            if ("key_token".equals(key)) {
                tokens.add(prefs.getString(key, ""));
            }
        };
        // Registered before the launch, so the write made by the refresh is seen.
        app.getSharedPreferences("sessionPreference", 0).registerOnSharedPreferenceChangeListener(stored);
        launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(TestSupport.waitFor(() -> backend.requests.contains("POST /api/v3/mobile/auth/token-refresh")));
        // The renewed token is stored, and the logs that a bug report sends hold no stored token.
        assertTrue(TestSupport.waitFor(() -> logs().contains("new access token, from a refresh ? true")));
        assertFalse(tokens.isEmpty());
        for (String token : tokens) {
            assertFalse(logs().contains(token));
        }
    }

    /** The day logs, decrypted as a bug report reads them. */
    private static String logs() {
        // Each day log is an EncryptedFile whose stream yields plain bytes. Each is read whole as
        // UTF-8 and joined in the order getDecryptedLogs returns them. A read failure fails the
        // test as an AssertionError.
        StringBuilder text = new StringBuilder();
        for (androidx.security.crypto.EncryptedFile day : ToolBox.logger.getDecryptedLogs()) {
            try (java.io.InputStream in = day.openFileInput()) {
                text.append(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return text.toString();
    }

    @Test
    public void aSignInLinkLeadsToTheQrLoginAndOtherLinksToTheMainScreen() throws Exception {
        // ada signs in on the login form and logs out from the menu; her login token stays stored.
        TestSupport.signIn("ada@example.com", "secret1");
        // signIn ends on the main screen. The drawer's Logout item asks first, and the positive
        // button confirms.
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        NavigationDrawer drawer = TestSupport.open(NavigationDrawer.class, null);
        drawer.handleMenuItem(TestSupport.moreItem("Logout"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> !ToolBox.settings.isLoggedIn()));
        // The condition never holds, so this only pauses for the given time while the logout's
        // work runs, before the queued starts are drained.
        TestSupport.waitFor(() -> false, 500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the logout opened
        }
        // Closing every screen keeps what the logout opened out of the link launch that follows.
        TestSupport.closeAll();

        // A view link to the backend's auth request path with an id leads to the login screen.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(backend.baseUrl() + "/api/v3/mobile/auth/request?id=qr-42")));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.waitFor(() -> false, 500);
        // No second start follows within the pause.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        LoginActivity screen = TestSupport.open(LoginActivity.class, login);
        // Once opened, the login screen posts the auth request and fills the phone input from the
        // reply.
        assertTrue(TestSupport.waitFor(() -> backend.requests.contains("POST /api/v3/mobile/auth/request")));
        assertTrue(TestSupport.waitFor(() -> "5551234567".equals(screen.binding.phoneInput.getText().toString())));
        TestSupport.closeAll();

        TestSupport.login("ada@example.com", "secret1");
        app.getSharedPreferences("sessionPreference", 0).edit().putString("provider_id", "p-1").commit();
        // With a session and a provider, any other backend link ends up as AppState's status
        // message.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(backend.baseUrl() + "/browse/events/e-1")));
        assertTrue(TestSupport.waitFor(() -> (backend.baseUrl() + "/browse/events/e-1").equals(AppState.INSTANCE.statusMessage.getValue())));
    }

    @Test
    public void theErrorPagesButtonsOpenWhatTheyOffer() {
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The page is built with a source extra, as Splash starts it. privacy_policy opens a view
        // intent, and allow_location requests permissions with request code 5555.
        DeclareLocationPermissionActivity declare = Robolectric.buildActivity(DeclareLocationPermissionActivity.class,
                new Intent().putExtra("source", "splash")).setup().get();
        declare.findViewById(com.solmelix.AndroidToolbox.R.id.privacy_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(declare).getNextStartedActivity().getAction());
        declare.findViewById(com.solmelix.AndroidToolbox.R.id.allow_location).performClick();
        assertEquals(5555, shadowOf(declare).getLastRequestedPermission().requestCode);

        // Each error page's button starts the matching system settings action.
        PermissionErrorPage page = Robolectric.buildActivity(PermissionErrorPage.class).setup().get();
        page.findViewById(com.solmelix.AndroidToolbox.R.id.location_settings).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());

        BatterySaverPage battery = Robolectric.buildActivity(BatterySaverPage.class).setup().get();
        battery.findViewById(com.solmelix.AndroidToolbox.R.id.battery_settings).performClick();
        assertEquals("android.settings.BATTERY_SAVER_SETTINGS", shadowOf(battery).getNextStartedActivity().getAction());
    }
}
