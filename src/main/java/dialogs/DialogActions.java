/*
 * Shared no-op callback for dialog buttons that need no action.
 */
package dialogs;

import app.checkin.AppUtils;

/**
 * Alert buttons that only dismiss their dialog.
 */
public final class DialogActions {
    public static final AppUtils.Callback DISMISS = () -> { };
}
