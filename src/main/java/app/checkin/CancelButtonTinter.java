package app.checkin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

public final class CancelButtonTinter implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    /**
     * Runs on show because the buttons do not exist before then.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    public CancelButtonTinter(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
