package app.checkin;

import com.google.android.gms.location.LocationResult;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Results are discarded. Nothing is submitted to the tracker.
 */
public final class MoveLocationCallback extends x5.b_2 {
    @Override
    public void b(LocationResult locationResult) {
        ToolBox.logger.log("moveLocationCallback");
    }
}
