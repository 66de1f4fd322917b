/*
 * Keeps subscribers in lists keyed by message class, behind the object's lock. dispatch looks up
 * the list for the message's exact class, copies it under the lock and calls each subscriber
 * outside the lock. post defers that same dispatch to the main looper.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import actions.LocationAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small bus keyed by message class. Subscribers take location actions. dispatch delivers at
 * once on the calling thread; post delivers on the main thread.
 */
public final class EventHubImpl implements EventHub {
    public final Map<Class, List> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public synchronized void register(EventSubscriber subscriber) {
        // Every subscriber goes under LocationAction, whatever it handles; registering the same
        // one twice adds it once.
        List list = subscribers.get(LocationAction.class);
        if (list == null) {
            list = new ArrayList();
            subscribers.put(LocationAction.class, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    @Override
    public void dispatch(Object msg) {
        List list;
        synchronized (this) {
            // Lookup uses the exact runtime class, so a subclass of LocationAction finds no list
            // and reaches nobody.
            list = subscribers.get(msg.getClass());
            // The copy lets a handler register more subscribers during delivery without changing
            // the list being looped over.
            list = list == null ? new ArrayList() : new ArrayList(list);
        }
        for (Object subscriber : list) {
            ((EventSubscriber) subscriber).handleMessage(msg);
        }
    }

    @Override
    public void post(Object msg) {
        mainHandler.post(() -> dispatch(msg));
    }
}
