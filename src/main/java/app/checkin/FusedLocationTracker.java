package app.checkin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.errorpages.FakeLocationErrorPage;
import com.solmelix.androidtoolbox.beta.model.SocketData;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiError;
import app.api.ApiRequest;
import app.api.RefreshCallback;
import app.api.ResponseCallback;
import app.api.TokenRefresh;
import com.solmelix.androidtoolbox.beta.service.NetworkService;
import data.EventLog;
import entity.CheckOutJob;
import app.dispatch.CallbackDispatcher;
import app.dispatch.TransportCallback;
import zenvafen.EncryptedFileLogger;
import zenvafen.LogWriter;
import support.FusedTrackerSupport;
import permissions.PermissionDeniedAction;
import tracking.LocationUpdater;
import tracking.UpdateHandle;

/**
 * Receives location fixes, sends them to the check-in API with nearby Wi-Fi names when enabled,
 * and handles the responses and token refresh.
 */
public final class FusedLocationTracker implements ResponseCallback, RefreshCallback, LocationUpdater {
    /** The check-out being sent. */
    public CheckOutJob pendingCheckOut;

    /**
     * Static, so every tracker instance shares one scan flag. It starts false.
     */
    public static MutableLiveData<Boolean> wifiScanned = new MutableLiveData<>(Boolean.FALSE);

    public final LocationTracker locationTracker;
    public LocationRequest locationRequest;
    public FusedLocationCallback locationCallback;
    public MoveLocationCallback moveLocationCallback;
    public Location lastLocation;
    public UpdateHandle tokenRefresher;
    public boolean isUpdating = false;

    public FusedLocationTracker(LocationTracker locationTracker) {
        LocationRequest request = LocationRequest.create();
        request.setInterval(240000L);
        request.setFastestInterval(120000L);
        request.setPriority(100);
        this.locationRequest = request;

        LocationRequest movementLocationRequest = LocationRequest.create();
        movementLocationRequest.setInterval(0L);
        movementLocationRequest.setFastestInterval(0L);
        movementLocationRequest.setSmallestDisplacement(10.0F);
        movementLocationRequest.setPriority(100);

        this.locationCallback = new FusedLocationCallback(this);
        this.moveLocationCallback = new MoveLocationCallback();

        // Every new tracker resets the shared flag, dropping any earlier true value.
        setSsidScanned(false);
        LiveData<Boolean> ssidScanned = wifiScanned;
        boolean hasObservers = ssidScanned.hasObservers();

        // observe the scan flag only once
        if (!hasObservers) {
            ssidScanned.observeForever(new PermissionDeniedAction(this, 6));
        }
        this.locationTracker = locationTracker;
    }

    public FusedLocationProviderClient fusedClient;

