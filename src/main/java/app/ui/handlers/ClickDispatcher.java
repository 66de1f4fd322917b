/*
 * Routes a button tap to one of four behaviours chosen by the mode fixed at construction, casting
 * the stored reference to the screen that mode expects. Modes 0 and 2 close the feedback or
 * scanner screen. Mode 1 runs the login screen's step-by-step sign-in: it validates typed fields
 * and starts at most one ApiRequest per tap. Every other value tells a web view's event hub to
 * start short-interval location updates. Mode and reference must be passed as a matching pair,
 * since a mismatched pair fails with a ClassCastException on the first tap.
 */
package app.ui.handlers;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.FeedbackActivity;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import app.api.ApiRequest;
import app.checkin.AppState;
import app.checkin.NetworkUtil;
import dialogs.LoadingDialogs;
import events.EventHubImpl;
import util.ParamFormatter;
import actions.LocationAction;

import java.util.regex.Pattern;

/**
 * Unified {@link View.OnClickListener} dispatcher for four distinct patterns.
 *
 * <ul>
 *   <li>{@link #ACTIVITY_FINISH}   – finishes the feedback activity</li>
 *   <li>{@link #LOGIN_SUBMIT}      – full LoginActivity login/request-SMS/verify-SMS dispatch</li>
 *   <li>{@link #SCANNER_CLOSE}     – finishes a scanner activity with standard exit transition</li>
 *   <li>any other mode             – emits StartShortIntervalLocationUpdate event</li>
 * </ul>
 */
public final class ClickDispatcher implements View.OnClickListener {


    /**
     * onClick compares the mode against these values, and any int not listed here, for example 3
     * or -1, falls to the default location-update branch.
     */
    private static final int ACTIVITY_FINISH = 0;
    private static final int LOGIN_SUBMIT = 1;
    private static final int SCANNER_CLOSE = 2;

    /**
     * Both fields are set once by the constructor, and each case casts ref without a check, so
     * ref's real type must match the mode.
     */
    public final int mode;
    public final Object ref;

