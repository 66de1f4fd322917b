// Stand-in for the Bugsnag crash reporter (not served; its service cannot be reached): it keeps the
// callbacks the app adds and runs them on each reported error (notified, or an uncaught exception),
// keeping the last report here instead of sending it.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Bugsnag {
    private static final List<OnErrorCallback> callbacks = new ArrayList<>();
    private static Event lastEvent;
    private static Thread.UncaughtExceptionHandler handedOn;
    private static final Thread.UncaughtExceptionHandler REPORTER = (thread, error) -> {
        notify(error);
        if (handedOn != null) {
            handedOn.uncaughtException(thread, error);
        }
    };

    private Bugsnag() {
    }

    /**
     * The context is ignored; Bugsnag reads its API key from the app manifest through it.
     */
    public static synchronized void start(Context context) {
        callbacks.clear();
        lastEvent = null;
        // Uncaught exceptions are reported, then handed on to the handler that was there before.
        if (Thread.getDefaultUncaughtExceptionHandler() != REPORTER) {
            handedOn = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(REPORTER);
        }
    }

    public static synchronized void addOnError(OnErrorCallback callback) {
        callbacks.add(callback);
    }

    public static synchronized void notify(Throwable error) {
        Event event = new Event(error);
        for (OnErrorCallback callback : callbacks) {
            if (!callback.onError(event)) {
                return;
            }
        }
        lastEvent = event;
    }

    /** The last report that would have been sent. */
    public static synchronized Event getLastEvent() {
        return lastEvent;
    }
}
