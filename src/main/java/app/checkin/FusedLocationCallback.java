package app.checkin;

import com.google.android.gms.location.LocationResult;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Passes each result's location to the tracker. submitCurrentLocation copes with a null location.
 */
public final class FusedLocationCallback extends x5.b_2 {
    public final FusedLocationTracker tracker;

    @Override
    public void b(LocationResult locationResult) {
        ToolBox.logger.log("LocationCallback");
        tracker.submitCurrentLocation(locationResult.g());
    }

    public FusedLocationCallback(FusedLocationTracker tracker) {
        this.tracker = tracker;
    }
}
