/*
 * Listens for battery broadcasts and sets the low-battery flag in settings from level and scale.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Records whether the battery is low (15% or less), so the server can be told.
 */
public final class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (-1) or a zero scale leaves the flag unchanged instead of dividing by
        // zero.
        if (level >= 0 && scale > 0) {
            // Integer division: level 30 of scale 200 gives 15, low; 31 of 200 also gives 15,
            // while 32 of 200 gives 16, not low.
            ToolBox.settings.setLowBatteryAlert(level * 100 / scale <= 15);
        }
    }
}
