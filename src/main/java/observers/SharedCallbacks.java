/*
 * Holds a shared connectivity observer for the launch screen.
 */
package observers;

import androidx.lifecycle.Observer;

import app.checkin.NetworkUtil;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Shared observers of the launch screen.
 */
public final class SharedCallbacks {
    /**
     * Observes whether the device is online; offline opens the network error page.
     */
    public static final Observer<Boolean> CONNECTION_OBSERVER = connected -> {
        // A null value, meaning not yet known, is ignored; only an explicit false opens the error
        // page.
        if (connected != null && !connected) {
            NetworkUtil.showNetworkErrorPage(ToolBox.currentActivity);
        }
    };
}
