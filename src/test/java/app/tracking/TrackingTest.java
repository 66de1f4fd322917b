/*
 * Tests background tracking. LocationTracker is created as a service in setUp, AppUtils starts and
 * stops it, and GPS fixes are delivered through the shadow LocationManager. Each fix is checked by
 * what follows it: track records on the backend, check-in and drop-in prompts, a checkout for a
 * mock location, token renewal or events on the hub. Socket connections and logouts are counted
 * through TestSupport.socket(), and tearDown waits for the socket to connect and then to
 * disconnect. Push messages and notification actions go straight through the Firebase service and
 * NotificationReceiver, and the last test checks what a crash report holds.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import actions.LocationAction;
import app.TestSupport;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.CheckInUtil;
import backend.Backend;
import events.EventSubscriber;

import com.bugsnag.android.Bugsnag;
import com.google.firebase.messaging.RemoteMessage;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.errorpages.FakeLocationErrorPage;
import com.solmelix.androidtoolbox.beta.receiver.NotificationReceiver;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import com.solmelix.androidtoolbox.beta.service.ToolboxFirebaseMessagingService;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;
import com.solmelix.androidtoolbox.beta.view.Splash;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private Application app;
    private Backend backend;
    private LocationTracker tracker;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.device();
        TestSupport.login("ada@example.com", "secret1");
        TestSupport.provider("p-1");
        // CheckInPrompt.isActive is static, so it is cleared here to keep state from an earlier
        // test out of this one.
        CheckInPrompt.isActive = false;
        // Created before tracking starts, so the checks on trackingEnabled and its receivers read
        // this instance.
        tracker = Robolectric.buildService(LocationTracker.class).create().get();
    }

    @After
    public void tearDown() {
        // Tracking ends as a user would end it: after the socket has connected, and before the
        // next test connects again.
        if (tracker.trackingEnabled) {
            // Waiting for exactly one connection first means the stop below has a live connection
            // to close, and the wait of up to 12 s for zero connections then confirms it closed.
            TestSupport.waitFor(() -> TestSupport.socket().connections.get() == 1);
        }
        AppUtils.stopLocationTracking();
        TestSupport.waitFor(() -> TestSupport.socket().connections.get() == 0, 12000);
        TestSupport.closeAll();
    }

    private Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Each fix carries a 5 m accuracy and the current wall-clock time.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The next fix, after the two minutes the tracker waits at least between fixes. */
    private void send(Location location) {
        // Advancing the main looper 121 s, one second past the two-minute gap, lets the tracker
        // accept the next fix.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // Stamped after the idle, so the elapsed time matches the advanced clock.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    private Intent nextStarted(String className) {
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Drains activities started meanwhile that are not the wanted class, so an earlier
            // start cannot hide the match; the result stays null if none appears before waitFor
            // gives up.
            while (next != null && !next.getComponent().getClassName().equals(className)) {
                next = shadowOf(app).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    @Test
    public void startAndStopTracking() {
        AppUtils.startLocationTracking();
        assertTrue(tracker.trackingEnabled);
        assertNotNull(tracker.batteryReceiver);
        assertNotNull(tracker.wifiScanReceiver);
        // Starting tracking registers GPS updates, and stopping removes them again.
        assertFalse(shadowOf(app.getSystemService(LocationManager.class))
                .getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(TestSupport.waitFor(() -> TestSupport.socket().connections.get() == 1));

        // Counted before stopping, so the check below expects exactly one new logout.
        int logouts = TestSupport.socket().logouts.size();
        AppUtils.stopLocationTracking();
        assertFalse(tracker.trackingEnabled);
        assertTrue(shadowOf(app.getSystemService(LocationManager.class))
                .getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(TestSupport.waitFor(() -> TestSupport.socket().logouts.size() == logouts + 1));
        assertTrue(TestSupport.waitFor(() -> TestSupport.socket().connections.get() == 0));
    }

    @Test
    public void fixesArePostedAndAnEventNearbyOpensTheCheckIn() {
        // The check-in code starts its prompts from this context.
        CheckInUtil.appContext = TestSupport.open(NavigationDrawer.class, null);
        AppUtils.startLocationTracking();
        // The first fix at 40.0, -70.0 only produces one record under track.
        send(fix(40.0, -70.0));
        assertTrue(TestSupport.waitFor(() -> backend.records("track").size() == 1));
        // The fix at 40.7128, -74.006 is near event e-1, so a check-in prompt opens with support
        // requests allowed.
        send(fix(40.7128, -74.006));
        Intent prompt = nextStarted(CheckInPrompt.class.getName());
        assertNotNull(prompt);
        assertEquals("e-1", prompt.getStringExtra("event"));
        assertTrue(prompt.getBooleanExtra("allow_support_request", false));

        // The fix at 40.758, -73.9855 opens a drop-in prompt for location l-7.
        send(fix(40.758, -73.9855));
        Intent dropIn = nextStarted(CheckInPrompt.class.getName());
        assertEquals("l-7", dropIn.getStringExtra("location_id"));

        // The brand's socket server can push the same answer.
        Map<String, Object> push = new HashMap<>();
        push.put("action", "manager_drop_in");
        push.put("location_id", "l-8");
        push.put("location_body", "Store 8");
        // A socket push with action manager_drop_in opens the same prompt for l-8 without any fix.
        TestSupport.socket().notifyDevice(push);
        assertEquals("l-8", nextStarted(CheckInPrompt.class.getName()).getStringExtra("location_id"));
    }

    @Test
    public void aMockLocationDuringACheckInChecksOut() {
        TestSupport.open(NavigationDrawer.class, null);
        AppUtils.startLocationTracking();
        // Marks e-1 as an active request, so the mock fix arrives during a check-in.
        ToolBox.settings.addActiveRequest("e-1");
        Location mock = fix(40.7128, -74.006);
        Bundle extras = new Bundle();
        // The mockLocation extra flags the fix as mocked, which during the check-in leads to a
        // checkout POST and the fake-location error page.
        extras.putBoolean("mockLocation", true);
        mock.setExtras(extras);
        send(mock);
        assertTrue(TestSupport.waitFor(() -> backend.requests.contains("POST /api/v3/mobile/location/checkout")));
        assertNotNull(nextStarted(FakeLocationErrorPage.class.getName()));
    }

    @Test
    public void aCancelledCheckInIsPromptedAgainLater() {
        CheckInUtil.appContext = TestSupport.open(NavigationDrawer.class, null);
        AppUtils.startLocationTracking();
        send(fix(40.7128, -74.006));
        assertNotNull(nextStarted(CheckInPrompt.class.getName()));
        // The user cancels the prompt; 30 s later it opens again.
        AppState.INSTANCE.adminMode.setValue(true);
        // After 29 s nothing has started; at 31 s, past the 30 s delay, the prompt for e-1 opens
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent again = nextStarted(CheckInPrompt.class.getName());
        assertEquals("e-1", again.getStringExtra("event"));
    }

    @Test
    public void shortIntervalUpdatesBeginAndEnd() {
        List<Object> messages = new CopyOnWriteArrayList<>();
        // Collects every message posted on the hub so the begin and end events can be waited for.
        ToolBox.getEventHub().register(new EventSubscriber() {
            @Override
            public void handleMessage(Object message) {
                messages.add(message);
            }
        });
        AppUtils.startLocationTracking();
        send(fix(40.0, -70.0));
        // Shortens the refresh interval to 50 ms so the short-interval run ends within the 30 s
        // wait.
        location.LocationRefreshThread.intervalMillis = 50;
        ToolBox.getEventHub().post(LocationAction.StartShortIntervalLocationUpdate);
        assertTrue(TestSupport.waitFor(() -> messages.contains(LocationAction.ShortIntervalLocationUpdateBegins)));
        assertTrue(TestSupport.waitFor(() -> messages.contains(LocationAction.ShortIntervalLocationUpdateEnds), 30000));
    }

    @Test
    public void aTokenAboutToExpireIsRenewed() {
        // Expiry is set 1,800,000 ms (30 minutes) ahead, and the first fix then triggers a
        // token-refresh request.
        app.getSharedPreferences("sessionPreference", 0).edit()
                .putLong("key_expiration", System.currentTimeMillis() + 1800000L).commit();
        // Saved so the test can prove the refresh replaced the header.
        String before = ToolBox.settings.getAuthHeader();
        AppUtils.startLocationTracking();
        send(fix(40.0, -70.0));
        assertTrue(TestSupport.waitFor(() -> backend.requests.contains("POST /api/v3/mobile/auth/token-refresh")));
        assertTrue(TestSupport.waitFor(() -> !before.equals(ToolBox.settings.getAuthHeader())));
        assertEquals(104, ToolBox.settings.getTokenStatus());
    }

    @Test
    public void pushMessagesBecomeNotificationsAndTheirActionsWork() {
        ToolboxFirebaseMessagingService messaging = Robolectric.buildService(ToolboxFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "New message");
        data.put("message", "Are you on site?");
        data.put("action", "chat");
        data.put("room_id", "room-9");
        data.put("chatLink", backend.baseUrl() + "/chats/room-9");
        // A chat data message becomes notification 99 on the fb_notification_channel_id channel.
        messaging.onMessageReceived(new RemoteMessage("sender", data));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(99);
        assertEquals("fb_notification_channel_id", shown.getChannelId());
        // Tapping the notification opens Splash with the chat link.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/chats/room-9", open.getStringExtra("chatLink"));

        Intent reply = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("key_reply", "On my way");
        // The typed reply is added to the action's intent under key_reply, as RemoteInput does,
        // and the receiver then posts it as a chat record.
        RemoteInput.addResultsToIntent(shown.actions[0].getRemoteInputs(), reply, typed);
        new NotificationReceiver().onReceive(app, reply);
        assertTrue(TestSupport.waitFor(() -> backend.records("chat").size() == 1));
        assertEquals("On my way", backend.records("chat").get(0).get("message"));

        // An end_tracking broadcast brings up the main screen with navTo set to endTracking.
        new NotificationReceiver().onReceive(app, new Intent("end_tracking"));
        Intent main = nextStarted(NavigationDrawer.class.getName());
        assertEquals("endTracking", main.getStringExtra("navTo"));
    }

    @Test
    public void crashReportsCarryTheUserAndProvider() throws Exception {
        // ada signs in on the login form, which keeps her one provider, then a thread of the app crashes.
        TestSupport.signIn("ada@example.com", "secret1");
        // The provider name is stored after sign-in, so the test waits for it before the crash.
        assertTrue(TestSupport.waitFor(() -> "Northwind Retail".equals(
                app.getSharedPreferences("sessionPreference", 0).getString("provider_name", ""))));
        IllegalStateException crash = new IllegalStateException("boom");
        // An uncaught exception on a plain thread goes to the installed uncaught-exception
        // handler; join returns only after the thread, handler included, has ended, so the event
        // exists before the checks.
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();
        assertEquals(crash, Bugsnag.getLastEvent().getOriginalError());
        // The event carries user id u-100 with the same display name in the next two slots, and
        // the provider name and id p-1 as provider metadata.
        assertEquals("u-100", Bugsnag.getLastEvent().getUser()[0]);
        assertEquals("Ada Tester", Bugsnag.getLastEvent().getUser()[1]);
        assertEquals("Ada Tester", Bugsnag.getLastEvent().getUser()[2]);
        assertEquals("Northwind Retail", Bugsnag.getLastEvent().getMetadata("provider", "Name"));
        assertEquals("p-1", Bugsnag.getLastEvent().getMetadata("provider", "Id"));
    }
}
