package app.checkin;

import android.location.Location;

import androidx.lifecycle.p_2;

/**
 * Keeps track of application level state
 */
public final class AppState {
    /**
     * One shared instance, created when the class loads. Callers read and set flags through
     * INSTANCE.
     */
    public static final AppState INSTANCE;
    public Location lastLocation;
    public String sessionId;
    public String sessionToken;
    public p_2<Boolean> trackingActive;
    public p_2<Boolean> trackingPending;
    public p_2<Boolean> permissionDenied;
    public p_2<Boolean> loginRequired;
    public p_2<Boolean> gpsEnabled;
    public p_2<Boolean> networkAvailable;
    public p_2<Boolean> tokenExpired;
    public p_2<Boolean> loggedOut;
    public p_2<Boolean> locationShared;
    public p_2<Boolean> adminMode;
    public p_2<Boolean> appReady;
    public String lastMessage;
    public p_2<String> statusMessage;

    static {
        INSTANCE = new AppState();
    }

    public AppState() {
        p_2 activeData = new p_2();
        trackingActive = activeData;
        this.trackingPending = new p_2();
        this.permissionDenied = new p_2();
        this.loginRequired = new p_2();
        // Only gpsEnabled (false) and appReady (true) start with a value. The other holders start
        // without one.
        this.gpsEnabled = new p_2(false);
        this.networkAvailable = new p_2();
        this.tokenExpired = new p_2();
        this.loggedOut = new p_2();
        this.locationShared = new p_2();
        this.adminMode = new p_2();
        this.appReady = new p_2(true);
        // Starts empty, so readers never see null before the first message.
        this.lastMessage = "";
        this.statusMessage = new p_2();
    }

    public final void markPending() {
        this.trackingPending.k(true);
    }

    /**
     * Sets only loginRequired and networkAvailable to false. Every other flag keeps its value.
     */
    public final void resetState() {
        loginRequired.k(false);
        networkAvailable.k(false);
    }

    public final void startTracking() {
        this.locationShared.k(true);
    }

    public final void stopTracking() {
        this.locationShared.j(false);
    }
}
