/*
 * Holds one shared set of observable app flags, plus a few plain fields such as the last location,
 * session id and chat link, reached through INSTANCE. Code elsewhere changes these LiveData
 * holders and observers react to them. markPending, resetState and endSession use postValue, which
 * any thread may call and which delivers on the main thread later, while startSession uses
 * setValue.
 */
package app.checkin;

import android.location.Location;

import androidx.lifecycle.MutableLiveData;

/**
 * Keeps track of application level state
 */
public final class AppState {
    /**
     * The shared instance, built once in the static block; the constructor is public, so any
     * separately made instance would not share these values.
     */
    public static final AppState INSTANCE;
    public Location lastLocation;
    public String sessionId;
    public String chatLink;
    public MutableLiveData<Boolean> trackingActive;
    public MutableLiveData<Boolean> trackingPending;
    public MutableLiveData<Boolean> permissionDenied;
    public MutableLiveData<Boolean> loginRequired;
    public MutableLiveData<Boolean> screenShareActive;
    public MutableLiveData<Boolean> networkAvailable;
    public MutableLiveData<Boolean> tokenExpired;
    public MutableLiveData<Boolean> loggedOut;
    public MutableLiveData<Boolean> sessionEnded;
    public MutableLiveData<Boolean> adminMode;
    public MutableLiveData<Boolean> appReady;
    public String lastMessage;
    public MutableLiveData<String> statusMessage;

    static {
        INSTANCE = new AppState();
    }

    public AppState() {
        this.trackingActive = new MutableLiveData();
        this.trackingPending = new MutableLiveData();
        this.permissionDenied = new MutableLiveData();
        this.loginRequired = new MutableLiveData();
        // Only screenShareActive (false) and appReady (true) start with a value. The other holders start
        // without one.
        this.screenShareActive = new MutableLiveData(false);
        this.networkAvailable = new MutableLiveData();
        this.tokenExpired = new MutableLiveData();
        this.loggedOut = new MutableLiveData();
        this.sessionEnded = new MutableLiveData();
        this.adminMode = new MutableLiveData();
        this.appReady = new MutableLiveData(true);
        // Starts as an empty string rather than null, so readers can use it before any message is
        // stored.
        this.lastMessage = "";
        this.statusMessage = new MutableLiveData();
    }

    public final void markPending() {
        this.trackingPending.postValue(true);
    }

    public final void resetState() {
        loginRequired.postValue(false);
        networkAvailable.postValue(false);
    }

    public final void endSession() {
        this.sessionEnded.postValue(true);
    }

    public final void startSession() {
        // setValue applies false at once and notifies observers before returning, so LiveData
        // requires this call to run on the main thread.
        this.sessionEnded.setValue(false);
    }
}
