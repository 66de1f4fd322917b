/*
 * One call; LocationRefreshThread implements it and the no-op handle stands in.
 */
package tracking;

/**
 * Stops a running short-interval refresh.
 */
public interface UpdateHandle {
    void cancel();
}
