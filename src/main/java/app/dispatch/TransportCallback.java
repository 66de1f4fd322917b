package app.dispatch;

import android.location.Location;
import android.util.Log;

import androidx.camera.view.PreviewView;

import app.api.InactivityTimer;
import app.checkin.AppUtils;
import app.checkin.FusedLocationTracker;
import app.checkin.InAppUpdateUtil;
import app.logging.AppLogger;
import app.logging.Logger;
import app.webview.WebViewExtensions;
import com.google.firebase.encoders.EncodingException;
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

import app.dispatch.i1_2;
import app.dispatch.p0;
import app.dispatch.p_2;

/**
 * kind picks the body for interface methods that share a name, and target is cast to the type that
 * body expects.
 */
public final class TransportCallback
    implements i0.b_2.c_2, m.a_2, l9.a_2.a_3, e6.b_2, androidx.lifecycle.q_2, e6.f_2,
        r7.a_2, e6.d_2, rd.n_2.b_2 {

    public final int kind;
    public final Object target;

    public TransportCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object g(i0.b_2.a_2 arg) {
        switch (this.kind) {
            case 0:
                {
                p0 session = (p0) this.target;
                synchronized (session.a) {
                    // The completer may be set only once; a second release fails this check before
                    // n is overwritten.
                    d.c_2.h(session.n == null, "Release completer expected to be null");
                    session.n = arg;
                    return "Release[session=" + session + "]";
                }
                }
            case 1:
                {
                i1_2 session = (i1_2) this.target;
                // Unlike the release path, this overwrites r without any check.
                session.r = arg;
                return "StartStreamingFuture[session=" + session + "]";
                }
            default:
            {
                u.c_2 control = (u.c_2) this.target;
                control.d.execute(new p_2(control, arg, 2));
                String name = "clearCaptureRequestOptions";
                return name;
            }
        }
    }

    @Override
    public final Object b(Object arg2) throws IOException {
        switch (this.kind) {
            case 3:
                {
            v.r_2 cameraX = (v.r_2) this.target;
            return cameraX;
                }
            case 4:
                {
            androidx.camera.view.a_2 binding = (androidx.camera.view.a_2) this.target;
            binding.a(PreviewView.e_2.STREAMING);
            return null;
                }
            default:
                {
            i4.c_2 backend = (i4.c_2) this.target;
            i4.c_2.a_2 request = (i4.c_2.a_2) arg2;
            i7.d_2.n("CctTransportBackend", "Making request to: %s", request.a);
            HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
            // The connect timeout is fixed at 30 seconds, while the read timeout comes from
            // backend.g.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(backend.g);
            connection.setDoOutput(true);
            // Redirects are not followed here; 301, 302 and 307 are returned below with their
            // Location so the caller decides.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
            // The body is written through GZIPOutputStream, which matches this header.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = request.c;
            // The API key header is sent only when one is present.
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            // Only failures while sending the body are mapped to error responses
            try (OutputStream outputStream = connection.getOutputStream();
                 OutputStream stream = new GZIPOutputStream(outputStream)) {
                backend.a.b(request.b, new BufferedWriter(new OutputStreamWriter(stream)));
            } catch (ConnectException | UnknownHostException e) {
                i7.d_2.r("CctTransportBackend");
                return new i4.c_2.b_2(500, null, 0L);
            } catch (EncodingException | IOException e) {
                i7.d_2.r("CctTransportBackend");
                return new i4.c_2.b_2(400, null, 0L);
            }
            // Failures from here on are not mapped; they propagate as IOException.
            int responseCode = connection.getResponseCode();
            i7.d_2.r("CctTransportBackend");
            // These header reads discard their results.
            connection.getHeaderField("Content-Type");
            i7.d_2.r("CctTransportBackend");
            connection.getHeaderField("Content-Encoding");
            i7.d_2.r("CctTransportBackend");
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String location = connection.getHeaderField("Location");
                return new i4.c_2.b_2(responseCode, new URL(location), 0L);
            }
            if (responseCode != 200) {
                // Any other non-200 code is returned with no redirect and a third value of 0.
                return new i4.c_2.b_2(responseCode, null, 0L);
            }
            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream)
                         : inputStream) {
                long nextRequestWaitMillis = ((j4.h) j4.n_2.a(new BufferedReader(new InputStreamReader(stream)))).a;
                return new i4.c_2.b_2(responseCode, null, nextRequestWaitMillis);
            }
                }
        }
    }

    @Override
    public final void d(Exception ex) {
        InAppUpdateUtil.UpdateListener listener = (InAppUpdateUtil.UpdateListener) this.target;
        // A null listener is tolerated, but any listener that is not a SplashUpdateCallbacks fails
        // the cast.
        ex.printStackTrace();
        if (listener != null) {
            ((SplashUpdateCallbacks) listener).onUpdateChecked(false);
        }
    }

    @Override
    public final Object j(e6.i_2 task) {
        switch (this.kind) {
            case 7:
                {
            p8.i0_2 crashReporter = (p8.i0_2) this.target;
            boolean deleted = false;
            // On success, files matching the report's session id are deleted from three
            // directories. On failure, the exception is read and dropped, and false is returned.
            if (task.q()) {
                p8.y_2 report = (p8.y_2) task.m();
                // The result of isLoggable is unused.
                Log.isLoggable("FirebaseCrashlytics", 3);
                u8.e_2 fileStore = crashReporter.b;
                String sessionId = report.b();
                u8.b_2 filter = new u8.b_2(sessionId);
                List[] lists = new List[3];
                lists[0] = u8.e_2.d(fileStore.c, filter);
                lists[1] = u8.e_2.d(fileStore.e, filter);
                lists[2] = u8.e_2.d(fileStore.d, filter);
                for (File file : (List<File>) u8.e_2.a(lists)) {
                    file.delete();
                }
                // true is returned even if an individual delete fails.
                deleted = true;
            } else {
                task.l();
            }
            return deleted;
                }
            default:
                {
            e6.j_2 source = (e6.j_2) this.target;
            if (task.q()) {
                source.d(task.m());
            } else {
                Exception error = task.l();
                // A failed task without an exception throws here instead of passing null to
                // source.
                Objects.requireNonNull(error);
                source.c(error);
            }
            return null;
                }
        }
    }

    @Override
    public final void h(Object arg) {
        switch (this.kind) {
            case 9:
                {
            LoginActivity loginActivity = (LoginActivity) this.target;
            Boolean refreshed = (Boolean) arg;
            // A null value is stored as is.
            loginActivity.tokenRefreshed = refreshed;
            return;
                }
            default:
                {
            WebViewFragment fragment = (WebViewFragment) this.target;
            Boolean refreshSuccess = (Boolean) arg;
            InactivityTimer timer = WebViewExtensions.getInactivityTimer(fragment);
            // Unboxing throws NullPointerException when the value is null.
            boolean isRefreshSuccessful = refreshSuccess;
            Logger logger = WebViewExtensions.getLogger();
            ((AppLogger) logger).logEvent("WEBVIEW:refreshSuccess", "isRefreshSuccessful=" + isRefreshSuccessful);
            if (isRefreshSuccessful) {
                if (ld.h.G("about:blank", WebViewExtensions.getCurrentUrl(fragment))) {
                    fragment.loadUrl(WebViewExtensions.getCurrentUrl(fragment));
                }
                // The timer restarts only after a successful refresh.
                timer.restart();
            }
                }
        }
    }

    @Override
    public final void i(e6.i_2 task) {
        AppUtils.StringConsumer consumer = (AppUtils.StringConsumer) this.target;
        ToolBox.logger.log("SPLASH: firebase remote config fetchAndActivate() - isComplete ? " + task.p());
        // Only completion is checked, so a completed but unsuccessful task still reports success.
        consumer.accept(task.p() ? "success" : "error");
    }

    @Override
    public final void f(l9.b_2 arg) {
        m8.b_2 subscriber = (m8.b_2) this.target;
        Log.isLoggable("FirebaseCrashlytics", 3);
        // Each delivery replaces whatever b held before.
        subscriber.b.set((m8.a_2) arg.get());
    }

    @Override
    public final void c(Object arg) {
        ((FusedLocationTracker) this.target).submitCurrentLocation((Location) arg);
    }
}
