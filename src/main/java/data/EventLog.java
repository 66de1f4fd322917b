/*
 * Records check-ins and check-outs in two Room databases on one background thread. checkedIn finds
 * or creates the EventHistoryItem, sets it to Checked in and adds a new open EventTime span.
 * checkedOut sets the item to Checked out and stamps every open span of that event. Each task
 * opens its database through events or times and closes it before the next step.
 */
package data;

import android.content.Context;

import androidx.room.Room;

import com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventDataDatabase;
import com.solmelix.androidtoolbox.beta.restapis.persistance.database.EventTimeDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the event history: a check-in adds or reopens the event in EventData and opens a span in
 * EventTime; a check-out marks the event and closes its open span.
 */
public final class EventLog {
    public static final String CHECKED_IN = "Checked in";
    public static final String CHECKED_OUT = "Checked out";
    /**
     * A single worker runs the tasks one at a time in call order, so a check-out never overtakes
     * the check-in queued before it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EventLog() {
    }

    /**
     * Builds a new database handle on every call, using the application context so no screen is
     * held; the caller must close it.
     */
    public static EventDataDatabase events(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), EventDataDatabase.class, "EventData").build();
    }

    public static EventTimeDatabase times(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), EventTimeDatabase.class, "EventTime").build();
    }

    public static void checkedIn(Context context, String eventId, String eventName) {
        // Taken on the calling thread, so the stored time is when the call was made, not when the
        // worker reached the task.
        long now = System.currentTimeMillis();
        executor.execute(() -> {
            EventDataDatabase events = events(context);
            EventHistoryItem item = find(events, eventId);
            // An event seen before keeps its first name and startTime; only its status is reset.
            if (item == null) {
                item = new EventHistoryItem();
                item.eventId = eventId;
                item.eventName = eventName;
                item.startTime = now;
            }
            item.eventStatus = CHECKED_IN;
            events.events().insert(item);
            events.close();
            EventTimeDatabase times = times(context);
            EventTime span = new EventTime();
            span.eventId = eventId;
            span.startTime = now;
            times.times().insert(span);
            times.close();
        });
    }

    /**
     * An unknown eventId changes no status, but any open spans of that id are still closed.
     */
    public static void checkedOut(Context context, String eventId) {
        long now = System.currentTimeMillis();
        executor.execute(() -> {
            EventDataDatabase events = events(context);
            EventHistoryItem item = find(events, eventId);
            if (item != null) {
                item.eventStatus = CHECKED_OUT;
                events.events().insert(item);
            }
            events.close();
            EventTimeDatabase times = times(context);
            for (EventTime span : times.times().getAll()) {
                // Every open span of the event is closed, so two check-ins with no check-out
                // between them both end at the same now.
                if (eventId.equals(span.eventId) && span.endTime == 0) {
                    span.endTime = now;
                    times.times().insert(span);
                }
            }
            times.close();
        });
    }

    /**
     * Linear scan of all rows that returns the first whose eventId matches, or null when none
     * does.
     */
    private static EventHistoryItem find(EventDataDatabase events, String eventId) {
        for (EventHistoryItem item : events.events().getAll()) {
            if (item.eventId.equals(eventId)) {
                return item;
            }
        }
        return null;
    }
}
