/*
 * Receives the finished Firebase Dynamic Links lookup and passes any deep link Uri in its result
 * to the link handler. An empty result or a result without a link does nothing.
 */
package app.checkin;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.SplashLinkHandler;

public final class DynamicLinkCompleteListener implements OnCompleteListener<PendingDynamicLinkData> {

    /**
     * Must be a SplashLinkHandler at run time, because onComplete casts it to that type before
     * use.
     */
    public final AppUtils.LinkHandler linkHandler;

    public DynamicLinkCompleteListener(final AppUtils.LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    @Override
    public final void onComplete(final Task<PendingDynamicLinkData> pendingDynamicLinkData) {
        ToolBox.logger.logTagged("FirebaseDynamicLinks.addOnCompleteListener", "onCompleted");

        // No check of isSuccessful comes before getResult. A null result, meaning no pending link,
        // skips handling.
        if (pendingDynamicLinkData.getResult() != null) {
            final PendingDynamicLinkData payload = pendingDynamicLinkData.getResult();
            final Uri deepLink = payload != null ? payload.getLink() : null;

            if (deepLink != null) {
                ((SplashLinkHandler) linkHandler).handleDeepLink(deepLink);
            }
        }

    }
}
