/*
 * Applies a report upload's HTTP status to the error-report screen; ReportSendTask posts it to the
 * UI thread with runOnUiThread.
 */
package app.ui.handlers;

import android.view.View;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;

/**
 * Handles report submission result: hides the loading overlay and either
 * shows success or a failure toast.
 */
public final class ReportResultRunnable implements Runnable {


	public final ReportErrorFragment feedback;
	public final int statusCode;

	public ReportResultRunnable(final ReportErrorFragment feedback, final int statusCode) {
		this.feedback = feedback;
		this.statusCode = statusCode;
	}

	@Override
	public final void run() {
		ReportErrorFragment report = this.feedback;
		int status = this.statusCode;
		report.loadingOverlay.setVisibility(View.GONE);
		// Only exactly 200 counts as success. For example, 201 or 500 gives a toast such as
		// 'Report failed to send error code : 500'.
		if (status == 200) {
			report.successView.setVisibility(View.VISIBLE);
			report.successView.requestFocus();
			report.successView.setClickable(true);
			// The comment and the attachment are cleared so the next report starts empty; the
			// overlay is hidden in both outcomes.
			report.commentsInput.setText("");
			report.attachedFile = null;
		} else {
			ToolBox.showToast("Report failed to send error code : " + status);
		}
	}
}
