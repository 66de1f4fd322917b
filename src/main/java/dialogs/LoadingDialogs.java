/*
 * Holds at most one ProgressDialog in a static field. show first closes any open dialog, then
 * builds a new one that the user cannot cancel. dismiss always touches the dialog on the main
 * thread.
 */
package dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one progress dialog shown while a request runs. show replaces the dialog that is open;
 * dismiss and hide close it and may be called from any thread.
 */
public final class LoadingDialogs {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            // If building or showing fails, the field stays null, so a later dismiss does nothing.
            dialog = null;
        }
    }

    public static void dismiss() {
        // Off the main thread, dismiss reposts itself to the main looper and returns, so the
        // actual close runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(LoadingDialogs::dismiss);
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            // Cleared even if dismiss threw, so a second call is a no-op.
            dialog = null;
        }
    }

    public static void hide() {
        dismiss();
    }
}
