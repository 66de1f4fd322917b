/*
 * Callback that runs one Splash step, chosen by the mode given at construction.
 */
package com.solmelix.androidtoolbox.beta.view;

import app.checkin.AppUtils;

public final class SplashActionRunnable implements AppUtils.Callback {
    private final int mode;
    /** Caller class instance */
    private final Splash splash;

    public SplashActionRunnable(Splash splash, int mode) {
        this.mode = mode;
        this.splash = splash;
    }

    @Override
    public void run() {
        // Mode 0 rechecks the requirements; any other value launches the login.
        switch (mode) {
            case 0:
                splash.checkRequirements();
                break;
            default:
                splash.launchLogin();
        }
    }
}
