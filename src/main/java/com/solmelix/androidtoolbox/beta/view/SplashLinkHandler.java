/*
 * Splash-screen callback that reacts to a readiness flag by setting up a brand, turns a "success"
 * or "error" result into the view model's brand-loaded state, and routes incoming deep links. When
 * no brand is configured, the first available white label is applied and the outcome is reported
 * through SplashCallbacks. An already configured brand only marks the brand ready. Auth-request
 * links start a login flow only while logged out, and every other link is posted as a status
 * message.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.net.Uri;

import androidx.lifecycle.Observer;

import app.checkin.AppState;
import app.checkin.AppUtils;
import app.data.WhiteLabelStore;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.WhiteLabel;

public final class SplashLinkHandler implements AppUtils.StringConsumer,
        Observer, AppUtils.LinkHandler {

    public final Splash splash;

    public SplashLinkHandler(final Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onChanged(final Object isReady) {
        final Boolean ready = (Boolean) isReady;
        if (ready) {
            if (!ToolBox.settings.isBrandConfigured()) {
                final WhiteLabel[] labels = WhiteLabelStore.getInstance().getWhiteLabels();
                final SplashCallbacks callback = new SplashCallbacks(splash);
                // Only the first label is applied; a null or empty label array reports "error".
                if (labels != null && labels.length > 0) {
                    ToolBox.settings.getBrandPrefs().edit().putString("brand_version", "3.0.0").apply();
                    ToolBox.settings.applyBrand(labels[0]);
                    callback.accept("success");
                } else {
                    callback.accept("error");
                }
            } else {
                ToolBox.settings.getBrandPrefs().edit().putString("brand_version", "3.0.0").apply();
                splash.viewModel.setBrandReady(true);
            }
        } else {
            // A false readiness value marks the splash as unavailable instead.
            splash.viewModel.setUnavailable(true);
        }
    }

    @Override
    public void accept(final String param) {
        // Any string other than "error", compared ignoring case, counts as loaded.
        if (param.equalsIgnoreCase("error")) {
            splash.viewModel.setBrandLoaded(false);
        } else {
            splash.viewModel.setBrandLoaded(true);
        }
    }

    @Override
    public void handleDeepLink(final Object param) {
        final Uri uri = (Uri) param;
        ToolBox.logger.logWithTag("FirebaseDynamicLinks", uri.toString());
        // The check is a substring match, so the auth path may appear anywhere in the link's path.
        if (uri.getPath().contains("/api/v3/mobile/auth/request")) {
            if (ToolBox.settings.isLoggedIn()) {
                ToolBox.showToast("This action cannot be performed while logged in. Logout and try again.");
            } else {
                // The session and the stored login are cleared before the new request id is stored.
                // The id is null when the link has no "id" parameter.
                ToolBox.settings.clearSession();
                ToolBox.settings.clearCredentials();
                AppState.INSTANCE.sessionId = uri.getQueryParameter("id");
                splash.handleAuthRequest();
            }
        } else {
            // Non-auth links are posted rather than set, so this branch does not have to run on
            // the main thread.
            final AppState state = AppState.INSTANCE;
            final String link = uri.toString();
            state.statusMessage.postValue(link);
        }
    }
}
