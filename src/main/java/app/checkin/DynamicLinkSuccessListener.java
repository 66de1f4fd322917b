/*
 * Success callback for a Firebase Dynamic Links lookup. It casts the untyped result to
 * PendingDynamicLinkData, logs it, and passes its link Uri, when present, to the link handler.
 */
package app.checkin;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.SplashLinkHandler;

public final class DynamicLinkSuccessListener implements OnSuccessListener {

    /**
     * Must be a SplashLinkHandler at run time, because onSuccess casts it to that type.
     */
    public final AppUtils.LinkHandler linkHandler;

    public DynamicLinkSuccessListener(final AppUtils.LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    @Override
    public final void onSuccess(final Object result) {
        final PendingDynamicLinkData pendingDynamicLinkData = (PendingDynamicLinkData) result;
        ToolBox.logger.log("FirebaseDynamicLinks.onSuccess");

        // A null result means no pending link, so nothing is logged or handled.
        if (pendingDynamicLinkData != null) {
            ToolBox.logger.logTagged("FirebaseDynamicLinks.onSuccess", pendingDynamicLinkData.toString());
            final Uri deepLink = pendingDynamicLinkData.getLink();

            if (deepLink != null) {
                ((SplashLinkHandler) linkHandler).handleDeepLink(deepLink);
            }
        }
    }
}
