/*
 * Handles submit-style clicks for several screens, selected by the integer type, with the target
 * cast to the matching class. Type 0 uploads voice feedback: it turns the attached files and the
 * first stored log file into multipart parts and sends them through ApiRequest under request code
 * 101010, along with device details and the typed message. The other types hide the login
 * keyboard, queue an error report on the fragment's executor, open battery saver settings, or
 * finish the time tracking fragment.
 */
package app.ui.handlers;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.checkin.AppUtils;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.FeedbackActivity;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.errorpages.BatterySaverPage;
import com.solmelix.androidtoolbox.beta.fragments.timetracking.TimeTrackingFragment;

import app.api.ApiRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import okhttp3.MultipartBody;

import androidx.security.crypto.EncryptedFile;

public final class SubmitClickHandler implements View.OnClickListener {

    public final int type;
    public final Object target;

    public SubmitClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        switch (type) {
            case 0:
                FeedbackActivity activity1 = (FeedbackActivity) target;
                boolean isVisible1 = FeedbackActivity.isVisible;
                Objects.requireNonNull(activity1);
                try {

                    // Submission requires an existing voice recording file, which is added to the
                    // attachments before upload, once however often submit is tapped.
                    if (activity1.wavPath != null && new File(activity1.wavPath).exists()) {

                        // File equality compares paths, so the recording is added to attachedFiles
                        // only on the first submit and later taps do not duplicate it.
                        if (!activity1.attachedFiles.contains(new File(activity1.wavPath)))
                            activity1.attachedFiles.add(new File(activity1.wavPath));
                        AppUtils.hideKeyboard(activity1);
                        // Loading stays shown after the request is handed to ApiRequest; this
                        // method clears it only on the no-log and exception paths.
                        activity1.feedbackViewModel.setLoading(true); //show loading
                        final ArrayList<MultipartBody.Part> files = new ArrayList();
                        // Each attached file becomes its own part, all under the same form name
                        // files[].
                        for (int i = 0; i < activity1.attachedFiles.size(); i++) {
                            files.add(ApiRequest.createFilePart("files[]", (File) activity1.attachedFiles.get(i)));
                        }
                        ArrayList<EncryptedFile> logReportAttachments =
                                (ArrayList<EncryptedFile>) ToolBox.logger.getLogs();
                        if (!logReportAttachments.isEmpty()) {

                            // Device manufacturer, model, SDK level and a fixed app version string
                            // are sent with the auth header, the push token and the current
                            // message text.
                            new ApiRequest(activity1, ToolBox.getRestClient()
                                            .submitBetaFeedback(
                                                    ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(),
                                                    ApiRequest.createStreamPart("log", "log.txt", logReportAttachments.get(0)), files,
                                                    Build.MANUFACTURER, Build.MODEL, "3.1.0 (1580)",
                                                    String.valueOf(Build.VERSION.SDK_INT), activity1.layoutBinding.messageInput.getText().toString()),
                                    101010);
                        } else {
                            ToolBox.logger.log("No Mobile Log");
                            activity1.feedbackViewModel.setLoading(false);
                            ToolBox.showToast("No Mobile Logs");
                        }
                    } else {
                        ToolBox.showToast("Please record your voice feedback!");
                    }
                }
                catch (Exception e1) {
                    // Any failure while building or sending the request is reported to Crashlytics
                    // and the app log, and loading is turned off so the screen becomes usable
                    // again.
                    FirebaseCrashlytics.getInstance().recordException(e1);
                    ToolBox.logger.logError("FeedbackActivity.submit", e1.getMessage());
                    activity1.feedbackViewModel.setLoading(false);
                    break;
                }
                break;
            case 1:
                LoginActivity activity2 = (LoginActivity) target;
                int defaultCode = LoginActivity.DEFAULT_CODE;
                activity2.hideKeyboard();
                break;
            case 2:
                final ReportErrorFragment fragment3 = (ReportErrorFragment) target;
                // The report is sent by ReportSendTask on the fragment's executor rather than
                // inside onClick.
                fragment3.executor.execute(new ReportSendTask(fragment3, 0));
                break;
            case 3:
                BatterySaverPage page4 = (BatterySaverPage) target;
                int defaultValue4 = BatterySaverPage.DEFAULT_VALUE;
                Objects.requireNonNull(page4);
                // Opens the system battery saver settings screen.
                Intent intent4 = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
                page4.startActivity(intent4);
                break;
            default:
                TimeTrackingFragment trackingFragment = (TimeTrackingFragment) target;
                int defaultCode5 = TimeTrackingFragment.DEFAULT_CODE;
                trackingFragment.finish();
        }
    }
}
