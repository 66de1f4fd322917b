/*
 * Names the messages passed through the location event hub; new constants go at the end, since
 * inserting one earlier shifts the ordinals that LocationTracker dispatches on.
 */
package actions;

/**
 * Messages of the location event hub. LocationTracker dispatches on the ordinal, so the order of
 * the constants is fixed: 0 start, 1 stop, 4 refresh the current fix, 5 short-interval updates.
 */
public enum LocationAction {
    StartLocationTracking,
    StopLocationTracking,
    StartSuccess,
    ShutdownSuccess,
    RefreshCurrentLocation,
    StartShortIntervalLocationUpdate,
    ShortIntervalLocationUpdateBegins,
    ShortIntervalLocationUpdateEnds
}
