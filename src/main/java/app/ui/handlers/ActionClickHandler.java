/*
 * Routes a button click to one of ten screen actions chosen by the integer type given at
 * construction, acting on the stored target object. Each type expects a different target class,
 * which its case casts to, so pairing a type with the wrong target throws ClassCastException on
 * click. Types 0 to 8 have their own cases, and every other value falls to the web view reload.
 * The handler keeps no state beyond its two final fields and works directly on the target's views,
 * view models and activity methods.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.FeedbackActivity;
import com.solmelix.androidtoolbox.beta.activities.ForgotPasswordActivity;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.errorpages.DeclareLocationPermissionActivity;
import com.solmelix.androidtoolbox.beta.errorpages.PermissionErrorPage;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;
import com.solmelix.androidtoolbox.beta.view.Splash;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import java.util.Objects;

public final class ActionClickHandler implements View.OnClickListener {

    /**
     * Selects the case in onClick; any value outside 0 to 8 selects the default web view branch.
     */
    public final int type;
    /**
     * Object the selected case casts and acts on; its runtime class must match what that case
     * expects.
     */
    public final Object target;

    public ActionClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                FeedbackActivity activity1 = (FeedbackActivity) target;
                boolean isVisible1 = FeedbackActivity.isVisible;
                activity1.finish();
                break;
            case 1:
                LoginActivity activity2 = (LoginActivity) target;
                int defaultCode = LoginActivity.DEFAULT_CODE;
                // Fails fast with NullPointerException for a null target before an intent is built
                // against it.
                Objects.requireNonNull(activity2);
                Intent intent1 = new Intent(activity2, ForgotPasswordActivity.class);
                activity2.startActivity(intent1);
                // The slide animations are set right after startActivity so that they apply to
                // this transition.
                activity2.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case 2:
                ReportErrorFragment fragment3 = (ReportErrorFragment) target;
                int initialValue = ReportErrorFragment.INITIAL_VALUE;
                // Without overlay permission, the click only sends the user to the system
                // overlay-permission screen; the PIN dialog opens on a later click once permission
                // is granted.
                if (!Settings.canDrawOverlays(fragment3.getHostActivity())) {
                    Intent intent3 = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    fragment3.startIntent(intent3);
                } else {
                    final Dialog dialog3 = new Dialog(fragment3.getHostActivity());
                    dialog3.requestWindowFeature(1);
                    dialog3.setContentView(R.layout.dialog_meetingpin);
                    dialog3.getWindow().setLayout(-1, -2);
                    // A new dialog is built on every click, so its PIN field always starts empty;
                    // the field, the dialog and the fragment all go to the JoinClickListener on
                    // the share button.
                    final EditText edtPinCode = dialog3.findViewById(R.id.edtPinCode);
                    edtPinCode.setText("");
                    ((Button) dialog3.findViewById(R.id.screenShareButton)).setOnClickListener(
                            new JoinClickListener(fragment3, edtPinCode, dialog3));
                    dialog3.show();
                }
                break;
            case 3:
                DeclareLocationPermissionActivity activity4 = (DeclareLocationPermissionActivity) target;
                int defaultValue4 = DeclareLocationPermissionActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity4);
                // Opens the privacy policy page in whichever app handles a VIEW intent for web
                // addresses.
                Intent intent4 = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://www.company.example/privacy-policy/"));
                activity4.startActivity(intent4);
                break;
            case 4:
                PermissionErrorPage activity5 = (PermissionErrorPage) target;
                int defaultValue5 = PermissionErrorPage.DEFAULT_VALUE;
                Objects.requireNonNull(activity5);
                // Sends the user to the system location settings screen.
                Intent intent5 = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                activity5.startActivity(intent5);
                break;
            case 5:
                // Type 5 takes a Dialog itself as the target and only closes it.
                Dialog dialog6 = (Dialog) target;
                dialog6.dismiss();
                break;
            case 6:
                CheckInPrompt dialog7 = (CheckInPrompt) target;
                // Loading is shown and the button disabled before the pending check. A second tap
                // while a check-in request is in flight therefore only re-enables the button and
                // starts nothing. Otherwise, pending is set before runCheckIn is called for the
                // prompt's eventId.
                dialog7.viewModel.setLoading(true);
                dialog7.binding.checkInButton.setEnabled(false);
                if (CheckInPrompt.isRequestPending) {
                    dialog7.binding.checkInButton.setEnabled(true);
                } else {
                    dialog7.viewModel.setPending(true);
                    dialog7.runCheckIn(dialog7.eventId);
                }
                break;
            case 7:
                ScanCodeActivity activity = (ScanCodeActivity) target;
                // A null search state counts as not searching. The branches below act on the
                // current state and the last line stores its opposite, so each click toggles it.
                // Example: cameraRunning true and searching false calls unbindAll on the camera
                // provider when one exists, then sets searching to true.
                boolean searching = activity.viewModel.searchState.getValue() != null && activity.viewModel.searchState.getValue();
                if (activity.viewModel.cameraRunning) {
                    if (!searching) {
                        if (activity.cameraProvider != null) {
                            activity.cameraProvider.unbindAll();
                        }
                    } else {
                        activity.startCamera();
                    }
                } else if (searching) {
                    // When cameraRunning is false, the scanner view's own camera is started or
                    // stopped instead, and the activity is registered to receive its results.
                    activity.binding.scannerView.startCamera();
                    activity.binding.scannerView.setResultHandler(activity);
                } else {
                    activity.binding.scannerView.stopCamera();
                }
                activity.viewModel.setSearching(!searching);
                break;
            case 8:
                Splash splash = (Splash) target;
                int defaultValue9 = Splash.DEFAULT_VALUE;
                Objects.requireNonNull(splash);
                Intent intent9;
                (intent9 = new Intent()).setClass(splash, splash.getClass());
                splash.finish();
                splash.startActivity(intent9);
                break;
            default:
                WebViewFragment fragment9 = (WebViewFragment) target;
                int defaultIndex9 = WebViewFragment.DEFAULT_INDEX;
                Objects.requireNonNull(fragment9);
                // Handles the swipe-to-refresh gesture: it reloads the page, then hides the
                // refresh spinner at once rather than waiting for the load.
                ToolBox.logger.log("WEBVIEW: swipeRefresh");
                fragment9.reloadPage();
                fragment9.binding.swipeRefresh.setRefreshing(false);
        }
    }
}
