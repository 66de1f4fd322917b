package app.checkin

import android.net.Uri
import com.solmelix.androidtoolbox.beta.ToolBox
import com.solmelix.androidtoolbox.beta.utils.MyContentProvider
import java.util.concurrent.TimeUnit

/**
 * Toolbox configuration
 * Handles expiration calculations and user checks against the users provider
 */
object ToolboxConfig {
    /**
     * These are vars so they can be replaced. Both checks read toolBox when invoked, so a
     * replacement applies to them too.
     */
    var toolBox: ToolBox = ToolBox.instance
    var userCheck: () -> Unit = ToolboxUserCheck
    var betaCleanup: () -> Unit = BetaUserCleanup

    // Format string for expire-time log message
    val expireTimeFormat = "expire-time: %sms (%s:%s)"

    /**
     * Creates expiration timestamp with debug logging
     *
     * @param minutes duration in minutes from now
     * @return expiration timestamp in milliseconds
     */
    @JvmStatic
    fun expireInMinutes(minutes: Int): Long {
        val nowMillis = System.currentTimeMillis()
        // Example: minutes = 90 gives 5400000 ms, logged as "expire-time: 5400000ms (01:30)".
        val expireInMillis = TimeUnit.MINUTES.toMillis(minutes.toLong())
        // Hours and minutes only feed the log line. Hours are not capped, so 6000 minutes logs as
        // "100:00".
        val hours = minutes.toLong() / 60L
        val remainingMinutes = minutes.toLong() % 60L

        ToolBox.logger.log(
                String.format(expireTimeFormat, expireInMillis, hours.padTwoDigits(), remainingMinutes.padTwoDigits())
        )
        return nowMillis + expireInMillis
    }

    /**
     * Pads to at least two characters and never truncates longer values.
     */
    fun Number.padTwoDigits(): String =
        ("" + this).padStart(2, '0')

    /**
     * Deletes provider record 1 and counts users named toolbox-beta
     */
    private object BetaUserCleanup : () -> Unit {
        override fun invoke() {
            // Cleanup: Remove record 1 from the provider
            toolBox.contentResolver.delete(
                    MyContentProvider.CONTENT_URI.buildUpon().appendEncodedPath("1").build(),
                    null,
                    null
            )

            // Count the users named toolbox-beta
            val collector = toolBox.contentResolver.query(
                    Uri.parse("content://com.solmelix.androidtoolbox.provider/users"),
                    null, null, null, null
            )

            if (collector != null && collector.moveToFirst()) {
                var betaApps = 0
                // Loop through the cursor
                do {
                    val mName: String = collector.getString(collector.getColumnIndex("name"))
                    // Case-insensitive, so "Toolbox-Beta" also counts.
                    if (mName.equals("toolbox-beta", ignoreCase = true)) {
                        betaApps++
                    }
                } while (collector.moveToNext())
                collector.close()
                betaApps.toString() // result unused
            } else {
                collector?.close()
            }
        }
    }

    /**
     * Registers the app when no user named toolbox is found
     */
    private object ToolboxUserCheck : () -> Unit {
        override fun invoke() {
            val collector = toolBox.contentResolver.query(
                    Uri.parse("content://com.solmelix.androidtoolbox.provider/users"),
                    null, null, null, null
            )

            // registerApp runs when the query returns null, returns no rows, or has no row named
            // "toolbox" in any letter case. One match is enough to skip it.
            if (collector != null) {
                if (collector.moveToFirst()) {
                    var i = 0
                    do {
                        val mName: String = collector.getString(collector.getColumnIndex("name"))
                        if (mName.equals("toolbox", ignoreCase = true)) {
                            i++
                        }
                    } while (collector.moveToNext())
                    collector.close()
                    if (i == 0) {
                        app.checkin.AppUtils.registerApp(toolBox)
                    }
                } else { // no rows
                    collector.close()
                    app.checkin.AppUtils.registerApp(toolBox)
                }
            } else {
                app.checkin.AppUtils.registerApp(toolBox)
            }
        }
    }

}
