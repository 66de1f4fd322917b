/*
 * Runnable that changes a view of ReportErrorFragment, so it must run on the UI thread.
 */
package app.dispatch;

import android.view.View;

import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;

/**
 * Posted to the bug report screen while its report is sent: mode 4 shows the loading overlay.
 */
public final class PostRunnable implements Runnable {
    public final ReportErrorFragment fragment;
    public final int mode;

    public PostRunnable(ReportErrorFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Whatever mode holds, run makes the overlay visible.
        fragment.loadingOverlay.setVisibility(View.VISIBLE);
    }
}
