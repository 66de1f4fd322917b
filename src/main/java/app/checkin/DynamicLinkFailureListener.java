/*
 * Logs the message of a failed Firebase Dynamic Links lookup under a fixed tag, and does nothing
 * else.
 */
package app.checkin;

import com.google.android.gms.tasks.OnFailureListener;
import com.solmelix.androidtoolbox.beta.ToolBox;

public final class DynamicLinkFailureListener implements OnFailureListener {

    @Override
    public final void onFailure(Exception e) {
        ToolBox.logger.logTagged("FirebaseDynamicLinks.onFailure", e.getMessage());
    }
}
