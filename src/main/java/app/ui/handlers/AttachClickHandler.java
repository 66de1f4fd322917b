/*
 * Handles attach and related button clicks for several screens, picking the action from the
 * integer type and casting the stored target to the class that action needs. Type 0 toggles voice
 * recording in the feedback screen, 1 opens the web login page, and 2 launches a media picker for
 * an error report. Types 3 and 4 request location permissions, and every other type returns a
 * scanned code to whoever started the scan screen. Results of the picker and of the permission
 * request arrive later in the host activity under request codes 1010 and 5555.
 */
package app.ui.handlers;

import android.content.Intent;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.checkin.AppUtils;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.FeedbackActivity;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.errorpages.DeclareLocationPermissionActivity;
import com.solmelix.androidtoolbox.beta.errorpages.PermissionErrorPage;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;

import java.util.Objects;


public final class AttachClickHandler implements View.OnClickListener {

    /**
     * Must be an instance of the class that the case for type casts to, or onClick throws
     * ClassCastException.
     */
    public final Object target;
    public final int type;

    public AttachClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        switch (type) {
            case 0:
                FeedbackActivity activity = (FeedbackActivity) target;
                // isRecording decides the direction of the toggle, so the same button both starts
                // and stops recording.
                if (!activity.isRecording) {
                    activity.isRecording = true;
                    // The output path, in the public Downloads directory, is set before the
                    // recorder starts.
                    activity.pcmPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            + "/voice_feedback.m4a";

                    // Records at 11025 Hz into a buffer of FeedbackActivity.bufferSize bytes;
                    // startRecording follows construction before the reading thread is created.
                    activity.audioRecord = new AudioRecord(0, 11025, 16, 2, FeedbackActivity.bufferSize);

                    activity.audioRecord.startRecording();

                    // The recording flag is set before the worker thread starts, so it is already
                    // true when RecordingTask runs on that thread.
                    activity.recording.set(true);
                    new Thread(activity.new RecordingTask(), "Recording Thread")
                            .start();

                    activity.layoutBinding.recordImage.setImageResource(R.drawable.ic_audio_stop);
                    // Attach and submit stay disabled while recording; the stop branch below
                    // re-enables both.
                    activity.layoutBinding.attachButton.setEnabled(false);
                    activity.layoutBinding.submitButton.setEnabled(false);
                    break;

                } else {
                    activity.isRecording = false;
                    // stopRecording runs before the icon and buttons are reset to the idle state.
                    activity.stopRecording();

                    activity.layoutBinding.recordImage.setImageResource(R.drawable.ic_audio_record);
                    activity.layoutBinding.attachButton.setEnabled(true);
                    activity.layoutBinding.submitButton.setEnabled(true);
                    break;
                }
            case 1:
                LoginActivity activity2 = (LoginActivity) target;
                int defaultCode = LoginActivity.DEFAULT_CODE;
                Objects.requireNonNull(activity2);

                Intent checkIn = new Intent("android.intent.action.VIEW");
                // The login address is built from the configured base URL at click time, so a
                // changed setting takes effect on the next click.
                Uri i = Uri.parse(ToolBox.settings.getBaseUrl() + "/login");
                checkIn.setData(i);
                activity2.startActivity(checkIn);
                break;
            case 2:
                ReportErrorFragment fragment2 = (ReportErrorFragment) target;
                int initialValue = ReportErrorFragment.INITIAL_VALUE;
                Objects.requireNonNull(fragment2);
                ToolBox.logger.log("ReportErrorFragment.onPressAttachButton");
                // Any earlier attachment and its shown name are cleared before the picker opens,
                // so cancelling the picker leaves the report with no attachment.
                fragment2.attachedFile = null;
                if (fragment2.attachmentNameView != null) {
                    fragment2.attachmentNameView.setText("");
                }
                Intent intent;
                (intent = new Intent("android.intent.action.PICK")).setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                final ComponentActivity hostActivity2 = fragment2.getHostActivity();
                // Without a host activity the picker is not opened, but the old attachment has
                // already been cleared.
                if (hostActivity2 != null) {
                    hostActivity2.startActivityForResult(intent, 1010);
                }
                break;
            case 3:
                DeclareLocationPermissionActivity activity3 = (DeclareLocationPermissionActivity) target;
                int defaultValue3 = DeclareLocationPermissionActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity3);
                // If fine location is not granted, both fine and coarse location are requested
                // under request code 5555; otherwise the activity rechecks its permission state
                // directly.
                if (ContextCompat.checkSelfPermission(activity3, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    ActivityCompat.requestPermissions(activity3, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 5555);
                } else {
                    activity3.checkLocationPermission();
                }
                break;
            case 4:
                PermissionErrorPage page5 = (PermissionErrorPage) target;
                int defaultValue5 = PermissionErrorPage.DEFAULT_VALUE;
                Objects.requireNonNull(page5);
                AppUtils.requestPermissions(page5);
                break;
            default:
                ScanCodeActivity activity5 = (ScanCodeActivity) target;
                // Nothing happens unless the view model's sort value is set; that value is
                // returned as product_id, together with the scanned code under upc.
                if (activity5.viewModel.sort != null) {
                    Intent intent5c = new Intent();
                    intent5c.putExtra("upc", activity5.scannedCode);
                    intent5c.putExtra("product_id", activity5.viewModel.sort);
                    String eventId = activity5.viewModel.category;

                    // Result code 998 carries the category as elementId, and 999 is used when the
                    // category is null; the activity then finishes so the caller receives the
                    // result.
                    if (eventId != null) {
                        intent5c.putExtra("elementId", eventId);
                        activity5.setResult(998, intent5c);
                    } else {
                        activity5.setResult(999, intent5c);
                    }

                    activity5.finish();
                }
                break;
        }
    }
}
