package app.checkin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.errorpages.InternetErrorPage;

import java.util.List;

public final class NetworkUtil {
    public static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * A null context counts as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return isInternetAvailable(connectivityManager);
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Returns the SSID only when Wi-Fi is enabled and the link is connected or obtaining an
     * address. Otherwise it returns null. The context must not be null.
     */
    public static String getConnectedWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> results = wifiManager.getScanResults();
        int size = results.size();

        if (wifiManager.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                if (detailedState == NetworkInfo.DetailedState.CONNECTED ||
                        detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    // The SSID is passed on exactly as WifiInfo returns it, so any surrounding
                    // quotes are kept.
                    return connectionInfo.getSSID();
                }
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static boolean isInternetAvailable(ConnectivityManager connectivityManager) {
        boolean isAvailable = false;
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {
            isAvailable = true;
        }
        if (isAvailable) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    int downSpeed = networkCapabilities.getLinkDownstreamBandwidthKbps();
                    // Upstream bandwidth is logged but never tested.
                    int upSpeed = networkCapabilities.getLinkUpstreamBandwidthKbps();
                    // Integer division, so at least 2048 kbps is needed. 2047/1024 is 1, which
                    // fails, while 2048/1024 is 2, which passes.
                    int speedInMb = downSpeed / 1024;
                    ToolBox.logger.logWithTag("INTERNET:isAvailable", "DownLoadSpeed:" + downSpeed + " Kbps, UploadSpeed: " + upSpeed);
                    isAvailable = (speedInMb > 1);
                } else {
                    ToolBox.logger.logWithTag("INTERNET:isAvailable", "No Network Capabilities");
                    isAvailable = false;
                }
            } else {
                ToolBox.logger.logWithTag("INTERNET:isAvailable", "No Active Network");
                isAvailable = false;
            }
        }
        ToolBox.logger.log("INTERNET: manual internet connectivity check, isAvailable ? " + isAvailable);
        return isAvailable;
    }

    @SuppressLint("MissingPermission")
    public static void registerNetworkCallback(Context context, NetworkStateListener listener) {
        ToolBox.logger.log("INTERNET: registered network callback to activity context");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onAvailable");
                    // The listener can hear "available" more than once, here and from the
                    // CONNECTED state.
                    listener.onNetworkAvailable();
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onLosing");
                }

                @Override
                public void onLost(Network network) {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onLost");
                    listener.onNetworkLost();
                }

                @Override
                public void onUnavailable() {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onUnavailable");
                    listener.onNetworkLost();
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onCapabilitiesChanged");
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

                    if (networkInfo != null) {
                        switch (networkInfo.getDetailedState()) {
                            case SCANNING: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case SCANNING");
                                break;
                            }
                            case VERIFYING_POOR_LINK: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case VERIFYING_POOR_LINK");
                                break;
                            }
                            case CAPTIVE_PORTAL_CHECK: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case CAPTIVE_PORTAL_CHECK");
                                break;
                            }
                            case CONNECTING: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case CONNECTING");
                                break;
                            }
                            case AUTHENTICATING: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case AUTHENTICATING");
                                break;
                            }
                            case OBTAINING_IPADDR: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case OBTAINING_IPADDR");
                                break;
                            }
                            case CONNECTED: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case CONNECTED");
                                listener.onNetworkAvailable();
                                break;
                            }
                            case SUSPENDED: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case SUSPENDED");
                                listener.onNetworkLost();
                                break;
                            }
                            case DISCONNECTING: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case DISCONNECTING");
                                break;
                            }
                            case DISCONNECTED: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case DISCONNECTED");
                                listener.onNetworkLost();
                                break;
                            }
                            case FAILED: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case FAILED");
                                listener.onNetworkLost();
                                break;
                            }
                            case BLOCKED: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case BLOCKED");
                                listener.onNetworkLost();
                                break;
                            }
                            case IDLE: {
                                ToolBox.logger.log("INTERNET: onCapabilitiesChanged, detailed state = case IDLE");
                                listener.onNetworkLost();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onLinkPropertiesChanged");
                }

                @Override
                public void onBlockedStatusChanged(Network network, boolean blocked) {
                    ToolBox.logger.log("INTERNET: network state changed, callback state = onBlockedStatusChanged");
                }
            };

            try {
                // The request covers Wi-Fi and cellular links. A registration failure is logged,
                // and the check below still runs.
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build(), networkCallback);
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                ToolBox.logger.logWithTag("INTERNET: Exception", exception.getLocalizedMessage());
            }

            // Reports a connection that is already usable right away, using the bandwidth test. A
            // failed test sends no lost event.
            if (isInternetAvailable(connectivityManager)) {
                listener.onNetworkAvailable();
            }
        } else {
            ToolBox.logger.log("INTERNET: failed to register network callback. Unable to access connectivity manager.");
        }
    }

    public static void showNetworkErrorPage(Activity activity) {
        ToolBox.logger.log("INTERNET: show Network Error Page");
        // The visibility flag prevents a second error page from stacking on top.
        if (InternetErrorPage.isVisible) {
            ToolBox.logger.log("INTERNET: NetworkErrorPage is already showing.");
            return;
        }
        Intent intent = new Intent(ToolBox.instance.getApplicationContext(), InternetErrorPage.class);
        // Result code 55 applies only when an activity is given. The fallback uses the application
        // context, which is why the flag is needed there.
        if (activity != null) {
            activity.startActivityForResult(intent, 55);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ToolBox.instance.getApplicationContext().startActivity(intent);
        }
    }

    public static void unregisterNetworkCallback(Context context) {
        // Unregistering a callback that is null or not registered throws, so any exception is only
        // printed.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                ToolBox.logger.log("INTERNET: unregistered network callback from activity context");
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public interface NetworkStateListener {
        void onNetworkAvailable();

        void onNetworkLost();
    }
}
