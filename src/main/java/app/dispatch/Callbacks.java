/*
 * Holds a toast runnable that asks the user to reconnect and send the report again.
 */
package app.dispatch;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Shared runnables of the bug report.
 */
public final class Callbacks {
    public static final Runnable noNetworkNotice =
            () -> ToolBox.showToast("No network connection. Connect and send the report again.");
}
