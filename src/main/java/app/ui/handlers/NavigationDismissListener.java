package app.ui.handlers;

import android.content.DialogInterface;

import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

import app.session.BaseActivity;

import java.util.Objects;

/** {@link DialogInterface.OnClickListener} for a navigation drawer dialog button. */
public final class NavigationDismissListener implements DialogInterface.OnClickListener {

	public final NavigationDrawer drawer;

	public NavigationDismissListener(final NavigationDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		BaseActivity activity = this.drawer;
		int code = NavigationDrawer.DEFAULT_CODE;
		// A null drawer throws before the dialog is dismissed.
		Objects.requireNonNull(activity);
		dialog.dismiss();
		// Yes logs out, as the dialog asks.
		activity.confirmLogout(false);
	}
}
