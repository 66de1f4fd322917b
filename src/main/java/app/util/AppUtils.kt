/*
 * Gathers unrelated helpers into one class that implements several library interfaces. The
 * companion object holds null checks that throw exceptions with AppUtils frames trimmed from the
 * trace, tables of analytics names, reflection caches, a DNS-server lookup, expiry parsing and a
 * stepping check. The instance methods are callbacks for those interfaces: they parse a settings
 * JSON object, write drawable bytes for Glide, resolve a binder interface, create maps for Gson
 * and report finished API requests to ToolBox. getInstance and setViewFlags keep lazily filled
 * static fields across calls.
 */
package app.util

import a6.l2_2
import a6.n2_2
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.os.IBinder
import android.util.Log
import android.view.View
import app.api.Account
import app.api.ApiCall
import app.api.ApiError
import app.api.ResponseCallback
import app.log.Logger
import app.reflect.ReflectiveTarget
import app.state.CountStack
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.util.ByteBufferUtil
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonWriter
import com.solmelix.AndroidToolbox.R
import com.solmelix.androidtoolbox.beta.ToolBox
import com.solmelix.androidtoolbox.beta.model.WhiteLabel
import o7.a0_2
import o7.b0_2
import o7.z_2
import org.json.JSONException
import org.json.JSONObject
import s5.f9_2
import v5.s6_2
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.net.InetAddress
import java.util.Arrays

class AppUtils() : ResourceEncoder<w3.c_2>, w8.d_2, l2_2, ComponentFactory<Any>, h5.c_2, o7.g_2, ResponseCallback, ObjectConstructor<Any> {

    constructor(behavior: SwipeDismissBehavior<*>) : this() {
        behavior.e = SwipeDismissBehavior.t(0.1f)
        behavior.f = SwipeDismissBehavior.t(0.6f)
        behavior.c = 0
    }

