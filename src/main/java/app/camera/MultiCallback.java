package app.camera;

import android.content.Context;
import android.os.SystemClock;

import app.checkin.InAppUpdateUtil;

import com.solmelix.androidtoolbox.beta.ToolBox;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

// Merged callback that handles multiple listener interfaces
public final class MultiCallback implements i0.b_2.c_2, s4.a_2.a_3, l9.a_2.a_3, r7.b_2 {

    /**
     * Each interface method casts primary and secondary to its own types, and mode picks which
     * pair is expected, so a mode paired with the wrong objects throws ClassCastException.
     */
    public final Object primary;
    public final Object secondary;
    public final int mode;

    public MultiCallback(Object primary, Object secondary, int mode) {
        this.primary = primary;
        this.secondary = secondary;
        this.mode = mode;
    }

    @Override
    public final Object g(i0.b_2.a_2 completer) {
        // Mode 0 queues initialisation on cameraExecutor; any other mode only stores the completer
        // in the AtomicReference for later completion. The returned string is just a label.
        switch (this.mode) {
            case 0: {
                CameraX cameraX = (CameraX) primary;
                Context ctx = (Context) secondary;
                Executor executor = cameraX.cameraExecutor;
                // Taken on the calling thread before the task is queued.
                long startTimeMs = SystemClock.elapsedRealtime();
                executor.execute(new InitRunnable(cameraX, ctx, executor, completer, startTimeMs));
                return "CameraX initInternal";
            }
            default: {
                AtomicReference atomicRef = (AtomicReference) primary;
                String label = (String) secondary;
                atomicRef.set(completer);
                return label + "-status";
            }
        }
    }

    @Override
    public final Object d() {
        // The failure map's value goes in as the first argument and its key as the third. An empty
        // map records nothing.
        switch (this.mode) {
            case 2: {
                q4.k_2 repo = (q4.k_2) primary;
                k4.q_2 schedule = (k4.q_2) secondary;
                return repo.c.M(schedule);
            }
            default: {
                q4.k_2 repo = (q4.k_2) primary;
                Map<String, Integer> failures = (Map<String, Integer>) secondary;
                for (Map.Entry<String, Integer> entry : failures.entrySet()) {
                    repo.i.d(entry.getValue(), o4.c_2.a_2.INVALID_PAYLOD, entry.getKey());
                }
                return null;
            }
        }
    }

    @Override
    public final void f(l9.b_2 event) {
        l9.a_2.a_3 a = (l9.a_2.a_3) primary;
        l9.a_2.a_3 b = (l9.a_2.a_3) secondary;
        int retryDelayMs = k8.q_2.c;
        // a always runs before b; an exception from a means b never sees the event.
        a.f(event);
        b.f(event);
    }

    @Override
    public final void c(Object appUpdateInfo) {
        InAppUpdateUtil util = (InAppUpdateUtil) primary;
        InAppUpdateUtil.UpdateListener listener = (InAppUpdateUtil.UpdateListener) secondary;
        i7.a_2 info = (i7.a_2) appUpdateInfo;
        // Stored before the check, so util keeps the latest info even when no update is reported.
        util.appUpdateInfo = info;
        // Available only when info.a is 2 and info.a(...) gives a non-null result. With a null
        // listener the result is only logged.
        if (info.a == 2 && info.a(i7.c_2.c()) != null) {
            ToolBox.logger.info("InAppUpdateUtil: update available ? true");
            if (listener != null) {
                ((com.solmelix.androidtoolbox.beta.view.SplashUpdateCallbacks) listener).checkUpdateAvailable(true);
            }
        } else {
            ToolBox.logger.info("InAppUpdateUtil: update available ? false");
            if (listener != null) {
                ((com.solmelix.androidtoolbox.beta.view.SplashUpdateCallbacks) listener).checkUpdateAvailable(false);
            }
        }
    }
}
