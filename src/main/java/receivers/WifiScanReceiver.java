/*
 * When a Wi-Fi scan finishes, collects the network names into the tracker, then sets the flag that
 * triggers a fix.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.checkin.FusedLocationTracker;

import com.solmelix.androidtoolbox.beta.service.LocationTracker;

/**
 * A finished Wi-Fi scan: the tracker collects the network names, and the next fix carries them.
 */
public final class WifiScanReceiver extends BroadcastReceiver {
    public final LocationTracker tracker;

    public WifiScanReceiver(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Names are collected before the flag is set, so the fix the flag triggers already carries
        // them.
        tracker.collectScanSsids();
        FusedLocationTracker.setSsidScanned(true);
    }
}
