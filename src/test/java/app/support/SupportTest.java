/*
 * Exercises the support features against the test backend: the bug report form reached from the
 * main screen's menu, voice feedback, and the PIN-started screen share with its stop overlay. In
 * setUp each test signs in, picks provider p-1 and writes one log line. The tests then drive views
 * and pending activity results by hand and check the records the backend stored and the toasts
 * shown. The screen-share test also builds the capture service itself and registers its binder, so
 * the fragment's bind request connects to that instance.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;
import backend.Backend;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.FeedbackActivity;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.service.ScreenCaptureService;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import screenshare.ScreenShareFragment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
        TestSupport.provider("p-1");
        // Gives the logger at least one line before any report is built.
        ToolBox.logger.log("a line for the report");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    private ReportErrorFragment openReport(NavigationDrawer drawer) {
        // Opens the report through the menu item titled Report a Bug and waits until the fragment
        // has a view, since its fields are read right after.
        drawer.handleMenuItem(TestSupport.moreItem("Report a Bug"));
        assertTrue(TestSupport.waitFor(() -> drawer.reportBugFragment.getView() != null));
        return drawer.reportBugFragment;
    }

    @Test
    public void aBugReportIsSentWithTheLogsAndAnAttachment() throws Exception {
        NavigationDrawer drawer = TestSupport.open(NavigationDrawer.class, null);
        ReportErrorFragment report = openReport(drawer);
        report.commentsInput.setText("The list does not load");

        report.getView().findViewById(R.id.attach_media_btn).performClick();
        // The attach button starts a pick request for a result, and the test answers it as the
        // picker would.
        Intent pick = shadowOf(drawer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File big = File.createTempFile("video", ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes a 21 MiB file (22,020,096 bytes) without writing data, which the
            // form rejects as too large.
            file.setLength(21L * 1024 * 1024);
        }
        shadowOf(drawer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        // A rejected file leaves no attachment and only shows a toast.
        assertNull(report.attachedFile);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The file is too large.", ShadowToast.getTextOfLatestToast());

        report.getView().findViewById(R.id.attach_media_btn).performClick();
        pick = shadowOf(drawer).getNextStartedActivityForResult().intent;
        File shot = File.createTempFile("screen", ".png");
        // Three bytes are enough here, since a small file is accepted whatever its content.
        Files.write(shot.toPath(), new byte[]{7, 7, 7});
        shadowOf(drawer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertNotNull(report.attachedFile);
        assertTrue(report.attachmentNameView.getText().toString().endsWith(shot.getName()));

        report.submitButton.performClick();
        assertTrue(TestSupport.waitFor(() -> report.successView.getVisibility() == View.VISIBLE));
        // The first record stored under logs holds the comment, seven day files named day0 to day6
        // and the attachment.
        Map<String, String> sent = backend.records("logs").get(0);
        assertEquals("The list does not load", sent.get("comments"));
        for (int day = 0; day < 7; day++) {
            assertTrue(sent.containsKey("file:day" + day));
        }
        assertTrue(sent.containsKey("file:attach_file"));
        // A successful send clears both the comment and the attachment, leaving the form ready for
        // a new report.
        assertEquals("", report.commentsInput.getText().toString());
        assertNull(report.attachedFile);

        // With the device offline, the same submit ends in a toast.
        TestSupport.online(false);
        report.submitButton.performClick();
        assertTrue(TestSupport.waitFor(() -> "No network connection. Connect and send the report again."
                .equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aVoiceNoteIsRecordedAndSentAsFeedback() {
        FeedbackActivity feedback = TestSupport.open(FeedbackActivity.class, null);
        // Submitting before any recording only shows a prompt toast.
        feedback.layoutBinding.submitButton.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please record your voice feedback!", ShadowToast.getTextOfLatestToast());

        // The first tap starts recording and disables submit; the second tap, 300 ms later, stops
        // it and enables submit again.
        feedback.layoutBinding.recordImage.performClick();
        assertTrue(feedback.recording.get());
        assertFalse(feedback.layoutBinding.submitButton.isEnabled());
        TestSupport.waitFor(() -> false, 300);
        feedback.layoutBinding.recordImage.performClick();
        assertTrue(feedback.layoutBinding.submitButton.isEnabled());
        // A canonical WAV header alone is 44 bytes, so a longer file holds recorded audio.
        assertTrue(new File(feedback.wavPath).length() > 44);

        feedback.layoutBinding.messageInput.setText("Scanning works well");
        feedback.layoutBinding.submitButton.performClick();
        assertTrue(TestSupport.waitFor(() -> Boolean.TRUE.equals(feedback.feedbackViewModel.saved.getValue())));
        Map<String, String> sent = backend.records("feedback").get(0);
        assertEquals("Scanning works well", sent.get("comments"));
        // The feedback record carries the log and at least one file under the files[] key prefix.
        assertTrue(sent.containsKey("file:log"));
        assertTrue(sent.keySet().stream().anyMatch(key -> key.startsWith("file:files[]")));
    }

    @Test
    public void aPinStartsTheScreenShareAndTheOverlayStopsIt() {
        // Built through a tracked controller so the test can pause and resume the same activity at
        // the end.
        org.robolectric.android.controller.ActivityController<NavigationDrawer> screen =
                TestSupport.track(Robolectric.buildActivity(NavigationDrawer.class).setup());
        NavigationDrawer drawer = screen.get();
        ReportErrorFragment report = openReport(drawer);
        // Without overlay permission the button opens the system overlay settings instead of
        // asking for a PIN.
        ShadowSettings.setCanDrawOverlays(false);
        report.getView().findViewById(R.id.screenShareButton).performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(drawer).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        report.getView().findViewById(R.id.screenShareButton).performClick();
        // With permission the button shows the PIN dialog, whose own button with the same id joins
        // the meeting.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edtPinCode)).setText("3141");
        pin.findViewById(R.id.screenShareButton).performClick();
        assertTrue(TestSupport.waitFor(() -> drawer.activeScreenShareFragment != null
                && drawer.activeScreenShareFragment.getView() != null));
        ScreenShareFragment share = drawer.activeScreenShareFragment;
        // The meeting found for PIN 3141 carries the id m-3141.
        assertEquals("m-3141", share.meeting.meetingResponse.MeetingId);

        // The fragment asks for capture through an activity result, and answering RESULT_OK below
        // starts the share.
        Intent capture = shadowOf(drawer).getNextStartedActivityForResult().intent;
        ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class).create().get();
        // Robolectric connects bindService only to a binder registered here, so the service is
        // created first and the fragment's bind then reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScreenCaptureService.class), service.onBind(new Intent()));
        shadowOf(drawer).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(TestSupport.waitFor(() -> share.captureConnection != null && share.captureConnection.service != null));
        assertTrue(ScreenCaptureService.isServiceRunning());
        // While the share runs, the report cannot be submitted.
        assertTrue(TestSupport.waitFor(() -> !report.submitButton.isEnabled()));
        screenshare.ScreenCaptureConnection connection = share.captureConnection;
        assertNotNull(ToolBox.screenCaptureSource);
        WindowManager windows = service.getSystemService(WindowManager.class);
        org.robolectric.shadows.ShadowWindowManagerImpl shownWindows = org.robolectric.shadow.api.Shadow.extract(windows);
        // The stop view must be among the windows added through the service's WindowManager.
        assertTrue(shownWindows.getViews().contains(service.overlay.stopView));

        // Tapping stop sets the shared stopped flag and makes the service stop itself.
        service.overlay.stopView.findViewById(R.id.imgStopScreenShare).performClick();
        assertTrue(ToolBox.screenShareStopped.get());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The share ends as a whole: unbound, the service no longer running, and back on the main
        // screen the report can be sent again.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        assertFalse(ScreenCaptureService.isServiceRunning());
        // The main screen goes through a pause and resume before the submit button is expected to
        // be enabled again.
        screen.pause().resume();
        assertTrue(TestSupport.waitFor(report.submitButton::isEnabled));
    }
}
