// Stand-in for the Bugsnag crash reporter (not served; its service cannot be reached): it keeps the
// callbacks the app adds and runs them on each reported error, keeping the last report here
// instead of sending it.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Bugsnag {
    private static final List<OnErrorCallback> callbacks = new ArrayList<>();
    private static Event lastEvent;

    private Bugsnag() {
    }

    public static synchronized void start(Context context) {
        callbacks.clear();
        lastEvent = null;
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
