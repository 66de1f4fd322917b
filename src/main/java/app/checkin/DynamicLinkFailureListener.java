package app.checkin;

import com.solmelix.androidtoolbox.beta.ToolBox;

public final class DynamicLinkFailureListener implements e6.e_2 {

    /**
     * Failures are only logged, and no deep link is handled.
     */
    @Override
    public final void d(Exception e) {
        ToolBox.logger.logTagged("FirebaseDynamicLinks.onFailure", e.getMessage());
    }
}
