/*
 * Drives the check-in prompt end to end under Robolectric. Each test launches the prompt through
 * AppUtils, answers its camera requests with a fake result and taps its controls. It then checks
 * what the test backend recorded or how the app state changed. setUp signs in, picks a provider
 * and clears the prompt's two static flags, and tearDown closes every screen the helpers opened.
 * The helpers run in the order prompt, tap, takePhoto: takePhoto can only answer after a control
 * has asked for the camera.
 */
package app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import app.TestSupport;
import backend.Backend;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInPromptTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
        TestSupport.provider("p-1");
        // These flags are static, so they survive from one test to the next in the same process;
        // each test starts with both cleared.
        CheckInPrompt.isActive = false;
        CheckInPrompt.isRequestPending = false;
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** Starts the prompt as the tracking service does, through AppUtils. */
    private CheckInPrompt prompt(Runnable launch) {
        // An opened main screen is stored in CheckInUtil.appContext before the launch runs, so the
        // launch has a context to start from.
        CheckInUtil.appContext = TestSupport.open(com.solmelix.androidtoolbox.beta.activities.NavigationDrawer.class, null);
        launch.run();
        // Other activities may have been started before the prompt. The loop skips them in start
        // order and stops at the first CheckInPrompt intent, or at null, which the assertion then
        // rejects.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().equals(CheckInPrompt.class.getName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        // The prompt is opened with the very intent that was started, so it sees the extras the
        // launch put in.
        return TestSupport.open(CheckInPrompt.class, started);
    }

    /** The camera app's answer: a small picture in the "data" extra. */
    private static void takePhoto(CheckInPrompt prompt) {
        // Takes the oldest pending start-for-result, which must be the camera capture; otherwise
        // the assertion fails before any result is sent.
        Intent camera = shadowOf(prompt).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Answers as a camera app does: RESULT_OK and a 40 by 30 bitmap in the data extra.
        shadowOf(prompt).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /** A tap that a user can make, once the control is on the screen and enabled. */
    private static void tap(android.view.View control) {
        // The assertion fails the test if the control is not both shown and enabled within
        // waitFor's time, instead of clicking a control a user could not reach.
        assertTrue(TestSupport.waitFor(() -> control.isShown() && control.isEnabled()));
        control.performClick();
    }

    @Test
    public void aCheckInWithPhotosAndUnitsIsSent() {
        // The check-in tests mark the app ready before launching; the drop-in tests leave this
        // unset.
        AppState.INSTANCE.appReady.setValue(true);
        CheckInPrompt prompt = prompt(() -> AppUtils.launchCheckInDialog("e-1", "Spring Reset", false, true));
        // Tapping the title asks for the first photo, which lands in photo; the finish button
        // below asks for a second one, which lands in preview.
        tap(prompt.binding.titleText);
        takePhoto(prompt);
        assertTrue(TestSupport.waitFor(() -> prompt.viewModel.photo.getValue() != null));
        tap(prompt.binding.finishButton);
        takePhoto(prompt);
        assertTrue(TestSupport.waitFor(() -> prompt.viewModel.preview.getValue() != null));

        // Support is allowed for this event: a reason is picked from the list.
        tap(prompt.binding.supportButton);
        // Waits for the reason list. Clicking item 0 must copy reasons[0] into requestText.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(prompt.reasons[0], prompt.binding.requestText.getText().toString());

        // With a reason picked, both inputs are on screen; commentInput holds the unit count.
        assertTrue(prompt.binding.commentInput.isShown() && prompt.binding.noteInput.isShown());
        prompt.binding.commentInput.setText("301");
        // Submit turns on once units are entered.
        tap(prompt.binding.submitButton);
        // 301 units is too many here: the prompt shows the exceed_units toast and stays open.
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.exceed_units).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(prompt.isFinishing());

        // 12 is accepted, so the submit goes through and the prompt finishes within 15 seconds.
        prompt.binding.commentInput.setText("12");
        tap(prompt.binding.submitButton);
        assertTrue(TestSupport.waitFor(prompt::isFinishing, 15000));
        // The first recorded checkin request carries the count as text and one file part for each
        // of the two photos.
        Map<String, String> sent = backend.records("checkin").get(0);
        assertEquals("12", sent.get("units_count"));
        assertTrue(sent.containsKey("file:image") && sent.containsKey("file:extraImageOne"));
        // The support request leaves the event id among the active requests.
        assertTrue(ToolBox.settings.activeRequests.contains("e-1"));
    }

    @Test
    public void aManagerCheckInShowsAndSendsTheUnits() {
        AppState.INSTANCE.appReady.setValue(true);
        // The two boolean flags are the reverse of the first test's. In this manager check-in the
        // units field shows right after the photo, and the start button sends.
        CheckInPrompt prompt = prompt(() -> AppUtils.launchCheckInDialog("e-2", "Manager Walk", true, false));
        tap(prompt.binding.titleText);
        takePhoto(prompt);
        assertTrue(TestSupport.waitFor(() -> prompt.binding.commentInput.isShown()));
        prompt.binding.commentInput.setText("4");
        tap(prompt.binding.startButton);
        assertTrue(TestSupport.waitFor(prompt::isFinishing, 15000));
        Map<String, String> sent = backend.records("checkin").get(0);
        // The event id given at launch is sent as event_id.
        assertEquals("e-2", sent.get("event_id"));
        assertEquals("4", sent.get("units_count"));
    }

    @Test
    public void aRefusedCheckInKeepsTheForm() {
        AppState.INSTANCE.appReady.setValue(true);
        // The e-404 event makes the backend refuse the check-in.
        CheckInPrompt prompt = prompt(() -> AppUtils.launchCheckInDialog("e-404", "Gone", false, false));
        prompt.binding.titleText.performClick();
        takePhoto(prompt);
        assertTrue(TestSupport.waitFor(() -> prompt.viewModel.photo.getValue() != null));
        prompt.binding.commentInput.setText("5");
        tap(prompt.binding.submitButton);
        // The failure message is checked as literal text, not a resource, and the wait allows 15
        // seconds for the round trip.
        assertTrue(TestSupport.waitFor(() -> "Failed to check in.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // After the refusal the prompt stays open with submit enabled again, so the same form can
        // be sent once more.
        assertFalse(prompt.isFinishing());
        assertTrue(prompt.binding.submitButton.isEnabled());
    }

    @Test
    public void aDropInCreatesTheEventAndShowsTheCheckInMenu() {
        // A drop-in takes a location id and its label instead of an event.
        CheckInPrompt prompt = prompt(() -> AppUtils.launchDropInDialog("l-7", "Store 7, Main Street"));
        tap(prompt.binding.titleText);
        takePhoto(prompt);
        assertTrue(TestSupport.waitFor(() -> prompt.viewModel.photo.getValue() != null));
        // With a photo taken, the start button creates the event. The backend's new event id,
        // wc-1, becomes an active request and the user is checked in.
        tap(prompt.binding.startButton);
        assertTrue(TestSupport.waitFor(prompt::isFinishing, 15000));
        assertTrue(ToolBox.settings.activeRequests.contains("wc-1"));
        assertTrue(ToolBox.settings.isCheckedIn());
    }

    @Test
    public void aFailedDropInBringsTheStartButtonBack() {
        // The l-404 location makes the drop-in fail.
        CheckInPrompt prompt = prompt(() -> AppUtils.launchDropInDialog("l-404", "Nowhere"));
        prompt.binding.titleText.performClick();
        takePhoto(prompt);
        assertTrue(TestSupport.waitFor(() -> prompt.viewModel.photo.getValue() != null));
        prompt.binding.startButton.performClick();
        // The click disables the start button at once, before any reply; the failure enables it
        // again and the prompt does not finish.
        assertFalse(prompt.binding.startButton.isEnabled());
        assertTrue(TestSupport.waitFor(() -> prompt.binding.startButton.isEnabled(), 15000));
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void backAsksAndYesCancelsTheCheckIn() {
        AppState.INSTANCE.appReady.setValue(true);
        // adminMode is forced false first, so the true read at the end can only come from the
        // cancel.
        AppState.INSTANCE.adminMode.setValue(false);
        CheckInPrompt prompt = prompt(() -> AppUtils.launchCheckInDialog("e-1", "Spring Reset", false, false));
        // Back does not close the prompt; it shows a confirmation with the cancel_checkin_confirm
        // message, and its positive button finishes the prompt and turns adminMode on.
        prompt.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancel_checkin_confirm), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(prompt::isFinishing));
        assertTrue(AppState.INSTANCE.adminMode.getValue());
    }
}
