/*
 * Callback handed to AppUtils. run logs the choice before stopping tracking, so the log records
 * the user's choice even if stopping fails.
 */
package app.dispatch;

import android.content.Context;

import app.checkin.AppUtils;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * The "end tracking" answer of the dialog that a notification's end-tracking action opens:
 * location tracking stops.
 */
public final class ScanActionObserver implements AppUtils.Callback {
    public final Context context;
    public final int kind;

    public ScanActionObserver(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        ToolBox.logger.log("LOCATION_TRACKING: ended by the user from the notification");
        AppUtils.stopLocationTracking();
    }
}
