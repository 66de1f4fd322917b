package app.ui.handlers;

import android.content.Intent;

import app.checkin.CheckInUtil;
import app.checkin.ImagePicker;

import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

/**
 * Activity result callback that delegates {@code startActivityForResult} to a
 * {@link NavigationDrawer}. Implements both {@link CheckInUtil.ResultCallback}
 * and {@link ImagePicker.ResultCallback}.
 */
public final class ActivityStarter implements CheckInUtil.ResultCallback, ImagePicker.ResultCallback {

	public final NavigationDrawer drawer;

	public ActivityStarter(final NavigationDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void startForResult(Intent intent, int requestCode) {
		// requestCode is passed through unchanged. The result therefore arrives in the drawer's
		// onActivityResult with the same code.
		this.drawer.startActivityForResult(intent, requestCode);
	}
}
