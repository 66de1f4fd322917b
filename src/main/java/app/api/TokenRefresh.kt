/*
 * Coordinates refreshing the login token through the tool box REST client and routes the outcome
 * to observers. requestRefresh uses the session's auth state to decide whether to answer at once,
 * log out, or send a refresh request, and ApiRequest then reports back through onSuccess,
 * onApiError or onFailure. Each outcome sets refreshResult and calls the stored listener. A failed
 * or rejected refresh either opens the session error page or logs the user out, depending on the
 * session's token status. The companion object exposes one shared instance, and isRefreshing makes
 * repeat calls return while a request is pending.
 */
package app.api

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import app.checkin.AppState
import app.checkin.AppUtils
import app.checkin.ToolboxSession
import com.solmelix.androidtoolbox.beta.ToolBox
import com.solmelix.androidtoolbox.beta.activities.LoginActivity
import com.solmelix.androidtoolbox.beta.errorpages.SessionErrorPage
import com.solmelix.androidtoolbox.beta.model.RefreshModel
import zenvafen.EncryptedFileLogger
import retrofit2.Call
import retrofit2.Response

class TokenRefresh : ResponseCallback {
    /**
     * Starts false through clearRefreshResult when the shared instance is created, and becomes
     * true only after a response whose model status is true.
     */
    var refreshResult = MutableLiveData<Boolean>()
    /**
     * Set just before a request is sent and cleared in every result callback; while it is true,
     * the else branch of requestRefresh returns without sending.
     */
    private var isRefreshing = false
    /**
     * Kept across calls because requestRefresh replaces it only when given a non-null listener, so
     * a later refresh() still reports to the last listener passed in.
     */
    private var listener : RefreshCallback?  = null

    /**
     * Common end of both error callbacks. It clears the in-flight flag first so that a later call
     * can send a new request.
     */
    fun onRefreshFailed(code : Int, errorMessage : String) {
        isRefreshing = false
        fileLogger.logWithTag("TOKEN_REFRESH", "token refresh failed!! code = " + code + ", " + errorMessage)
        refreshResult.setValue(false)
        listener?.onFailed()

        // token statuses 104 and 106 show the session error page instead of logging out
        val status = toolboxSession.tokenStatus
        if (status == 104
                || status == 106) {
            showSessionError()
        }
        else {
            logout()
        }
    }

    override fun onSuccess(response : Response<*>, requestId : Int) {
        isRefreshing = false
        fileLogger.logWithTag("TOKEN_REFRESH", "token refresh request success!!")
        fileLogger.logWithTag("TOKEN_REFRESH", "token value " + response)
        // A null body, or one that is not a RefreshModel, becomes null here and is handled like a
        // status of false.
        val model = response.body() as? RefreshModel
        if (model?.status == true) {
            fileLogger.logWithTag("TOKEN_REFRESH", "token value received")

            Analytics.saveRefreshModel(toolboxSession, model, true)
            refreshResult.setValue(true)
            listener?.onRefreshed()
        } else {
            // A response that arrives but reports failure takes the same notify, then
            // session-error-or-logout path as onRefreshFailed.
            refreshResult.setValue(false)
            listener?.onFailed()

            val status = toolboxSession.tokenStatus
            if (status == 104
                    || status == 106) {
                showSessionError()
            }
            else {
                logout()
            }
        }
    }

    /**
     * The session and app state are ended before the activity check, so they are cleared even when
     * no activity is showing. Stopping location tracking and opening the login screen happen only
     * when an activity exists.
     */
    fun logout() {
        fileLogger.logWithTag("TOKEN_REFRESH", "logging out user")
        toolboxSession.logout()
        AppState.INSTANCE.endSession()
        val activity = ToolBox.currentActivity ?: return
        // stop location tracking service
        AppUtils.stopLocationTracking()
        fileLogger.logWithTag("LOCATION_TRACKING", "stopped tracking service")
        val loginIntent = Intent(activity, LoginActivity::class.java)
        activity.startActivity(loginIntent)
        activity.finish()
    }

    fun showSessionError() {
        // Returns early if the page is already active, so repeated failures do not stack several
        // session error pages.
        if (SessionErrorPage.getSessionActive()) {
            return
        }
        val activity = ToolBox.currentActivity ?: return
        val sessionIntent = Intent(activity, SessionErrorPage::class.java)
        activity.startActivity(sessionIntent)
    }

    /**
     * Sends with request id 3 and no listener. Only a listener stored by an earlier requestRefresh
     * hears the result of a sent request, and for auth states 101 to 103 nobody is notified.
     */
    @Synchronized
    fun refresh() {
        requestRefresh(null, 3)
    }

    fun requestRefresh(listener : RefreshCallback?, id : Int) {
        // A null listener leaves the stored one in place.
        listener?.let {
            this@TokenRefresh.listener = listener
        }

        fileLogger.logWithTag("TOKEN_REFRESH", "refresh requested...")
        // Inside this when, listener is the parameter, not the field, so for states 101, 102 and
        // 103 only the caller's own listener hears the answer. Any other state sends a request.
        when(toolboxSession.authState) {
            101 -> {
                fileLogger.logWithTag("TOKEN_REFRESH", "user already has a valid refresh token... ignoring request to update")
                listener?.onRefreshed()
            }
            102 -> {
                fileLogger.logWithTag("TOKEN_REFRESH", "user has no existing login session... sending user back to login")
                listener?.onFailed()
                logout()
            }
            103 -> {
                fileLogger.logWithTag("TOKEN_REFRESH", "user has no existing login session... sending user back to login")
                listener?.onFailed()
                logout()
            }
            else -> {
                // The duplicate call returns without a callback, but its listener was already
                // stored above, so that listener, not the earlier one, receives the running
                // request's result.
                if (isRefreshing) {
                    fileLogger.logWithTag("TOKEN_REFRESH", "refresh request is already running...")
                    return
                }
                fileLogger.logWithTag("TOKEN_REFRESH", "running refresh request...")
                isRefreshing = true
                val refreshToken = toolboxSession.loginToken
                val toolboxJava = ToolBox.getRestClient()
                val request = toolboxJava.refreshToken(
                    toolboxSession.authHeader,
                    toolboxSession.fcmRegistrationToken,
                    refreshToken
                )
                // id comes back as requestId in the result callbacks.
                ApiRequest(this, request, id)
            }
        }
    }

    fun clearRefreshResult() {
        // postValue may be called off the main thread, unlike the setValue calls in the callbacks;
        // the value is delivered later on the main thread.
        refreshResult.postValue(false)
    }

    private val fileLogger: EncryptedFileLogger
        get() = ToolBox.logger

    private val toolboxSession: ToolboxSession
        get() = ToolBox.settings

    override fun onApiError(call: Call<*>, error: ApiError, requestId: Int) {
        onRefreshFailed(requestId, "error = " + error.message)
    }

    override fun onFailure(call: Call<*>, t: Throwable, requestId: Int) {
        onRefreshFailed(requestId, "throwable = " + t.localizedMessage)
    }

    companion object {
        /**
         * Created on first access and reset to false so that observers start from a not-refreshed
         * value.
         */
        @JvmStatic val instance: TokenRefresh by lazy { TokenRefresh().apply { this.clearRefreshResult() } }

        /**
         * Returns the same lazily created object as instance.
         */
        @JvmStatic fun getInstance2(): TokenRefresh = instance
    }
}
