/*
 * Positive-button handler whose action depends on kind: kind 0 logs the BaseActivity out through
 * logoutFromDialog, and any other kind cancels a check-in on a CheckInPrompt.
 */
package app.session;

import android.content.DialogInterface;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;

import app.checkin.AppState;

import androidx.appcompat.app.AppCompatActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final AppCompatActivity target;

	public ConfirmClickListener(AppCompatActivity target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				BaseActivity.logoutFromDialog((BaseActivity) target, dialog);
				break;
			}
			default: {
				// Here target must be a CheckInPrompt, as it must be a BaseActivity for kind 0;
				// otherwise the cast throws.
				final CheckInPrompt c = (CheckInPrompt) target;
				ToolBox.logger.info("CHECK_IN: check-in canceled by user, check-in page dismissed");
				AppState.INSTANCE.adminMode.setValue(Boolean.TRUE);
				CheckInPrompt.isActive = false;
				c.viewModel.setBusy(false);
				c.finish();
				dialog.dismiss();
				break;
			}
		}
	}
}
