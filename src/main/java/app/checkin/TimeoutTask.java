package app.checkin;

import java.util.TimerTask;

/**
 * TimerTask to time out operations
 */
public final class TimeoutTask extends TimerTask {
    public final SocketClient.ResponseWaiter waiter;

    public TimeoutTask(SocketClient.ResponseWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void run() {
        SocketClient.ResponseWaiter waiter = this.waiter;
        // The waiter gets the single argument "No Ack" when the timer fires first.
        Object[] args = {"No Ack"};
        // Only answer once: a waiter that was already called is left alone
        if (!waiter.called) {
            waiter.called = true;
            waiter.cancelTimer();
            waiter.call(args);
        }
    }
}
