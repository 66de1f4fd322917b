/*
 * Keeps one socket.io client for the brand's socket server and turns pushed notify_device payloads
 * into prompts. getInstance builds the socket on its first call from the brand preferences. The
 * listener fields log connection changes; the notify_device listener parses each payload with Gson
 * into SocketData and passes it to handle. This class registers none of the listeners on socket
 * and never connects, so a caller must attach them and connect.
 */
package checkin;

import android.content.SharedPreferences;

import app.checkin.AppUtils;

import com.google.gson.Gson;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.SocketData;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Collections;

/**
 * The brand's socket server (socket_server, authenticated with socket_secret). It pushes
 * notify_device messages, shaped like the location answers, that can open the check-in prompts.
 */
public final class SocketManager {
    private static SocketManager instance;
    public final Socket socket;

    public final Emitter.Listener onConnect = args -> ToolBox.logger.logWithTag("SocketManager", "connected");
    public final Emitter.Listener onDisconnect = args -> ToolBox.logger.logWithTag("SocketManager", "disconnected");
    public final Emitter.Listener onConnectError = args ->
            ToolBox.logger.logWithTag("SocketManager", "connect error: " + (args.length > 0 ? args[0] : ""));
    public final Emitter.Listener onNotifyDevice = args -> {
        // Events without a payload are ignored; the string form of the first argument is read as
        // the JSON.
        if (args.length > 0 && args[0] != null) {
            handle(new Gson().fromJson(args[0].toString(), SocketData.class));
        }
    };

    private SocketManager(Socket socket) {
        this.socket = socket;
    }

    /**
     * Synchronized so two threads cannot each build a socket. Later calls return the first socket
     * even if the brand preferences change afterwards.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            SharedPreferences brand = ToolBox.settings.getBrandPrefs();
            String server = brand.getString("socket_server", "");
            IO.Options options = new IO.Options();
            // The secret goes in the connection's auth payload under the key "secret"; it is an
            // empty string when none is stored.
            options.auth = Collections.singletonMap("secret", brand.getString("socket_secret", ""));
            try {
                // An empty socket_server falls back to the REST base URL, so the socket then
                // connects to that same host.
                instance = new SocketManager(IO.socket(server.isEmpty() ? ToolBox.settings.getBaseUrl() : server, options));
            } catch (URISyntaxException e) {
                // A malformed address becomes an unchecked exception; instance stays null, so the
                // next call tries again.
                throw new IllegalStateException("bad socket server " + server, e);
            }
        }
        return instance;
    }

    /**
     * Acts on a pushed message: opens the drop-in or check-in prompt it asks for.
     */
    public static void handle(SocketData data) {
        ToolBox.logger.logWithTag("SocketManager", "notify_device " + data);
        // A manager drop-in takes priority over every other flag. The check-in prompt needs all
        // three flags at once: check-in process, check-in and open dialog.
        if (data.isManagerDropIn()) {
            AppUtils.launchDropInDialog(data.locationId, data.locationBody);
        } else if (data.isCheckInProcess() && data.isCheckIn() && data.isOpenDialog()) {
            ToolBox.settings.saveGeoEvent(data);
            // A null allow_support_requests counts as false. The geo event is saved before the
            // prompt is launched.
            AppUtils.launchCheckInDialog(data.eventId, data.eventName, data.isManagerEvent(),
                    data.allow_support_requests != null && data.allow_support_requests);
        }
    }
}
