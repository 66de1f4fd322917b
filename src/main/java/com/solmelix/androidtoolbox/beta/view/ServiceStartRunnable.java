/*
 * Runnable that turns on one service flag of the web view model, reached through the bridge's
 * fragment; the mode, fixed at construction, picks the flag.
 */
package com.solmelix.androidtoolbox.beta.view;

import androidx.annotation.NonNull;

public final class ServiceStartRunnable implements Runnable {

    private final int mode;
    private final @NonNull WebViewFragment.JsBridge owner;

    public ServiceStartRunnable(final @NonNull WebViewFragment.JsBridge owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Turns on one of the web view model's service flags, chosen by the mode
     */
    @Override
    public final void run() {
        // Mode 0 sets visibility; any other value, negative ones included, sets activity.
        switch (mode) {
            case 0:
                owner.fragment.webViewModel.setServiceVisible(true);
                break;
            default:
                owner.fragment.webViewModel.setServiceActive(true);
                break;
        }
    }
}
