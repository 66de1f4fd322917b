/*
 * One callback receives every message delivered by the hub.
 */
package events;

/**
 * Receives the messages of the types it registered for.
 */
public interface EventSubscriber {
    void handleMessage(Object msg);
}
