package app.checkin;

import android.net.Uri;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.SplashLinkHandler;

public final class DynamicLinkCompleteListener implements e6.d_2<b9.b_2> {

    public final AppUtils.LinkHandler linkHandler;

    public DynamicLinkCompleteListener(final AppUtils.LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    @Override
    public final void i(final e6.i_2<b9.b_2> pendingDynamicLinkData) {
        ToolBox.logger.logTagged("FirebaseDynamicLinks.addOnCompleteListener", "onCompleted");

        // A missing result, payload or link string means nothing is handled. linkHandler must be a
        // SplashLinkHandler, or the cast throws.
        if (pendingDynamicLinkData.m() != null) {
            final c9.a_2 payload = pendingDynamicLinkData.m().a;
            final Uri deepLink = payload != null && payload.q != null ? Uri.parse(payload.q) : null;

            if (deepLink != null) {
                ((SplashLinkHandler) linkHandler).handleDeepLink(deepLink);
            }
        }

    }
}
