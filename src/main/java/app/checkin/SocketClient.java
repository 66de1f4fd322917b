/*
 * Holds ResponseWaiter, an Ack base class whose timer starts counting when the waiter is created,
 * not when the event is emitted.
 */
package app.checkin;

import io.socket.client.Ack;

import java.util.Timer;

/**
 * Socket helpers: an acknowledgement that gives up after a timeout (TimeoutTask answers it with
 * "No Ack").
 */
public final class SocketClient {

    public abstract static class ResponseWaiter implements Ack {
        public boolean called;
        private final Timer timer = new Timer("socket-ack", true);

        public ResponseWaiter(long timeoutMillis) {
            timer.schedule(new TimeoutTask(this), timeoutMillis);
        }

        public void cancelTimer() {
            // A cancelled Timer drops its pending task and cannot schedule again.
            timer.cancel();
        }
    }
}
