// Stand-in for the brand's socket server (its real server cannot be reached): a Socket.IO server on
// this machine that accepts the app's connection, acknowledges "logout", and lets the host side
// push "notify_device" messages.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketServer {
    private final SocketIOServer server;
    public final AtomicInteger connections = new AtomicInteger();
    /** The payloads of the logouts received. */
    public final List<Object> logouts = new CopyOnWriteArrayList<>();

    private SocketServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> connections.incrementAndGet());
        server.addDisconnectListener(client -> connections.decrementAndGet());
        server.addEventListener("logout", Object.class, (client, data, ack) -> {
            logouts.add(data);
            if (ack.isAckRequested()) {
                ack.sendAckData("logged out");
            }
        });
    }

    public static SocketServer start(int port) {
        SocketServer socket = new SocketServer(port);
        socket.server.start();
        return socket;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort();
    }

    /** Pushes a notify_device message to every connected app. */
    public void notifyDevice(Map<String, Object> message) {
        server.getBroadcastOperations().sendEvent("notify_device", message);
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) {
        SocketServer socket = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("socket server stand-in listening on " + socket.url());
    }
}
