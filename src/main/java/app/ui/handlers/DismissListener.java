/*
 * Stateless dialog-button listener that closes the dialog whichever button was pressed.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

/**
 * Minimal {@link DialogInterface.OnClickListener} that dismisses the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

	/**
	 * One shared instance can serve every dialog, since the listener holds no state.
	 */
	public final static DismissListener instance = new DismissListener();

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		int code = NavigationDrawer.DEFAULT_CODE;
		dialog.dismiss();
	}
}
