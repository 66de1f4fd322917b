package app.checkin;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class CancelButtonTinter implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    /**
     * Runs on show because the buttons do not exist before then.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // -2 is BUTTON_NEGATIVE, and -65536 is 0xFFFF0000, which is opaque red.
        this.dialog.getButton(-2).setTextColor(-65536);
    }

    public CancelButtonTinter(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
