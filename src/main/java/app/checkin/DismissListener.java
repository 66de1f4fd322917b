/*
 * A shared, stateless click listener that closes the dialog it is attached to, whichever button
 * was pressed.
 */
package app.checkin;

import android.content.DialogInterface;

/**
 * Dismisses dialogs
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
