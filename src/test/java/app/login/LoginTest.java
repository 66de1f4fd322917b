/*
 * Drives the login screen under Robolectric against the test backend that TestSupport provides. It
 * covers email and password sign-in, the provider chooser, SMS codes, the stored-token greeting
 * and a pending sign-in request. It also covers forgot-password, the info link, switching brand by
 * code and the beta-package check. Each test gets a fresh backend and device from setUp, and
 * tearDown closes every screen TestSupport opened so no activity leaks into the next test.
 * Navigation is checked by polling the shadow application's queue of started intents through
 * nextStarted, which removes each intent as it reads it.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;
import app.checkin.AppState;
import backend.Backend;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.ForgotPasswordActivity;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.activities.VerificationCodeActivity;
import com.solmelix.androidtoolbox.beta.errorpages.TrackingVersionErrorActivity;
import com.solmelix.androidtoolbox.beta.utils.MyContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application from TestSupport.device. Its shadow records started activities, and its
     * "sessionPreference" file is read back to check the chosen provider id.
     */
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

    /**
     * A null intent opens the screen as a plain launch. Tests that need launch extras call
     * TestSupport.open directly.
     */
    private LoginActivity open() {
        return TestSupport.open(LoginActivity.class, null);
    }

    /**
     * The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
     * removes the intent from the queue, so each call consumes exactly one start. If nothing is
     * started before waitFor gives up, the array holds null and the caller's getComponent throws.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Sets the whole text in one call rather than simulating key presses; the login argument is
     * not used.
     */
    private static void type(LoginActivity login, EditText field, String text) {
        field.setText(text);
    }

    @Test
    public void emailAndPasswordLogInAndOneProviderOpensTheMainScreen() {
        LoginActivity login = open();
        // The screen starts with the phone sign-in.
        assertEquals(View.VISIBLE, login.binding.phoneLayout.getVisibility());
        // The email label switches the form from phone to email. The wait allows the password
        // field's visibility change to land after the click.
        login.binding.emailLabel.performClick();
        assertTrue(TestSupport.waitFor(() -> login.binding.passwordLayout.getVisibility() == View.VISIBLE));
        // A malformed address is rejected on the device with a toast, so no request or dialog
        // appears for this attempt.
        type(login, login.binding.emailInput, "not-an-email");
        type(login, login.binding.passwordInput, "secret1");
        login.binding.loginButton.performClick();
        assertEquals("Please enter correct email", ShadowToast.getTextOfLatestToast());

        // A well-formed address with a wrong password does reach the server. The wait keeps
        // polling until the latest dialog is the server's error alert, not the progress dialog
        // that comes first.
        type(login, login.binding.emailInput, "ada@example.com");
        type(login, login.binding.passwordInput, "wrong");
        login.binding.loginButton.performClick();
        // The server's message, not the "Please wait" dialog before it.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "The email or password is incorrect.".equals(
                        String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()))));

        // With the right password, this account has a single provider, so the chooser is skipped
        // and "p-1" is stored straight away.
        type(login, login.binding.passwordInput, "secret1");
        login.binding.loginButton.performClick();
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(ToolBox.settings.isLoggedIn());
        assertEquals("p-1", app.getSharedPreferences("sessionPreference", 0).getString("provider_id", ""));
    }

    @Test
    public void severalProvidersOpenTheChooserAndATapPicksOne() {
        LoginActivity login = open();
        login.binding.emailLabel.performClick();
        type(login, login.binding.emailInput, "ben@example.com");
        type(login, login.binding.passwordInput, "secret2");
        login.binding.loginButton.performClick();
        RecyclerView list = TestSupport.providerChooser(null);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("p-2", app.getSharedPreferences("sessionPreference", 0).getString("provider_id", ""));
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = open();
        login.binding.phoneLabel.performClick();
        assertEquals(View.VISIBLE, login.binding.phoneLayout.getVisibility());
        type(login, login.binding.phoneInput, "555123456");
        login.binding.loginButton.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Enter valid phone number. should be 10 digits.", ShadowToast.getTextOfLatestToast());
        type(login, login.binding.phoneInput, "5551234567");
        login.binding.loginButton.performClick();
        assertTrue(TestSupport.waitFor(() -> Boolean.TRUE.equals(login.viewModel.selected.getValue())));
        login.binding.smsLabel.performClick();
        assertTrue(TestSupport.waitFor(() -> !login.requestPending));
        String code = backend.smsCodes.get("5551234567");
        type(login, login.binding.smsCodeInput, code);
        login.binding.loginButton.performClick();
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(ToolBox.settings.isLoggedIn());
    }

    @Test
    public void welcomeBackUsesTheStoredTokenAndNotYouClearsIt() throws Exception {
        // A new user sees the sign-in form and no greeting.
        LoginActivity first = open();
        // The first open has no stored session, so one of the sign-in fields shows and the
        // greeting stays hidden. closeAll then lets the next open create a fresh screen.
        assertTrue(TestSupport.waitFor(() -> first.binding.emailInput.isShown() || first.binding.phoneInput.isShown()));
        assertFalse(first.binding.welcomeText.isShown());
        TestSupport.closeAll();

        // With a stored token, opening the screen makes it post to validate-token. It then sets
        // sticky and shows the greeting built from the account's name, and the login button goes
        // straight to the main screen.
        TestSupport.login("ada@example.com", "secret1");
        LoginActivity login = open();
        assertTrue(TestSupport.waitFor(() -> backend.requests.contains("POST /api/v3/mobile/auth/login/validate-token")));
        assertTrue(login.viewModel.sticky.getValue());
        assertTrue(TestSupport.waitFor(login.binding.welcomeText::isShown));
        assertEquals("Hi, Ada Tester Welcome back!", login.binding.welcomeText.getText().toString());
        login.binding.loginButton.performClick();
        assertEquals(NavigationDrawer.class.getName(), nextStarted().getComponent().getClassName());

        // On a later open, tapping infoText clears the stored token and resets sticky to false.
        LoginActivity again = open();
        again.binding.infoText.performClick();
        assertNull(ToolBox.settings.getLoginToken());
        assertFalse(again.viewModel.sticky.getValue());
    }

    @Test
    public void aPendingSignInRequestPrefillsThePhone() {
        AppState.INSTANCE.sessionId = "qr-42";
        LoginActivity login = open();
        assertTrue(TestSupport.waitFor(() -> "5551234567".equals(login.binding.phoneInput.getText().toString())));
        assertNull(AppState.INSTANCE.sessionId);
        assertTrue(login.viewModel.selected.getValue());
    }

    @Test
    public void forgotPasswordInfoAndBrandCode() {
        LoginActivity login = open();
        login.binding.passwordLabel.performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.etEmail)).setText("ada@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "A reset link was sent to ada@example.com.".contentEquals(
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));

        // The info image opens the backend's "/login" page as the intent data.
        login.binding.infoImage.performClick();
        assertEquals(Uri.parse(backend.baseUrl() + "/login"), nextStarted().getData());

        // On another brand, the app starts (Splash loads the brands) and the brand code "test"
        // switches to the test brand.
        com.solmelix.androidtoolbox.beta.model.WhiteLabel other = new com.solmelix.androidtoolbox.beta.model.WhiteLabel();
        // The other brand points at localhost port 1. The later assertion shows the brand was
        // applied, and entering "test" switches back to the backend's base URL.
        other.code = "other";
        other.baseUrl = "http://localhost:1";
        other.socket_server = "http://localhost:1";
        other.socket_secret = "o";
        ToolBox.settings.applyBrand(other);
        // Splash is launched as a main intent, and the LoginActivity intent it starts is reused to
        // open the login screen, so that screen gets Splash's extras.
        TestSupport.open(com.solmelix.androidtoolbox.beta.view.Splash.class, new Intent(Intent.ACTION_MAIN));
        Intent start = nextStarted();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        login = TestSupport.open(LoginActivity.class, start);
        assertEquals("http://localhost:1", ToolBox.settings.getBaseUrl());
        // Eleven taps on the version text are enough to make the change-code button visible, as
        // asserted below.
        for (int i = 0; i < 11; i++) {
            login.binding.versionText.performClick();
        }
        assertEquals(View.VISIBLE, login.binding.changeCodeButton.getVisibility());
        login.binding.changeCodeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("test");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(backend.baseUrl(), ToolBox.settings.getBaseUrl());
    }

    @Test
    public void aBetaBuildOnTheDeviceStopsTracking() {
        app.getContentResolver().insert(MyContentProvider.CONTENT_URI, values("toolbox-beta"));
        open();
        Intent next = nextStarted();
        assertEquals(TrackingVersionErrorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theVerificationCodeScreenOpensByIntent() {
        // Built directly with no extras; its forgot button only shows a toast.
        VerificationCodeActivity screen = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
        screen.findViewById(R.id.btnForgot).performClick();
        assertEquals("Under development", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a row with a single "name" column, the same column NavigationDrawerTest reads back
     * from the provider.
     */
    private static ContentValues values(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return values;
    }
}
