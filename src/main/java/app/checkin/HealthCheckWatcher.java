/*
 * Lazily created singleton whose Timers keep one pending HealthCheckTimeout per key on a single
 * timer thread.
 */
package app.checkin;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches that location fixes keep coming: each fix schedules a timeout under a key, replacing
 * the one before, so a timeout fires only after a silence of DELAY_MILLIS.
 */
public final class HealthCheckWatcher {
    /**
     * 15 min × 60 s × 1000 ms = 900,000 ms.
     */
    public static final long DELAY_MILLIS = 15 * 60 * 1000L;
    private static HealthCheckWatcher instance;
    public final Timers timers = new Timers();

    public static synchronized HealthCheckWatcher getInstance() {
        if (instance == null) {
            instance = new HealthCheckWatcher();
        }
        return instance;
    }

    public static final class Timers {
        /**
         * A daemon thread, so a pending check never keeps the process alive.
         */
        private final Timer timer = new Timer("health-check", true);
        private final Map<String, TimerTask> tasks = new HashMap<>();

        public synchronized void schedule(String key, TimerTask task) {
            // put returns the task it replaced, and cancelling it does nothing if it already ran.
            // Each call needs a new task, because Timer rejects a task that was scheduled or
            // cancelled before.
            TimerTask old = tasks.put(key, task);
            if (old != null) {
                old.cancel();
            }
            timer.schedule(task, DELAY_MILLIS);
        }
    }
}
