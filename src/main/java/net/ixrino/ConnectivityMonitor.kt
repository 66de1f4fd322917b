package net.ixrino

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import network.NoNetworkStatus

/**
 * Monitors network connectivity with an implementation chosen by API level:
 * - API 24+: [CallbackNetworkMonitor]
 * - API < 24: [LegacyNetworkMonitor]
 * - no ConnectivityManager available: [NoNetworkStatus]
 *
 * Failures of the delegate are swallowed; [isOnline] then reports true
 * and [getNetworkType] reports "unknown".
 *
 * @param context context used to look up the ConnectivityManager
 * @param onStatusChanged callback handed to the selected monitor (isOnline, networkType)
 */
class ConnectivityMonitor(
    context: Context,
    onStatusChanged: (Boolean, String) -> Unit
) : NetworkStatus {

    val delegate: NetworkStatus

    init {
        // A failed service lookup counts as no ConnectivityManager, so construction falls back to
        // NoNetworkStatus instead of throwing.
        val cm = try {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        } catch (e: RuntimeException) {
            null
        }

        delegate = when {
            cm == null -> NoNetworkStatus.instance
            // VERSION_CODES.N is API 24; only the legacy monitor needs the context as well.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                CallbackNetworkMonitor(cm, onStatusChanged)
            else ->
                LegacyNetworkMonitor(context, cm, onStatusChanged)
        }
    }

    /**
     * A throwing delegate reads as online, not offline.
     */
    override fun isOnline(): Boolean = runCatching { delegate.isOnline() }.getOrDefault(true)

    override fun getNetworkType(): String = runCatching { delegate.getNetworkType() }.getOrDefault("unknown")

    override fun release() {
        // Errors from release are dropped, so this call never throws.
        runCatching { delegate.release() }
    }
}