    public ClickDispatcher(final Object ref, final int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case ACTIVITY_FINISH:
                FeedbackActivity act = (FeedbackActivity) ref;
                boolean visible = FeedbackActivity.isVisible;
                act.finish();
                break;

            case LOGIN_SUBMIT:
                // The view-model flags are checked in a fixed order: sticky first, then allowed,
                // where selected chooses between verifying a code and sending one. Email/password
                // login is tried only when neither flag holds and the screen isn't initialized.
                // The flags' getValue() results are unboxed, so a flag with no value yet throws
                // NullPointerException.
                LoginActivity ctx = (LoginActivity) ref;

                if (ctx.viewModel.sticky.getValue()) {
                    // requestPending is set to true before the request, so further taps send
                    // nothing while it stays set; this listener never clears it.
                    if (!ctx.requestPending) {
                        ctx.requestPending = true;
                        LoadingDialogs.show(ctx, "Loading...");
                        // Signs in again with the stored login token rather than with typed input.
                        new ApiRequest(ctx,
                                ToolBox.getRestClient().loginWithSms(
                                        ToolBox.settings.getFcmRegistrationToken(),
                                        ToolBox.settings.getLoginToken(),
                                        "3.1.0(1580)",
                                        Build.MODEL,
                                        String.valueOf(Build.VERSION.SDK_INT),
                                        Build.MANUFACTURER),
                                555555);
                    }
                } else if (ctx.viewModel.allowed.getValue()) {
                    if (ctx.viewModel.selected.getValue()) {
                        String enteredCode = ctx.binding.smsCodeInput.getText().toString();
                        String mobile = ctx.binding.phoneInput.getText().toString();
                        // The code must be exactly 6 characters and the phone exactly 10. For
                        // example, '12345' gets the SMS-code toast, and '123456' with a 9-digit
                        // phone gets the phone toast. Characters aren't checked to be digits.
                        if (enteredCode.isEmpty() || enteredCode.length() != 6) {
                            ToolBox.showToast("Enter valid SMS code.");
                        } else if (mobile.length() != 10) {
                            ToolBox.showToast("Enter valid phone number. should be 10 digits.");
                        } else if (!ctx.requestPending) {
                            ctx.requestPending = true;
                            LoadingDialogs.show(ctx, "Verifying...");
                            // The phone number goes out joined with "1" by ParamFormatter.join,
                            // together with the code exactly as typed.
                            new ApiRequest(ctx,
                                    ToolBox.getRestClient().loginWithSmsCode(
                                            ToolBox.settings.getFcmRegistrationToken(),
                                            ParamFormatter.join("1", mobile),
                                            enteredCode,
                                            "3.1.0(1580)",
                                            Build.MODEL,
                                            String.valueOf(Build.VERSION.SDK_INT),
                                            Build.MANUFACTURER),
                                    333333);
                        }
                    } else {
                        // With no code step selected, only the phone length is checked before the
                        // server is asked to send a code.
                        String mobile = ctx.binding.phoneInput.getText().toString();
                        if (mobile.length() != 10) {
                            ToolBox.showToast("Enter valid phone number. should be 10 digits.");
                        } else if (!ctx.requestPending) {
                            ctx.requestPending = true;
                            LoadingDialogs.show(ctx, "Loading...");
                            new ApiRequest(ctx,
                                    ToolBox.getRestClient().sendSmsLoginCode(
                                            ToolBox.settings.getFcmRegistrationToken(),
                                            ParamFormatter.join("1", mobile),
                                            "3.1.0(1580)",
                                            Build.MODEL,
                                            String.valueOf(Build.VERSION.SDK_INT),
                                            Build.MANUFACTURER),
                                    22222);
                        }
                    }
                } else if (!ctx.isInitialized) {
                    // setVisible(true) runs before validation, so each failing path below sets it
                    // back to false; only a started request leaves it true.
                    ctx.viewModel.setVisible(true);
                    String emailStr = ctx.binding.emailInput.getText().toString().trim();
                    String passStr = ctx.binding.passwordInput.getText().toString().trim();
                    if (emailStr.isEmpty() || passStr.isEmpty()) {
                        Toast.makeText(ctx, "Please fill both fields", Toast.LENGTH_SHORT).show();
                        ctx.viewModel.setVisible(false);
                    } else if (Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE)
                            .matcher(emailStr).matches()) {
                        ctx.hideKeyboard();
                        if (NetworkUtil.isNetworkAvailable(ctx)) {
                            AppState.INSTANCE.permissionDenied.postValue(false);
                            // The loading dialog attaches to ToolBox.currentActivity, not to ctx.
                            // The OS field is prefixed here, so SDK 34 is sent as 'Android 34'
                            // rather than the bare '34' used by the SMS calls.
                            LoadingDialogs.show(ToolBox.currentActivity, "Please wait...");
                            new ApiRequest(ctx,
                                    ToolBox.getRestClient().login(
                                            emailStr, passStr,
                                            ToolBox.settings.getFcmRegistrationToken(),
                                            "3.1.0(1580)",
                                            Build.MODEL,
                                            new StringBuilder("Android ").append(Build.VERSION.SDK_INT)
                                                    .toString(),
                                            Build.MANUFACTURER),
                                    12);
                        } else {
                            Toast.makeText(ctx, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            ctx.viewModel.setVisible(false);
                        }
                    } else {
                        Toast.makeText(ctx, "Please enter correct email", Toast.LENGTH_SHORT).show();
                        ctx.viewModel.setVisible(false);
                    }
                }
                break;

            case SCANNER_CLOSE:
                ScanCodeActivity scanner = (ScanCodeActivity) ref;
                boolean active = ScanCodeActivity.scannerActive;
                scanner.finish();
                // The screen slides out with slide_from_left/slide_to_right, the reverse of the
                // slide_from_right/slide_to_left that MultiActionClickListener uses when it opens
                // the scanner.
                scanner.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;

            default:
                // The fragment's event bus is cast to EventHubImpl to reach dispatch.
                WebViewFragment wvf = (WebViewFragment) ref;
                ((EventHubImpl) wvf.eventBus).dispatch(LocationAction.StartShortIntervalLocationUpdate);
                break;
        }
    }
}
