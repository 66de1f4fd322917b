/*
 * Does the blocking work of sending an error report and reports back on the UI thread. Mode 0 logs
 * the user's comment and device details, gathers the decrypted logs and uploads them with the
 * comment, adding the attached file when one is set. Each outcome reaches the fragment's activity
 * through runOnUiThread as one of four objects: a ReportResultRunnable, a MultiTaskRunnable,
 * another ReportSendTask in failure mode, or the no-network notice. Any other mode shows the
 * failure toast and hides the loading overlay.
 */
package app.ui.handlers;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.checkin.AppUtils;
import app.checkin.NetworkUtil;
import app.api.ApiRequest;
import app.dispatch.Callbacks;
import app.dispatch.MultiTaskRunnable;
import app.dispatch.PostRunnable;
import androidx.security.crypto.EncryptedFile;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Unified {@link Runnable} for report-send tasks.
 *
 * <ul>
 *   <li>{@link #SEND_REPORT} – collects logs and multipart-uploads the bug report</li>
 *   <li>{@link #TOAST_FAIL}  – shows a failure toast and hides the loading overlay</li>
 * </ul>
 */
public final class ReportSendTask implements Runnable {


	private static final int SEND_REPORT = 0;
	private static final int TOAST_FAIL = 1;

	public final int mode;
	public final ReportErrorFragment feedback;

	public ReportSendTask(final ReportErrorFragment feedback, final int mode) {
		this.mode = mode;
		this.feedback = feedback;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case SEND_REPORT:
				// This branch calls execute() and waits for its response code, so it has to run
				// off the main thread; all UI work below goes through runOnUiThread.
				final ReportErrorFragment f = this.feedback;
				AppUtils.hideKeyboard(f.getContext());
				if (NetworkUtil.isNetworkAvailable(f.getActivity())) {
					// A null comments field is logged as the text 'null', not skipped; the upload
					// below sends the same 'null' text.
					ToolBox.logger.logLine(new StringBuilder("UserComments: ")
							.append(f.commentsInput != null ? f.commentsInput.getText().toString() : "null")
							.append("\nDeviceInfo: ").append(Build.MANUFACTURER).append(", ").append(Build.MODEL)
							.append(", SDK ").append(Build.VERSION.SDK_INT)
							.append("\nAppVersion: ").append("3.1.0").append(" (").append(1580).append(")")
							.toString());
					// PostRunnable with mode 4 is posted to the fragment's handler before the logs
					// are gathered.
					f.handler.post(new PostRunnable(f, 4));
					ArrayList<EncryptedFile> logs = (ArrayList<EncryptedFile>) ToolBox.logger.getDecryptedLogs();
					// Exactly seven log files are required, one for each part day0 to day6. Six or
					// eight files send nothing and post the failure-mode task instead.
					if (logs.size() == 7) {
						String comment = f.commentsInput != null ? f.commentsInput.getText().toString() : "null";
						int result;
						try {
							// With an attachment, uploadLogs adds an attach_file part; without
							// one, uploadLogsCompact sends the same seven parts and fields.
							if (f.attachedFile != null) {
								result = ToolBox.getRestClient()
										.uploadLogs(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(),
												ApiRequest.createStreamPart("day0", "day0.txt", logs.get(0)),
												ApiRequest.createStreamPart("day1", "day1.txt", logs.get(1)),
												ApiRequest.createStreamPart("day2", "day2.txt", logs.get(2)),
												ApiRequest.createStreamPart("day3", "day3.txt", logs.get(3)),
												ApiRequest.createStreamPart("day4", "day4.txt", logs.get(4)),
												ApiRequest.createStreamPart("day5", "day5.txt", logs.get(5)),
												ApiRequest.createStreamPart("day6", "day6.txt", logs.get(6)),
												ApiRequest.createFilePart("attach_file", f.attachedFile),
												Build.MANUFACTURER, Build.MODEL,
												"3.1.0 (1580)",
												String.valueOf(Build.VERSION.SDK_INT), comment)
										.execute().code();
							} else {
								result = ToolBox.getRestClient()
										.uploadLogsCompact(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(),
												ApiRequest.createStreamPart("day0", "day0.txt", logs.get(0)),
												ApiRequest.createStreamPart("day1", "day1.txt", logs.get(1)),
												ApiRequest.createStreamPart("day2", "day2.txt", logs.get(2)),
												ApiRequest.createStreamPart("day3", "day3.txt", logs.get(3)),
												ApiRequest.createStreamPart("day4", "day4.txt", logs.get(4)),
												ApiRequest.createStreamPart("day5", "day5.txt", logs.get(5)),
												ApiRequest.createStreamPart("day6", "day6.txt", logs.get(6)),
												Build.MANUFACTURER, Build.MODEL,
												"3.1.0 (1580)",
												String.valueOf(Build.VERSION.SDK_INT), comment)
										.execute().code();
							}
							// Only after a status is received does a null fragment activity fall
							// back to ToolBox.currentActivity; on the other paths a fragment with
							// no activity gets no UI update.
							Activity act = f.getActivity();
							if (act == null) act = (FragmentActivity) ToolBox.currentActivity;
							if (act != null) act.runOnUiThread(new ReportResultRunnable(f, result));
						} catch (IOException e) {
							// An IOException during the upload yields no status code, so the
							// failure is reported through MultiTaskRunnable with mode 4.
							Activity act = f.getActivity();
							if (act != null) act.runOnUiThread(new MultiTaskRunnable(f, 4));
						}
					} else {
						Activity act = f.getActivity();
						if (act != null) act.runOnUiThread(new ReportSendTask(f, TOAST_FAIL));
					}
				} else {
					Activity act = f.getActivity();
					if (act != null) act.runOnUiThread(Callbacks.noNetworkNotice);
				}
				break;

			// Any mode other than SEND_REPORT lands here, including the TOAST_FAIL task posted
			// when the log count is wrong.
			default:
				final ReportErrorFragment f2 = this.feedback;
				Objects.requireNonNull(f2);
				ToolBox.showToast("Failed to send report!");
				f2.loadingOverlay.setVisibility(View.GONE);
				break;
		}
	}
}
