package app.checkin;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Its two overrides only log and return constants.
 */
public final class UpdateLocationToken extends e6.a_2 {
    @Override
    public boolean a() {
        // Logs and always returns false.
        ToolBox.logger.logWithTag("FusedTracker:", "updateLocation isCancellationRequested");
        return false;
    }

    @Override
    public e6.a_2 b(e6.g_2 listener) {
        // Logs and returns null. The given listener is never stored or called.
        ToolBox.logger.logWithTag("FusedTracker:", "updateLocation onCanceledRequested");
        return null;
    }
}
