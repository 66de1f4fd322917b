package com.solmelix.androidtoolbox.beta.view;

/**
 * Callback object for a default no operation task
 */
public final class NoOpRunnable implements Runnable {

    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    /**
     * Runs stub action that does nothing
     */
    @Override
    public final void run() {
        // do nothing
    }
}
