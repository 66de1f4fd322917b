package app.checkin;

import android.net.Uri;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.SplashLinkHandler;

public final class DynamicLinkSuccessListener implements e6.f_2 {

    public final AppUtils.LinkHandler linkHandler;

    public DynamicLinkSuccessListener(final AppUtils.LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    @Override
    public final void c(final Object result) {
        // A null result, payload or link string is skipped. linkHandler must be a
        // SplashLinkHandler, or the cast throws.
        final b9.b_2 pendingDynamicLinkData = (b9.b_2) result;
        ToolBox.logger.log("FirebaseDynamicLinks.onSuccess");

        if (pendingDynamicLinkData != null) {
            ToolBox.logger.logTagged("FirebaseDynamicLinks.onSuccess", pendingDynamicLinkData.toString());
            final c9.a_2 payload = pendingDynamicLinkData.a;
            final Uri deepLink = payload != null && payload.q != null ? Uri.parse(payload.q) : null;

            if (deepLink != null) {
                ((SplashLinkHandler) linkHandler).handleDeepLink(deepLink);
            }
        }
    }
}
