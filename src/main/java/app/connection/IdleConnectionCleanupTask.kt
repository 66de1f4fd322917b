/*
 * Closes at most one idle connection per call: the one idle longest, once it has passed the
 * keep-alive time or too many connections sit idle. Otherwise it returns the nanoseconds left
 * until that could happen.
 */
package app.connection

import app.concurrent.Task
import app.connection.ConnectionPool
import app.connection.RealConnection
import app.internal.closeQuietly

class IdleConnectionCleanupTask(
    val pool: ConnectionPool,
    name: String
) : Task(name, cancelable = true) {

    override fun cleanUp(): Long {
        val now = System.nanoTime()
        
        var longestIdleConnection: RealConnection? = null
        // Starting at Long.MIN_VALUE lets the first idle connection always win the comparison. It
        // also keeps the keep-alive test below false when nothing is idle.
        var longestIdleDurationNs = Long.MIN_VALUE
        var idleConnectionCount = 0
        var inUseConnectionCount = 0

        for (connection in pool.connections) {
            synchronized(connection) {
                if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
                    inUseConnectionCount++
                } else {
                    idleConnectionCount++
                    val idleDurationNs = now - connection.idleAtNanos
                    if (idleDurationNs > longestIdleDurationNs) {
                        longestIdleDurationNs = idleDurationNs
                        longestIdleConnection = connection
                    }
                }
            }
        }

        val keepAliveDuration = pool.keepAliveDurationNs

        return when {
            longestIdleDurationNs >= keepAliveDuration || idleConnectionCount > pool.maxIdleConnections -> {
                val connectionToEvict = longestIdleConnection!!
                synchronized(connectionToEvict) {
                    // The lock was released between the scan and here, so the pick is checked
                    // again. A connection that has been allocated again is left alone, and 0 is
                    // returned.
                    if (connectionToEvict.allocations.isNotEmpty()) return 0
                    // At scan time longestIdleDurationNs was now - idleAtNanos. If the connection
                    // was used and released since then, the sum no longer equals now and nothing
                    // is evicted.
                    if (connectionToEvict.idleAtNanos + longestIdleDurationNs != now) return 0
                    
                    connectionToEvict.noNewExchanges = true
                    pool.connections.remove(connectionToEvict)
                }
                connectionToEvict.socket!!.closeQuietly()
                
                if (pool.connections.isEmpty()) {
                    pool.cleanupQueue.cancelAll()
                }
                0L
            }
            // Example: keep-alive 300 s and longest idle 120 s give 180 s, in nanoseconds. A
            // return of -1 means the pool held no connections.
            idleConnectionCount > 0 -> keepAliveDuration - longestIdleDurationNs
            inUseConnectionCount > 0 -> keepAliveDuration
            else -> -1L
        }
    }
}
