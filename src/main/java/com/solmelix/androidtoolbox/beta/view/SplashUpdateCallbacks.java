package com.solmelix.androidtoolbox.beta.view;

import app.ui.list.ListItem;
import app.checkin.AppUtils;
import app.checkin.InAppUpdateUtil;
import viewmodels.ProviderEntry;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Collection of update, callback and result listener handlers used
 * in {@link Splash}
 */
public final class SplashUpdateCallbacks implements InAppUpdateUtil.UpdateListener, AppUtils.Callback,
        AppUtils.ResultListener {
    /** Caller class instance */
    private final Splash splash;

    /**
     * Creates a new object to handle update, callback and result notifications
     * @param splash - the {@link Splash} activity these callbacks act on
     */
    public SplashUpdateCallbacks(Splash splash) {
        // Every callback in this class acts on this activity.
        this.splash = splash;
    }

    /**
     * Starts the in-app update when one is available
     * @param available - whether an update is available
     */
    @Override
    public void checkUpdateAvailable(boolean available) {
        // When no update is available nothing happens, and the splash flow is left to its other
        // callbacks.
        if (available) {
            ToolBox.logger.log("InAppUpdateUtil: Google Play Store updated is available");
            splash.inAppUpdateManager.startUpdate();
        }
    }

    /**
     * Checks the requirements of the {@link Splash} activity again
     */
    @Override
    public void run() {
        splash.checkRequirements();
    }

    /**
     * Stores the chosen provider and applies it
     * @param item - the chosen list item
     */
    @Override
    public void onResult(ListItem item) {
        // The cast throws ClassCastException when the chosen item is not a ProviderEntry.
        final ProviderEntry result = (ProviderEntry) item;
        // Saved before it is applied, so settings already hold the provider while applyProvider
        // runs.
        ToolBox.settings.setProvider(result.provider);
        splash.loadWithSpinner(splash, result.provider.id);
    }
}
