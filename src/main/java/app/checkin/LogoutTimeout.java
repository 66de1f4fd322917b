/*
 * Acknowledgement handler for the socket's logout, with a ten-second deadline set through
 * ResponseWaiter.
 */
package app.checkin;

import checkin.SocketManager;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * The answer to the socket's "logout": the server's acknowledgement, or "No Ack" after ten
 * seconds. Either way the socket is closed.
 */
public final class LogoutTimeout extends SocketClient.ResponseWaiter {
    public final SocketManager socketManager;

    public LogoutTimeout(SocketManager socketManager) {
        super(10_000L);
        this.socketManager = socketManager;
    }

    @Override
    public void call(Object... args) {
        // The flag only guards stopping the timer; logging and disconnecting happen on every call.
        if (!called) {
            called = true;
            cancelTimer();
        }
        ToolBox.logger.logWithTag("SocketManager", "logout answered: " + (args.length > 0 ? args[0] : ""));
        socketManager.socket.disconnect();
    }
}
