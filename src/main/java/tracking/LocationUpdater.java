/*
 * A timed fix request, the end of the refresh, and a one-off refresh.
 */
package tracking;

/**
 * What the short-interval refresh thread asks of the tracker.
 */
public interface LocationUpdater {
    void updateCurrentLocation(long millis, Runnable retry);

    void endRefresh(Runnable runnable);

    void refreshLocation(Runnable runnable);
}
