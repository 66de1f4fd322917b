/*
 * Shared no-op callback for alert buttons that need no action.
 */
package dialogs;

import app.checkin.AppUtils;

/**
 * Alert buttons that only close their alert.
 */
public final class AlertActions {
    public static final AppUtils.Callback CLOSE = () -> { };
}
