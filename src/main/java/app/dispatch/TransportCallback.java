/*
 * Adapts Play Services task listeners and LiveData observers onto one target given at
 * construction. Only onChanged branches on kind. then always mirrors a finished task into a
 * TaskCompletionSource, onFailure reports that no update is available, onComplete turns a remote
 * config fetch into a "success" or "error" string, and onSuccess forwards a location fix.
 * onChanged either records a token refresh on the login screen or, for a web view, logs the
 * refresh and resets the shared inactivity timer.
 */
package app.dispatch;

import android.location.Location;

import app.api.InactivityTimer;
import app.checkin.AppUtils;
import app.checkin.FusedLocationTracker;
import app.checkin.InAppUpdateUtil;
import analytics.Analytics;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.view.SplashUpdateCallbacks;
import com.solmelix.androidtoolbox.beta.view.WebViewFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TransportCallback
    implements Continuation, androidx.lifecycle.Observer, OnSuccessListener,
        OnFailureListener, OnCompleteListener {

    /**
     * Kind 9 picks the login branch in onChanged and any other value the web view branch; then has
     * only a default branch, so it ignores kind.
     */
    public final int kind;
    public final Object target;

    public TransportCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception ex) {
        // The stack trace is always printed; a null target skips only the report.
        InAppUpdateUtil.UpdateListener listener = (InAppUpdateUtil.UpdateListener) this.target;
        ex.printStackTrace();
        // A non-null listener here must also be a SplashUpdateCallbacks for the cast to succeed.
        if (listener != null) {
            ((SplashUpdateCallbacks) listener).checkUpdateAvailable(false);
        }
    }

    @Override
    public final Object then(Task task) {
        switch (this.kind) {
            // Every kind takes this branch, so the target must always be a TaskCompletionSource.
            default:
                {
            TaskCompletionSource source = (TaskCompletionSource) this.target;
            if (task.isSuccessful()) {
                source.setResult(task.getResult());
            } else {
                Exception error = task.getException();
                // A failed task with no exception throws NullPointerException rather than
                // completing the source.
                Objects.requireNonNull(error);
                source.setException(error);
            }
            return null;
                }
        }
    }

    @Override
    public final void onChanged(Object arg) {
        switch (this.kind) {
            case 9:
                {
            LoginActivity loginActivity = (LoginActivity) this.target;
            Boolean refreshed = (Boolean) arg;
            // Only stores the value; what happens next is up to LoginActivity.
            loginActivity.tokenRefreshed = refreshed;
            return;
                }
            default:
                {
            WebViewFragment fragment = (WebViewFragment) this.target;
            Boolean refreshSuccess = (Boolean) arg;
            // The same static timer that the session error page resets when it closes.
            InactivityTimer timer = LocationTracker.LISTENER_LOCK;
            boolean isRefreshSuccessful = refreshSuccess;
            // Logged before the branch, so failures are recorded too, e.g.
            // "isRefreshSuccessful=false".
            Analytics.getLogger().logWithTag("WEBVIEW:refreshSuccess", "isRefreshSuccessful=" + isRefreshSuccessful);
            if (isRefreshSuccessful) {
                // On success the timer is reset whatever the URL is; the navigation update runs
                // only when the last recorded URL equals "about:blank".
                if ("about:blank".equals(Analytics.getLastWebUrl(fragment))) {
                    fragment.updateNavigationUrl(Analytics.getLastWebUrl(fragment));
                }
                timer.reset();
            }
                }
        }
    }

    @Override
    public final void onComplete(Task task) {
        AppUtils.StringConsumer consumer = (AppUtils.StringConsumer) this.target;
        // Completion state is logged before the consumer runs, so the log entry comes first even
        // if the consumer throws.
        ToolBox.logger.log("SPLASH: firebase remote config fetchAndActivate() - isComplete ? " + task.isComplete());
        // A failed or cancelled fetch reports an error.
        consumer.accept(task.isSuccessful() ? "success" : "error");
    }

    /**
     * Ignores kind and, like kind 13 in CallbackDispatcher, hands the location to
     * FusedLocationTracker.
     */
    @Override
    public final void onSuccess(Object arg) {
        ((FusedLocationTracker) this.target).submitCurrentLocation((Location) arg);
    }
}
