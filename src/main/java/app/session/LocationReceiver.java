/*
 * Receiver that only logs: it logs each broadcast's action at debug level, plus an info line when
 * the action matches the location-providers change. It keeps no state and starts no navigation.
 */
package app.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.solmelix.androidtoolbox.beta.ToolBox;

public final class LocationReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		ToolBox.logger.debug("mGpsSwitchStateReceiver:onReceive", intent.getAction());
		if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
			ToolBox.logger.info("SPLASH=>BroadcastReceiver:  Location Page Called: ****************");
		}
	}
}
