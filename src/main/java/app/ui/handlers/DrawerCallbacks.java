/*
 * Links a NavigationDrawer to two callbacks: a live-data observer that shows or hides the drawer's
 * status view, and a list listener that switches the selected provider.
 */
package app.ui.handlers;

import android.view.View;

import androidx.lifecycle.Observer;

import app.checkin.AppUtils;
import app.ui.list.ListItem;
import viewmodels.ProviderEntry;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

import java.util.Objects;

/**
 * Combined result listener and live-data observer for {@link NavigationDrawer}.
 *
 * <p>Implements both {@link AppUtils.ResultListener} (provider selection)
 * and {@link Observer} (toggles the drawer's status view).</p>
 */
public final class DrawerCallbacks implements AppUtils.ResultListener, Observer {

	public final NavigationDrawer drawer;

	public DrawerCallbacks(final NavigationDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void onChanged(final Object raw) {
		NavigationDrawer target = this.drawer;
		Boolean hidden = (Boolean) raw;
		int code = NavigationDrawer.DEFAULT_CODE;
		Objects.requireNonNull(target);
		// raw is cast to Boolean and unboxed, so a null value throws NullPointerException. true
		// removes the status view from layout with GONE, and false shows it.
		if (hidden) {
			target.statusView.setVisibility(View.GONE);
		} else {
			target.statusView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onResult(final ListItem item) {
		NavigationDrawer target = this.drawer;
		ProviderEntry entry = (ProviderEntry) item;
		int code = NavigationDrawer.DEFAULT_CODE;
		Objects.requireNonNull(target);
		// The provider is saved to settings before loadWithSpinner receives its id, so settings
		// already hold the new choice when the load starts.
		ToolBox.settings.setProvider(entry.provider);
		target.loadWithSpinner(target, entry.provider.id);
	}
}
