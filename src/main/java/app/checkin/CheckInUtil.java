/*
 * Static state shared across the check-in screens: the current and main screens, a result starter,
 * and whether the checked-in menu shows. showDialog and showCheckInError build alert dialogs on
 * the UI thread of the screen they are given. Choosing approve or deny shows a loading dialog and
 * queues the matching server task on one background thread. showDialog reads activity at call
 * time, so its dialogs appear only while activity is set.
 */
package app.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

import dialogs.LoadingDialogs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state of the check-in flow: the screen in front, the main screen and its result
 * starter, and the dialogs of mobile requests and check-in errors.
 */
public final class CheckInUtil {
    /**
     * The last screen created; check-in prompts are started from it.
     */
    public static Context appContext;
    /**
     * The main screen, while it is in front.
     */
    public static Activity activity;
    public static ResultCallback listener;
    public static boolean drawerShowing;
    /**
     * One worker thread, so approve and deny tasks run one at a time, in the order they were
     * chosen.
     */
    private static final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();

    public interface ResultCallback {
        void startForResult(Intent intent, int requestCode);
    }

    /**
     * Records whether the checked-in menu is to show, and lets the main screen swap its bars.
     */
    public static void setDrawerShowing(boolean showing) {
        drawerShowing = showing;
        // A local copy, so the check and the call see the same screen even if activity changes
        // meanwhile.
        final Activity host = activity;
        if (host instanceof NavigationDrawer) {
            // The swap changes views, so it runs on the UI thread.
            host.runOnUiThread(((NavigationDrawer) host)::toggleBottomNavBar);
        }
    }

    /**
     * One dialog for a pending mobile request: approve or deny it on the server.
     */
    public static void showDialog(final String requestId, String title, String message, boolean cancelable) {
        final Activity host = activity;
        // With no main screen in front, the request is not shown.
        if (host == null) {
            return;
        }
        host.runOnUiThread(() -> new AlertDialog.Builder(host)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(host.getString(R.string.approve), (dialog, which) -> {
                    // The loading dialog shows before the task is queued, so it is already up when
                    // the task starts.
                    LoadingDialogs.show(host, host.getString(R.string.loading));
                    requestExecutor.execute(new CheckInApproveTask(requestId));
                })
                .setNegativeButton(host.getString(R.string.deny), (dialog, which) -> {
                    LoadingDialogs.show(host, host.getString(R.string.loading));
                    requestExecutor.execute(new CheckInDenyTask(requestId));
                })
                .show());
    }

    /**
     * Tells the user that the check-in was not accepted; the server's message when there is one.
     */
    public static void showCheckInError(String message, final Activity host) {
        // host must not be null; a null message falls back to the general error text.
        host.runOnUiThread(() -> new AlertDialog.Builder(host)
                .setTitle(host.getString(R.string.error))
                .setMessage(message != null ? message : host.getString(R.string.general_error))
                .setPositiveButton(host.getString(R.string.ok), null)
                .show());
    }
}
