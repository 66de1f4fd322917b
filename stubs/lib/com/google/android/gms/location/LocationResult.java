// Stand-in for Google Play services' LocationResult (Play services cannot run here).
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    /**
     * One fix only; Play services' result holds a list.
     */
    public LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
