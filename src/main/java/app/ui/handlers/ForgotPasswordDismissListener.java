package app.ui.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.activities.ForgotPasswordActivity;

import java.util.Objects;

/**
 * Consolidated {@link android.content.DialogInterface.OnClickListener} for
 * {@link ForgotPasswordActivity}.
 * 
 * <p>Behaviour is controlled by the {@link #finishOnDismiss} flag and the 
 * target {@link #activity}.</p>
 * 
 */
public final class ForgotPasswordDismissListener implements DialogInterface.OnClickListener {

	public final ForgotPasswordActivity activity;
	public final boolean finishOnDismiss;

	/**
	 * @param activity        the activity whose dialogs this listener dismisses
	 * @param finishOnDismiss {@code true} to finish the activity and apply
	 *                        a transition after dismissal
	 */
	public ForgotPasswordDismissListener(final ForgotPasswordActivity activity, final boolean finishOnDismiss) {
		this.activity = activity;
		this.finishOnDismiss = finishOnDismiss;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Activity target = this.activity;
		boolean finish = this.finishOnDismiss;
		int code = ForgotPasswordActivity.DEFAULT_CODE;
		// A null activity throws here, before dismiss(), so the dialog stays open.
		Objects.requireNonNull(target);
		dialog.dismiss();
		if (finish) {
			target.finish();
			// Must follow finish() to replace the default exit animation with the slide-to-right
			// pair.
			target.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		}
	}
}
