package app.checkin;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Results are discarded. Nothing is submitted to the tracker.
 */
public final class MoveLocationCallback extends LocationCallback {
    @Override
    public void onLocationResult(LocationResult locationResult) {
        ToolBox.logger.log("moveLocationCallback");
    }
}
