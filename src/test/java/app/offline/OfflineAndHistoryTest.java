/*
 * Covers check-in and check-out jobs that NetworkService keeps in job stores while the server or
 * the network is unavailable, and sends once both return. It also covers the event history and
 * time-tracking screens, which read the local event database that EventLog writes. Database reads
 * go through offMainThread, and each read opens and closes its own database handle. Waits here are
 * long because the service retries on its own schedule.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;
import app.checkin.AppState;
import backend.Backend;
import data.EventHistoryItem;
import data.EventLog;
import entity.CheckInJob;
import entity.CheckOutJob;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.fragments.eventhistory.EventHistoryFragment;
import com.solmelix.androidtoolbox.beta.fragments.timetracking.TimeTrackingFragment;
import com.solmelix.androidtoolbox.beta.service.NetworkService;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OfflineAndHistoryTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /**
     * Runs the read on the common ForkJoinPool and blocks on join. A failure in the read comes
     * back wrapped in a CompletionException.
     */
    private static <T> T offMainThread(java.util.function.Supplier<T> read) {
        return CompletableFuture.supplyAsync(read).join();
    }

    /** The event history's rows, as its screen reads them. */
    private List<EventHistoryItem> historyRows() {
        // Opens the database, reads every row and closes it on each call, so repeated polling
        // leaves no handle open.
        return offMainThread(() -> {
            com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventDataDatabase db = EventLog.events(app);
            List<EventHistoryItem> items = db.events().getAll();
            db.close();
            return items;
        });
    }

    @Test
    public void aCheckInThatCannotBeSentIsQueuedAndSentOnceOnline() throws Exception {
        // Shared static state is set explicitly before the prompt opens, so the result doesn't
        // depend on earlier tests.
        AppState.INSTANCE.appReady.setValue(true);
        com.solmelix.androidtoolbox.beta.view.CheckInPrompt.isActive = false;
        com.solmelix.androidtoolbox.beta.view.CheckInPrompt prompt = TestSupport.open(
                com.solmelix.androidtoolbox.beta.view.CheckInPrompt.class,
                new Intent(app, com.solmelix.androidtoolbox.beta.view.CheckInPrompt.class).putExtra("event", "e-1").putExtra("title", "Spring Reset"));
        // The title tap starts a camera request. A 40 by 30 bitmap is returned as "data", and the
        // comment "3" later arrives at the server as units_count.
        prompt.binding.titleText.performClick();
        Intent camera = shadowOf(prompt).getNextStartedActivityForResult().intent;
        shadowOf(prompt).receiveResult(camera, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
        prompt.binding.commentInput.setText("3");
        // The server cannot be reached: nothing listens on the brand's address any more.
        TestSupport.serverUnreachable();
        // Once the server is unreachable, submitting has to hand a CheckInJob to a started
        // service. Up to 15 s is allowed for the failed attempt.
        assertTrue(TestSupport.waitFor(() -> prompt.binding.submitButton.isShown() && prompt.binding.submitButton.isEnabled()));
        prompt.binding.submitButton.performClick();
        Intent[] queued = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (queued[0] = shadowOf(app).getNextStartedService()) != null
                && queued[0].getSerializableExtra("job") instanceof CheckInJob, 15000));

        // The backend is back but the phone is offline: the jobs wait in their stores.
        TestSupport.backend();
        TestSupport.online(false);
        CheckOutJob checkOut = new CheckOutJob();
        checkOut.eventId = "e-1";
        checkOut.latitude = "40.7128";
        checkOut.longitude = "-74.006";
        checkOut.timestamp = System.currentTimeMillis() / 1000;

        // The service is created directly and both intents are delivered with start ids 1 and 2.
        // Each job store must then hold one job, and after a further second the backend has
        // received no check-in.
        ServiceController<NetworkService> controller = Robolectric.buildService(NetworkService.class).create();
        NetworkService service = controller.get();
        service.onStartCommand(queued[0], 0, 1);
        service.onStartCommand(new Intent(app, NetworkService.class).putExtra("job", checkOut), 0, 2);
        assertTrue(TestSupport.waitFor(() -> offMainThread(() -> service.checkInRunner.jobStore.getAll()).size() == 1
                && offMainThread(() -> service.checkOutRunner.jobStore.getAll()).size() == 1));
        TestSupport.waitFor(() -> false, 1000);
        assertTrue(backend.records("checkin").isEmpty());

        // Back online: the next try, 15 s after the last, sends both and empties the stores.
        TestSupport.online(true);
        // Back online, up to 25 s is allowed for the retry to send both jobs. Then the check-in
        // store must be empty and the service must have stopped itself.
        assertTrue(TestSupport.waitFor(() -> backend.records("checkin").size() == 1
                && backend.records("checkout").size() == 1, 25000));
        assertEquals("3", backend.records("checkin").get(0).get("units_count"));
        assertTrue(TestSupport.waitFor(() -> offMainThread(() -> service.checkInRunner.jobStore.getAll()).isEmpty()));
        assertTrue(TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf(), 5000));
        // The event history lists the check-in under the event's name.
        assertTrue(TestSupport.waitFor(() -> historyRows().stream()
                .anyMatch(item -> "e-1".equals(item.eventId) && "Spring Reset".equals(item.eventName))));
    }

    @Test
    public void theHistoryListsEventsAndATapOpensTheirTimes() throws Exception {
        // A check-in and check-out for "e-1" plus a check-in for "e-2" give exactly two history
        // rows, as the wait asserts.
        EventLog.checkedIn(app, "e-1", "Spring Reset");
        EventLog.checkedOut(app, "e-1");
        EventLog.checkedIn(app, "e-2", "Manager Walk");
        assertTrue(TestSupport.waitFor(() -> historyRows().size() == 2));

        EventHistoryFragment history = TestSupport.open(EventHistoryFragment.class, null);
        assertTrue(TestSupport.waitFor(() -> history.adapter.getItemCount() == 2));
        // The list is measured and laid out at a fixed size so it creates its rows. If no row
        // shows "Spring Reset", row stays null and the status check throws.
        RecyclerView list = history.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Spring Reset".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.event_name)).getText())) {
                row = list.getChildAt(i);
            }
        }
        assertEquals(EventLog.CHECKED_OUT, ((TextView) row.findViewById(R.id.event_status)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.hours)).getText().toString().endsWith("hrs"));
        // Tapping the row's top view starts TimeTrackingFragment with "eventID" set to "e-1".
        // Opening it with that intent shows one time entry and the event's name in the toolbar.
        row.findViewById(R.id.top).performClick();
        Intent times = shadowOf(history).getNextStartedActivity();
        assertEquals(TimeTrackingFragment.class.getName(), times.getComponent().getClassName());
        assertEquals("e-1", times.getStringExtra("eventID"));

        TimeTrackingFragment tracking = TestSupport.open(TimeTrackingFragment.class, times);
        assertTrue(TestSupport.waitFor(() -> tracking.adapter.getItemCount() == 1));
        assertTrue(TestSupport.waitFor(() -> "Spring Reset".contentEquals(((TextView) tracking.findViewById(R.id.toolbar_title)).getText())));
        // Each screen's back view finishes that screen.
        tracking.findViewById(R.id.back).performClick();
        assertTrue(tracking.isFinishing());

        history.findViewById(R.id.back).performClick();
        assertTrue(history.isFinishing());
    }
}
