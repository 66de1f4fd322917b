/*
 * On any button of the alert it is attached to, runs the callback when present, then dismisses the
 * dialog.
 */
package listeners;

import android.content.DialogInterface;

import app.checkin.AppUtils;

/**
 * Runs the callback of an alert's positive button, then closes the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final AppUtils.Callback callback;
    /**
     * Stored only; onClick does not read it.
     */
    public final int kind;

    public DialogClickListener(AppUtils.Callback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.run();
        }
        dialog.dismiss();
    }
}
