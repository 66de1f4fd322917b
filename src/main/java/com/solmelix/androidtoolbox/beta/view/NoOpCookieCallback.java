/*
 * Stateless ValueCallback that ignores its result and serves as the completion callback for
 * removing cookies; the one shared instance is created in the static initializer.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.webkit.ValueCallback;

public final class NoOpCookieCallback implements ValueCallback {
    public static final NoOpCookieCallback INSTANCE;

    @Override
    public void onReceiveValue(final Object param) {
        /* no-op */
    }

    static {
        NoOpCookieCallback s = new NoOpCookieCallback();
        INSTANCE = s;
    }
}
