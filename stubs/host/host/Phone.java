// The host's phone and servers under Robolectric, shared by the tests and LaunchApp: a device with
// a current WebView, the app's permissions granted and a network; the socket server stand-in on a
// free port; and the remote-config file whose white label points the app at the stand-ins.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import backend.SocketServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class Phone {
    private Phone() {
    }

    /** A current WebView, location, camera, microphone and storage allowed, Wi-Fi with a fast network. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        webView.applicationInfo = new ApplicationInfo();
        webView.applicationInfo.packageName = webView.packageName;
        webView.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(webView);
        // Granted at once, with none of the prompts Android 6 and later show for location, camera
        // and microphone.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WAKE_LOCK",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        online(true);
        // A Wi-Fi scan that found nothing yet, as a device without access points nearby reports.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        return app;
    }

    public static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Going offline keeps the same active network, only marked DISCONNECTED with 0 Kbps
        // downstream, where a phone with no connection has no active network.
        shadowOf(caps).setLinkDownstreamBandwidthKbps(on ? 10000 : 0);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The socket server stand-in on a free port of this machine. */
    public static SocketServer startSocketServer() throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        return SocketServer.start(port);
    }

    /** Remote config's white_labeling: one brand at the given backend and socket server. */
    public static void remoteConfig(String code, String backendUrl, String socketUrl, String secret) throws IOException {
        JsonObject brand = new JsonObject();
        brand.addProperty("code", code);
        brand.addProperty("name", "Toolbox");
        brand.addProperty("baseUrl", backendUrl);
        brand.addProperty("logoUrl", "");
        brand.addProperty("socket_server", socketUrl);
        brand.addProperty("socket_secret", secret);
        JsonArray labels = new JsonArray();
        labels.add(brand);
        JsonObject values = new JsonObject();
        values.addProperty("white_labeling", labels.toString());
        Path file = Files.createTempFile("remote-config", ".json");
        Files.writeString(file, values.toString());
        System.setProperty("firebase.remote_config_file", file.toString());
    }
}