    companion object {
        @JvmField
        var instance: AppUtils? = null

        /**
         * The shared instance is created on first use, and the same object is returned afterwards.
         * Because instance is a public mutable field, whatever is assigned to it is what later
         * calls return.
         */
        @JvmStatic
        fun getInstance(): AppUtils {
            if (instance == null) {
                instance = AppUtils()
            }
            return instance!!
        }

        /**
         * This uses Kotlin's nullable String plus, so a null on either side becomes the text null;
         * for example, concat(null, 5) gives null5.
         */
        @JvmStatic
        fun concat(s: String?, o1: Any?): String {
            return s + o1
        }

        @JvmStatic
        fun equalsSafe(o1: Any?, o2: Any?): Boolean {
            return if (o1 == null) {
                o2 == null
            } else {
                o1 == o2
            }
        }

        @JvmStatic
        fun compareInts(i: Int, i1: Int): Int {
            return if (i < i1) -1 else if (i == i1) 0 else 1
        }

        /**
         * Inputs 0 through 4 are shifted up by one, and every other input, including 5 and
         * negatives, maps to 0. For example, remapIndex(4) is 5 and remapIndex(5) is 0.
         */
        @JvmStatic
        fun remapIndex(i: Int): Int {
            return when (i) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        /**
         * sanitizeEventName and sanitizeParamName make the same call and differ only in which of
         * the two reserved tables is passed first.
         */
        @JvmStatic
        fun sanitizeEventName(s: String): String? {
            return s6_2.y(s, ANALYTICS_RESERVED_PREFIXES, ANALYTICS_RESERVED_EVENTS)
        }

        @JvmStatic
        fun sanitizeParamName(s: String): String? {
            return s6_2.y(s, ANALYTICS_RESERVED_EVENTS, ANALYTICS_RESERVED_PREFIXES)
        }

        /**
         * The frame index 4 is fixed, so the method named is whatever sits at that depth of the
         * call chain, and an extra wrapper call shifts it. Example message: Parameter specified as
         * non-null is null: method Cls.fn, parameter id.
         */
        @JvmStatic
        fun buildNullParamMessage(s: String): String {
            val element = Thread.currentThread().stackTrace[4]
            return "Parameter specified as non-null is null: method " + element.className + "." +
                element.methodName + ", parameter " + s
        }

        // Drops the stack frames up to and including the last one of the given class.
        @JvmStatic
        fun sanitizeStackTrace(throwable: Throwable, className: String): Throwable {
            val stackTrace = throwable.stackTrace
            val length = stackTrace.size
            // The loop keeps the last match, not the first. If no frame matches, lastIndex stays
            // -1 and every frame is kept. The throwable is changed in place and returned.
            var lastIndex = -1
            for (i in 0 until length) {
                if (className == stackTrace[i].className) {
                    lastIndex = i
                }
            }
            throwable.stackTrace = Arrays.copyOfRange(stackTrace, lastIndex + 1, length)
            return throwable
        }

        /**
         * Each thrower below trims its own exception before throwing it, so the reported trace
         * begins after the last frame whose class name is exactly AppUtils.
         */
        @JvmStatic
        fun throwNpe() {
            val exception = KotlinNullPointerException()
            sanitizeStackTrace(exception, AppUtils::class.java.name)
            throw exception
        }

        @JvmStatic
        fun throwUninitializedProperty(propertyName: String) {
            val exception = UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized")
            sanitizeStackTrace(exception, AppUtils::class.java.name)
            throw exception
        }

        /**
         * Throws IllegalStateException with the text expression must not be null.
         * checkNotNullExpressionValue throws NullPointerException with the same text, and
         * checkNotNull throws one with no message.
         */
        @JvmStatic
        fun checkExpressionValueIsNotNull(value: Any?, expression: String) {
            if (value == null) {
                val exception = IllegalStateException(expression + " must not be null")
                sanitizeStackTrace(exception, AppUtils::class.java.name)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?) {
            if (value == null) {
                val exception = NullPointerException()
                sanitizeStackTrace(exception, AppUtils::class.java.name)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNullExpressionValue(value: Any?, expression: String) {
            if (value == null) {
                val exception = NullPointerException(expression + " must not be null")
                sanitizeStackTrace(exception, AppUtils::class.java.name)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNullParameter(value: Any?, paramName: String) {
            if (value == null) {
                val exception = NullPointerException(buildNullParamMessage(paramName))
                sanitizeStackTrace(exception, AppUtils::class.java.name)
                throw exception
            }
        }

        /**
         * This has the same test and message as checkNotNullParameter, but it throws
         * IllegalArgumentException instead of NullPointerException.
         */
        @JvmStatic
        fun checkParameterIsNotNull(value: Any?, paramName: String) {
            if (value == null) {
                val exception = IllegalArgumentException(buildNullParamMessage(paramName))
                sanitizeStackTrace(exception, AppUtils::class.java.name)
                throw exception
            }
        }

        /**
         * Holds 33 names, as ANALYTICS_RESERVED_PREFIXES does, and entries at the same index line
         * up. For example, index 17 holds error here and _err there, and indexes 10 to 13 hold the
         * same four app_store names in both tables.
         */
        @JvmField
        val ANALYTICS_RESERVED_EVENTS: Array<String> = arrayOf(
            "ad_activeview",
            "ad_click",
            "ad_exposure",
            "ad_query",
            "ad_reward",
            "adunit_exposure",
            "app_background",
            "app_clear_data",
            "app_exception",
            "app_remove",
            "app_store_refund",
            "app_store_subscription_cancel",
            "app_store_subscription_convert",
            "app_store_subscription_renew",
            "app_upgrade",
            "app_update",
            "ga_campaign",
            "error",
            "first_open",
            "first_visit",
            "in_app_purchase",
            "notification_dismiss",
            "notification_foreground",
            "notification_open",
            "notification_receive",
            "os_update",
            "session_start",
            "session_start_with_rollout",
            "user_engagement",
            "ad_impression",
            "screen_view",
            "ga_extra_parameter",
            "firebase_campaign",
        )

        @JvmField
        val ANALYTICS_SINGLE_EVENT: Array<String> = arrayOf("ad_impression")

        @JvmField
        val ANALYTICS_RESERVED_PREFIXES: Array<String> = arrayOf(
            "_aa",
            "_ac",
            "_xa",
            "_aq",
            "_ar",
            "_xu",
            "_ab",
            "_cd",
            "_ae",
            "_ui",
            "app_store_refund",
            "app_store_subscription_cancel",
            "app_store_subscription_convert",
            "app_store_subscription_renew",
            "_ug",
            "_au",
            "_cmp",
            "_err",
            "_f",
            "_v",
            "_iap",
            "_nd",
            "_nf",
            "_no",
            "_nr",
            "_ou",
            "_s",
            "_ssr",
            "_e",
            "_ai",
            "_vs",
            "_ep",
            "_cmp",
        )

        @JvmField
        val ANALYTICS_ECOMMERCE_EVENTS: Array<String> = arrayOf(
            "purchase",
            "refund",
            "add_payment_info",
            "add_shipping_info",
            "add_to_cart",
            "add_to_wishlist",
            "begin_checkout",
            "remove_from_cart",
            "select_item",
            "select_promotion",
            "view_cart",
            "view_item",
            "view_item_list",
            "view_promotion",
            "ecommerce_purchase",
            "purchase_refund",
            "set_checkout_option",
            "checkout_progress",
            "select_content",
            "view_search_results",
        )

        /**
         * The comparison is exact and case-sensitive, so only GET and HEAD return false, while get
         * and POST return true.
         */
        @JvmStatic
        fun requiresBody(method: String): Boolean {
            return !equalsSafe(method, "GET") && !equalsSafe(method, "HEAD")
        }

        @JvmStatic
        fun dispatchEvent(element: JsonElement, writer: JsonWriter) {
            TypeAdapters.JSON_ELEMENT.write(writer, element)
        }

        /**
         * Reads the DNS servers from the active network's link properties and keeps each non-empty
         * host address in order. Missing link properties give an empty array. Any exception is
         * logged, and whatever was collected before it is returned.
         */
        @JvmStatic
        fun getDnsServers(context: Context, logger: Logger): Array<String> {
            val dnsServers = ArrayList<String>()
            try {
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                val linkProperties: LinkProperties? = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork())
                if (linkProperties != null) {
                    val dnsServerAddressList: List<InetAddress> = linkProperties.getDnsServers()
                    for (i in dnsServerAddressList.indices) {
                        if (dnsServerAddressList.get(i).hostAddress.isNotEmpty()) {
                            dnsServers.add(dnsServerAddressList[i].hostAddress)
                        }
                    }
                    logger.info("DNSServerUtils", "Get " + dnsServers.size + " DNS addresses.")
                }
            } catch (e2: Exception) {
                logger.error("DNSServerUtils", "Failed to get active DNS address.")
            }
            return dnsServers.toTypedArray<String>()
        }

        /**
         * An expires_at key wins and is read with optLong, which gives 0 for a non-numeric value.
         * Otherwise the expiry is now plus the seconds converted to milliseconds, so 3600 gives
         * now + 3,600,000.
         */
        @JvmStatic
        fun parseExpiresAt(
            timeProvider: v.d_2,
            cacheDurationSeconds: Long,
            obj: JSONObject,
        ): Long {
            return if (obj.has("expires_at")) {
                obj.optLong("expires_at")
            } else {
                System.currentTimeMillis() + cacheDurationSeconds * 1000L
            }
        }

        @JvmField
        val ATTRIBUTE_IDS: IntArray = intArrayOf(
            R.attr.implementationMode,
            R.attr.scaleType,
        )

        @JvmField
        var target: ReflectiveTarget? = null

        /**
         * Returns null while target is null. Otherwise getMethod finds a public method, inherited
         * ones included, by exact parameter types, and it throws NoSuchMethodException if there is
         * none.
         */
        @JvmStatic
        fun findTargetMethod(
            name: String,
            vararg classes: Class<*>,
        ): Method? {
            val targetClass = target?.javaClass
            return targetClass?.getMethod(name, *classes)
        }

        /**
         * Set after the first lookup whether or not it found the field, so a missing field is
         * never searched for again and setViewFlags does nothing.
         */
        @JvmField
        var viewFlagsFieldLoaded = false

        @JvmField
        var viewFlagsField: Field? = null

        @JvmField
        var firstCachedMethod: Method? = null

        @JvmField
        var secondCachedMethod: Method? = null

        @JvmField
        var thirdCachedMethod: Method? = null

        @JvmField
        var fourthCachedMethod: Method? = null

        @JvmField
        var fifthCachedMethod: Method? = null

        @JvmField
        var sixthCachedMethod: Method? = null

        @JvmField
        val REMOVED_TASK = r9.k_2("REMOVED_TASK", 1)

        @JvmField
        val CLOSED_EMPTY = r9.k_2("CLOSED_EMPTY", 1)

        @JvmField
        val firstInstance: AppUtils = AppUtils()

        @JvmField
        val secondInstance: AppUtils = AppUtils()

        @JvmField
        val thirdInstance: AppUtils = AppUtils()

        @JvmField
        val fourthInstance: AppUtils = AppUtils()

        @JvmField
        val fifthInstance: AppUtils = AppUtils()

        @JvmField
        val NO_DECISION = r9.k_2("NO_DECISION", 1)

        // Steps the position toward the target window and checks the result stays inside the limits.
        @JvmStatic
        fun isAligned(
            counters: CountStack,
            target: Long,
            limit: Long,
            position: Long,
            step: Long,
            tolerance: Long,
        ): Boolean {
            val lowerBound = target - tolerance
            val upperBound = target + tolerance
            var current = position
            // Keeps stepping while below the window and a full step still fits under limit. It
            // stops one step early when the current position is strictly closer to lowerBound than
            // the next one would be.
            while (current < lowerBound && limit - current >= step) {
                val next = current + step
                if (next >= lowerBound && lowerBound - current < next - lowerBound) {
                    break
                }
                // Each step taken decrements the top counter, so depth must be at least 1 whenever
                // a step happens.
                counters.counts[counters.depth - 1]--
                current = next
            }
            // Fails if one more step fits and would either still land below upperBound or land
            // nearer to upperBound than the current position.
            if (current < upperBound && limit - current >= step) {
                val next = current + step
                if (next < upperBound || upperBound - current > next - upperBound) {
                    return false
                }
            }
            // Example: target 100, tolerance 5, limit 200, position 80, step 10. The loop moves to
            // 90 and then 100 with two decrements. Going on to 110 would end as far past 105 as
            // 100 is short of it, so the check is 10 <= 100 <= 180, which is true.
            return 2L * tolerance <= current && current <= limit - 4L * tolerance
        }
    }

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    // Overwrites the visibility bits (0xC) of View.mViewFlags via reflection.
    fun setViewFlags(
        view: View,
        flag: Int,
    ) {
        // The reflective lookup runs only once. NoSuchFieldException is swallowed, which leaves
        // viewFlagsField null.
        if (!viewFlagsFieldLoaded) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField?.setAccessible(true)
            } catch (e: NoSuchFieldException) { }
            viewFlagsFieldLoaded = true
        }
        viewFlagsField?.let {
            try {
                val viewFlags: Int = it.getInt(view)
                // Every old bit except 0xC is kept, and flag is ORed in unmasked, so bits of flag
                // outside 0xC are set too. For example, old 0x1F and flag 0x8 give 0x13 | 0x8 =
                // 0x1B.
                it.setInt(view, flag or (viewFlags and 12.inv()))
            } catch (e2: IllegalAccessException) { }
        }
    }

    /**
     * Tries the white_labeling string from v9.j_2.b(parser.c) first, and only on success it also
     * calls parser.a with the key and that object. Failing that, it tries parser.d, and if both
     * fail it calls v9.j_2.c and uses an empty string. Each lambda turns the JSONException for a
     * missing key into null, and Gson throws on malformed JSON.
     */
    fun loadWhiteLabels(): Array<WhiteLabel>? {
        val parser = u9.b_2.b().h
        var labelsJson = v9.j_2.b(parser.c)?.let {
            try { it.b.getString("white_labeling") } catch (e: JSONException) { null }
        }
        if (labelsJson != null) {
            parser.a("white_labeling", v9.j_2.b(parser.c))
        } else {
            labelsJson = v9.j_2.b(parser.d)?.let {
                try { it.b.getString("white_labeling") } catch (e: JSONException) { null }
            } ?: run {
                v9.j_2.c("white_labeling", "String")
                ""
            }
        }
        return Gson().fromJson(labelsJson, Array<WhiteLabel>::class.java)
    }

    /**
     * The app, session and features objects and the four url and status strings are required: a
     * missing one makes getJSONObject or getString throw JSONException. Other keys fall back to
     * defaults: cache_duration 3600, update_required false, max_custom_exception_events 8,
     * collect_reports true and collect_anrs false.
     */
    override fun c(
        timeProvider: v.d_2,
        obj: JSONObject,
    ): x8.d_2 {
        val settingsVersion = obj.optInt("settings_version", 0)
        val cacheDuration = obj.optInt("cache_duration", 3600)

        val app = obj.getJSONObject("app")
        val status = app.getString("status")
        val url = app.getString("url")
        val reportsUrl = app.getString("reports_url")
        val ndkReportsUrl = app.getString("ndk_reports_url")
        val updateRequired = app.optBoolean("update_required", false)
        val appData = x8.a_2(status, url, reportsUrl, ndkReportsUrl, updateRequired)

        val session = obj.getJSONObject("session")
        val maxCustomExceptionEvents = session.optInt("max_custom_exception_events", 8)
        val sessionData = c7.e_2(maxCustomExceptionEvents)

        val features = obj.getJSONObject("features")
        val collectReports = features.optBoolean("collect_reports", true)
        val collectAnrs = features.optBoolean("collect_anrs", false)
        val featureData = x8.b_2(collectReports, collectAnrs)

        return x8.d_2(parseExpiresAt(timeProvider, cacheDuration.toLong(), obj), appData, sessionData, featureData)
    }

    /**
     * A null binder gives null. A local object that is a b0_2 is returned as it is, and any other
     * binder is wrapped in z_2.
     */
    override fun d(binder: IBinder?): Any? {
        a0_2.a
        if (binder == null) {
            return null
        }
        val queryLocalInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService")
        return if (queryLocalInterface is b0_2) {
            queryLocalInterface
        } else z_2(binder)
    }

    /**
     * The buffer is copied to the file through a read-only view, which leaves the original
     * buffer's position untouched. An IOException gives false instead of being thrown.
     */
    override fun encode(
        data: Resource<w3.c_2>,
        file: File,
        options: Options,
    ): Boolean {
        val drawable = data.get()
        var encoded: Boolean
        try {
            ByteBufferUtil.toFile(drawable.p.a.a.data.asReadOnlyBuffer(), file)
            encoded = true
        } catch (e: IOException) {
            Log.isLoggable("GifEncoder", 5)
            encoded = false
        }
        return encoded
    }

    override fun create(container: ComponentContainer): Any {
        return ha.j_2()
    }

    override fun construct(): Any {
        return LinkedTreeMap<Any, Any>()
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    override fun a(): Any? {
        n2_2.b
        return f9_2.q.a().g()
    }

    /**
     * onSuccess, onApiError and onFailure all call ToolBox.instance.onRequestFinished and ignore
     * their arguments, so ToolBox learns a request has ended whatever its outcome.
     */
    override fun onSuccess(
        account: Account,
        i: Int
    ) {
        ToolBox.instance.onRequestFinished()
    }

    override fun onApiError(
        call: ApiCall,
        error: ApiError,
        i: Int
    ) {
        ToolBox.instance.onRequestFinished()
    }

    override fun onFailure(
        call: ApiCall,
        throwable: Throwable,
        i: Int
    ) {
        ToolBox.instance.onRequestFinished()
    }

}