    @SuppressLint("MissingPermission")
    public void refreshCurrentLocation() {
        // Does nothing until fusedClient is set. The result goes to TransportCallback with code
        // 10.
        if (fusedClient != null) {
            UpdateLocationToken updateCancellationToken = new UpdateLocationToken();
            fusedClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, updateCancellationToken).addOnSuccessListener(new TransportCallback(this, 10));
        }
    }

    public void showFakeLocationErrorPage() {
        // FLAG_ACTIVITY_NEW_TASK lets the page start from any context, not only an activity task.
        Intent intent = new Intent(ToolBox.instance.getApplicationContext(), FakeLocationErrorPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ToolBox.currentActivity.startActivity(intent);
    }

    /**
     * Entry point for every fix. The token status is checked first, so a null location can still
     * trigger a refresh.
     */
    public void submitCurrentLocation(Location location) {
        // Stored before any check so that onTokenRefreshed can resend this same fix after a
        // refresh.
        lastLocation = location;
        int tokenStatus = ToolBox.settings.getTokenStatus();
        ToolBox.logger.logWithTag("FusedTracking.submitCurrentLocation", "TokenStatus:" + tokenStatus);

        // For these two statuses the fix is dropped and nothing is retried.
        if (107 == tokenStatus || 105 == tokenStatus) {
            return;
        }

        // Nothing is sent now. After a successful refresh, onTokenRefreshed resubmits
        // lastLocation.
        if (106 == tokenStatus) {
            TokenRefresh tokenRefresh = TokenRefresh.getInstance2();
            tokenRefresh.requestRefresh(this, 444444);
            return;
        }

        if (location == null) {
            return;
        }

        // A fix counts as mock only when its extras hold "mockLocation" set to true. Missing
        // extras count as real.
        boolean mockLocation = location.getExtras() != null && location.getExtras().getBoolean("mockLocation", false);

        if (!mockLocation) {
            // When logged out, a real fix is only stored and is never sent.
            if (ToolBox.settings.isLoggedIn()) {
                HealthCheckWatcher waiter = HealthCheckWatcher.getInstance();
                // The health-check timer is scheduled on every real fix that is sent.
                waiter.timers.schedule("health_check", new HealthCheckTimeout(waiter));

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                double accuracy = location.getAccuracy();
                String result = "Latitude: " + latitude + "\n" +
                        "Longitude: " + longitude + "\n" +
                        "Accuracy: " + accuracy;

                ToolBox.logger.log("FusedTracking::submitCurrentLocation \n @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                ToolBox.logger.log("FusedTracking::submitCurrentLocation location" + result);
                ToolBox.showBrandedToast("Fused\n"+result);

                AppState.INSTANCE.lastLocation = location;
                String lat = String.valueOf(longitude);
                String lng = String.valueOf(latitude);
                String[] coordinates = {lat, lng};
                Map<String, Object> recordedLocation = new HashMap<>();
                recordedLocation.put("coordinates", coordinates);

                // Whole seconds, truncated. For example, 12345678 ms becomes 12345.
                Long recordedAt = System.currentTimeMillis() / 1000;
                final Map<String, Object> json = new HashMap<>();
                Map<String, Object> locationMap = new HashMap<>();
                locationMap.put("coordinates", recordedLocation);
                locationMap.put("recorded_at", String.valueOf(recordedAt));
                // Speed, altitude and accuracy are all sent as strings, not numbers.
                locationMap.put("speed", String.valueOf(location.getSpeed()));
                locationMap.put("altitude", String.valueOf(location.getAltitude()));
                locationMap.put("accuracy", String.valueOf(location.getAccuracy()));
                json.put("location", locationMap);

                ToolBox.logger.log("FusedTracking::sc: " + (locationTracker.wifiManager.isWifiEnabled() ? "Connected" : "Not Connected"));
                // The flag is sent even when no Wi-Fi names follow it.
                json.put("ssid_scanned", wifiScanned.getValue());

                // Names are collected only when Wi-Fi is on and a scan has been flagged. Otherwise
                // the request carries no name list.
                if (locationTracker.wifiManager.isWifiEnabled() && wifiScanned.getValue()) {
                    locationTracker.collectScanSsids();
                    //add all available wifi names in json
                    List<String> scanSsids = locationTracker.scanSsids;
                    ToolBox.showBrandedToast("Available WIFI count: " + scanSsids.size() + "\nlist: " + scanSsids.toString());
                    ToolBox.logger.log("Length: " + scanSsids.size()+ "\nlist: " + scanSsids.toString());

                    //log the currently connected wifi
                    String connectedWifi = NetworkUtil.getConnectedWifiName(locationTracker);
                    if(connectedWifi!=null){
                        ToolBox.logger.log("FusedTracking::submitCurrentLocation connected Wifi Name: "+ connectedWifi);
                    }else{
                        ToolBox.logger.log("FusedTracking::submitCurrentLocation Wifi is not connected");
                    }

                    ToolBox.logger.log("FusedTracking::submitCurrentLocation: append all available wifi names " +
                            scanSsids.toString());
                    // The key is left out when the scan found nothing.
                    if(scanSsids.size() > 0){
                        json.put("available_wifi_names", scanSsids);
                    }
                    // Cleared after use, so later fixes carry no names until the flag is set
                    // again.
                    setSsidScanned(false);
                }
                // Handled in onSuccess under code 3333.
                new ApiRequest(this, ToolBox.getRestClient().trackLocation(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), json), 3333);
            }
        } else {
            // If the page has already been shown, a mock fix is ignored completely.
            if (!FakeLocationErrorPage.fakeLocationShown) {
                ToolBox.logger.log("FusedTracker: show Location Error Page");

                // With active requests, a checkout is sent first, and the error page follows its
                // success under code 4444.
                if (ToolBox.settings.hasActiveRequests()) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Long recorded_at = System.currentTimeMillis() / 1000;

                    // copies of the active request ids, taken under the session lock
                    SessionManager sessionManager = ToolBox.settings;
                    Set<String> activeRequests;
                    // The set is copied under the session lock so that it cannot change while
                    // being copied.
                    synchronized (sessionManager) {
                        activeRequests = new HashSet<>(sessionManager.activeRequests);
                    }
                    SessionManager sizeSessionManager = ToolBox.settings;
                    Set<String> activeRequestsForSize;
                    synchronized (sizeSessionManager) {
                        activeRequestsForSize = new HashSet<>(sizeSessionManager.activeRequests);
                    }

                    // A HashSet keeps no order, so when several requests are active, which id is
                    // sent first is not fixed.
                    String[] toArray = activeRequests.toArray(new String[activeRequestsForSize.size()]);
                    pendingCheckOut = new CheckOutJob();
                    pendingCheckOut.eventId = toArray[0];
                    pendingCheckOut.latitude = String.valueOf(latitude);
                    pendingCheckOut.longitude = String.valueOf(longitude);
                    pendingCheckOut.timestamp = recorded_at;
                    new ApiRequest(this, ToolBox.getRestClient().checkOut(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), String.valueOf(latitude), String.valueOf(longitude), toArray[0], recorded_at), 4444);
                } else {
                    showFakeLocationErrorPage();
                }
            }
        }
    }

    @Override
    public void updateCurrentLocation(long millis, Runnable retry) {
        LogWriter memoryLogger = FusedTrackerSupport.getLogger(this);
        ((EncryptedFileLogger) memoryLogger).write("FusedTracker:: Updated Current Location: " + millis);

        SessionManager sessionManager = ToolBox.settings;
        if (sessionManager.isLoggedIn()) {
            if (fusedClient != null) {
                MovementLocationToken movementLocationToken = new MovementLocationToken();
                fusedClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, movementLocationToken).addOnSuccessListener(new CallbackDispatcher(this, 13));
            }
        } else {
            ((EncryptedFileLogger) FusedTrackerSupport.getLogger(this)).write("FusedTracker:: Cancel updating current Location");
            // Stops the refresher and clears isUpdating before the retry runs.
            tokenRefresher.cancel();
            this.isUpdating = false;
            if (retry != null) {
                retry.run();
            }
        }
    }

    @Override
    public void onRefreshed() {
        ToolBox.logger.logWithTag("tokenRefresh Success", "token is updated.");
        if (lastLocation != null) {
            submitCurrentLocation(lastLocation);
        }
    }

    @Override
    public void onFailed() {
        ToolBox.logger.logWithTag("tokenRefresh Success", "TokenRefreshFailed.");
    }

    @Override
    public void endRefresh(Runnable runnable) {
        FusedTrackerSupport.runRefresh(this, runnable, "End Refreshing Current Location");
    }

    @Override
    public void refreshLocation(Runnable runnable) {
        FusedTrackerSupport.runRefresh(this, runnable, "Callback refreshing current location");
    }

    @Override
    public void onSuccess(final Response response, final int requestCode) {
        if (requestCode == 3333) {
            SocketData socketData = (SocketData) response.body();
            // A null body is ignored.
            if (socketData != null) {
                ToolBox.logger.logWithTag("Location Update Response", socketData.toString());

                // A drop-in takes precedence, and no check-in dialog is shown with it.
                if (socketData.isManagerDropIn()) {
                    AppUtils.launchDropInDialog(socketData.locationId, socketData.locationBody);
                } else if (socketData.isCheckInProcess() && socketData.isCheckIn() && socketData.isOpenDialog()) {
                    // The update handle is cancelled before the check-in dialog opens, and only
                    // when all three check-in flags are true.
                    FusedTrackerSupport.getUpdateHandle(this).cancel();
                    // Kept so that a cancelled check-in can be prompted again later.
                    ToolBox.settings.saveGeoEvent(socketData);
                    String eventId = socketData.eventId;
                    String eventName = socketData.eventName;
                    boolean isManagerEvent = socketData.isManagerEvent();
                    Boolean allow_support_requests = socketData.allow_support_requests;
                    // A missing value counts as false.
                    AppUtils.launchCheckInDialog(eventId, eventName, isManagerEvent, allow_support_requests == null ? false : allow_support_requests.booleanValue());
                }
            }
        }
        if (requestCode == 4444) {
            ToolBox.logger.logWithTag("REQUEST_CODE_LOCATION_CHECK_OUT Response", response.toString());
            EventLog.checkedOut(ToolBox.instance, pendingCheckOut.eventId);
            // The error page is shown whatever the checkout response contains.
            showFakeLocationErrorPage();
        }

    }

    @Override
    public void onFailure(Call apiCall, Throwable t, int requestCode) {
        ToolBox.logger.log("LocationTracker.onApiCrash." + requestCode);
        // A check-out that was not sent is stored and sent when the network is back.
        if (requestCode == 4444) {
            NetworkService.enqueue(ToolBox.instance, pendingCheckOut);
        }
    }

    @Override
    public void onApiError(Call apiCall, ApiError error, int requestCode) {
        ToolBox.logger.logWithTag("LocationTracker.onFailure." + requestCode, error.message);
    }


    /**
     * Changes the flag for all trackers, because it is static.
     */
    public static void setSsidScanned(boolean value) {
        wifiScanned.postValue(value);
    }


}
