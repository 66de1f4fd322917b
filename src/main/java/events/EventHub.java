/*
 * register, then dispatch now on the caller's thread or post to main.
 */
package events;

/**
 * The application's message bus (ToolBox.getEventHub()).
 */
public interface EventHub {
    void register(EventSubscriber subscriber);

    void dispatch(Object msg);

    void post(Object msg);
}
