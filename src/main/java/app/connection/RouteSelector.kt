/*
 * Builds the ordered list of proxies to try for an address and hands out routes through a cursor.
 * hasNext stays true while untried proxies or postponed routes remain.
 */
package app.connection

import app.http.Address
import app.http.Call
import app.http.EventListener
import app.http.Route
import app.internal.immutableListOf
import app.internal.toImmutableList
import app.routing.RouteDatabase
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.NoSuchElementException

class RouteSelector(
    val address: Address,
    val routeDatabase: RouteDatabase,
    val call: Call,
    val eventListener: EventListener
) {
    var proxies: List<Proxy> = emptyList()
    var inetSocketAddresses: List<InetSocketAddress> = emptyList()
    val postponedRoutes: ArrayList<Route> = ArrayList()
    
    var nextProxyIndex: Int = 0

    init {
        val url = address.url
        val proxy = address.proxy
        
        // An explicit proxy wins. A URI with no host, or a selector that returns null or an empty
        // list, falls back to the single Proxy.NO_PROXY entry, so proxies is never empty after
        // init.
        proxies = if (proxy != null) {
            listOf(proxy)
        } else {
            val uri = url.toUri()
            if (uri.host == null) immutableListOf(Proxy.NO_PROXY)
            else {
                val proxiesOrNull = address.proxySelector.select(uri)
                if (proxiesOrNull.isNullOrEmpty()) immutableListOf(Proxy.NO_PROXY)
                else proxiesOrNull.toImmutableList()
            }
        }
        
        nextProxyIndex = 0
    }

    fun hasNext(): Boolean {
        return hasNextProxy() || postponedRoutes.isNotEmpty()
    }

    fun hasNextProxy(): Boolean {
        return nextProxyIndex < proxies.size
    }

    class Selection(val routes: List<Route>) {
        var nextIndex = 0

        fun hasNext(): Boolean {
            return nextIndex < routes.size
        }

        /**
         * Each call returns the route at nextIndex and advances it. Once every route is used up,
         * it throws NoSuchElementException.
         */
        fun next(): Route {
            if (!hasNext()) throw NoSuchElementException()
            return routes[nextIndex++]
        }
    }
}
