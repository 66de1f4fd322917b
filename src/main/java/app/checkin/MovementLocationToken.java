package app.checkin;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Its two overrides only log and return constants.
 */
public final class MovementLocationToken extends CancellationToken {
    @Override
    public boolean isCancellationRequested() {
        // Logs and always returns false.
        ToolBox.logger.logWithTag("FusedTracker:", "movementfusedLocationClient isCancellationRequested");
        return false;
    }

    @Override
    public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
        // Logs and returns null. The given listener is never stored or called.
        ToolBox.logger.logWithTag("FusedTracker:", "movementfusedLocationClient onCanceledRequested");
        return null;
    }
}
