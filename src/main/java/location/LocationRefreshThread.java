/*
 * Runs on its own thread. It asks the LocationUpdater for a fix count times, intervalMillis apart.
 * Then it calls endRefresh. cancel sets a flag and interrupts the sleep, so the loop ends without
 * endRefresh.
 */
package location;

import tracking.LocationUpdater;
import tracking.UpdateHandle;

/**
 * Short-interval location updates: asks the tracker for a fresh fix every intervalMillis, count
 * times, then ends the refresh and runs callback. cancel stops it early.
 */
public final class LocationRefreshThread extends Thread implements UpdateHandle {
    /**
     * Static, so every refresh thread shares both values; with 10000 and 6, requests go out at 0,
     * 10000 and so on up to 50000 ms, and endRefresh comes after one more sleep, near 60000 ms.
     */
    public static long intervalMillis = 10_000L;
    public static int count = 6;
    public final LocationUpdater updater;
    /**
     * Read inside run, so it must be set before start.
     */
    public Runnable callback;
    private volatile boolean cancelled;

    public LocationRefreshThread(LocationUpdater updater) {
        super("LocationRefreshThread");
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < count && !cancelled; i++) {
                // The first argument is the time since the refresh began, i times the interval.
                updater.updateCurrentLocation(i * intervalMillis, callback);
                Thread.sleep(intervalMillis);
            }
        } catch (InterruptedException e) {
            // An interrupt, which is how cancel stops a sleep, skips endRefresh.
            return;
        }
        if (!cancelled) {
            updater.endRefresh(callback);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        interrupt();
    }
}
