/*
 * Timer task that HealthCheckWatcher.Timers schedules after each location fix; running it only
 * logs the silence under the HEALTH_CHECK tag.
 */
package app.checkin;

import com.solmelix.androidtoolbox.beta.ToolBox;

import java.util.TimerTask;

/**
 * Fires when no location fix was sent for HealthCheckWatcher.DELAY_MILLIS.
 */
public final class HealthCheckTimeout extends TimerTask {
    public final HealthCheckWatcher watcher;

    public HealthCheckTimeout(HealthCheckWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        ToolBox.logger.logWithTag("HEALTH_CHECK", "no location sent for " + HealthCheckWatcher.DELAY_MILLIS + " ms");
    }
}
