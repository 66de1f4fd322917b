/*
 * Runnable that turns off one service flag of the web view model through the bridge's fragment;
 * the mode, fixed at construction, picks the flag.
 */
package com.solmelix.androidtoolbox.beta.view;

import androidx.annotation.NonNull;

public final class ServiceStopRunnable implements Runnable {

    private final int mode;
    private final @NonNull WebViewFragment.JsBridge owner;

    public ServiceStopRunnable(final @NonNull WebViewFragment.JsBridge owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Turns off one of the web view model's service flags, chosen by the mode
     */
    @Override
    public final void run() {
        // Mode 0 clears activity and any other value clears visibility, the reverse of
        // ServiceStartRunnable's mapping.
        switch (mode) {
            case 0:
                owner.fragment.webViewModel.setServiceActive(false);
                break;
            default:
                owner.fragment.webViewModel.setServiceVisible(false);
                break;
        }
    }
}
