/*
 * Static helpers over FusedLocationTracker fields. newRefreshThread links a new thread to the
 * tracker as its tokenRefresher. getUpdateHandle returns that thread for cancelling. runRefresh
 * closes a refresh by logging, marking the tracker idle and running the end callback.
 */
package support;

import app.checkin.FusedLocationTracker;
import location.LocationRefreshThread;
import tracking.UpdateHandle;
import zenvafen.LogWriter;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Helpers of FusedLocationTracker for its short-interval refresh.
 */
public final class FusedTrackerSupport {

    /**
     * Ignores the tracker and returns the global logger.
     */
    public static LogWriter getLogger(FusedLocationTracker tracker) {
        return ToolBox.logger;
    }

    /**
     * A refresh thread for the tracker; the tracker keeps it as the handle that stops it.
     */
    public static LocationRefreshThread newRefreshThread(FusedLocationTracker tracker) {
        LocationRefreshThread thread = new LocationRefreshThread(tracker);
        // Stored before the caller starts the thread, so getUpdateHandle can cancel it at once.
        tracker.tokenRefresher = thread;
        return thread;
    }

    /**
     * Ends the refresh: logs why, marks the tracker idle and runs the end callback.
     */
    public static void runRefresh(FusedLocationTracker tracker, Runnable runnable, String message) {
        getLogger(tracker).logLine("FusedTracker:: " + message);
        // Cleared before the callback runs, so the callback already sees the tracker idle.
        tracker.isUpdating = false;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The running refresh, or one that does nothing when none runs.
     */
    public static UpdateHandle getUpdateHandle(FusedLocationTracker tracker) {
        UpdateHandle handle = tracker.tokenRefresher;
        // A no-op handle lets callers cancel without a null check.
        return handle != null ? handle : () -> { };
    }
}
