package app.checkin;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Passes each result's location to the tracker. submitCurrentLocation copes with a null location.
 */
public final class FusedLocationCallback extends LocationCallback {
    public final FusedLocationTracker tracker;

    @Override
    public void onLocationResult(LocationResult locationResult) {
        ToolBox.logger.log("LocationCallback");
        tracker.submitCurrentLocation(locationResult.getLastLocation());
    }

    public FusedLocationCallback(FusedLocationTracker tracker) {
        this.tracker = tracker;
    }
}
