package app.dispatch;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import app.api.InactivityTimer;
import app.checkin.AppUtils;
import app.ui.list.ListItem;
import com.google.firebase.abt.AbtException;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.activities.ReportErrorFragment;
import com.solmelix.androidtoolbox.beta.errorpages.SessionErrorPage;
import com.solmelix.androidtoolbox.beta.view.CheckInPrompt;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;
import viewmodels.ProviderEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import app.dispatch.f_2;
import app.dispatch.t_2;

/**
 * kind picks the body for interface methods that share a name, and target is cast accordingly.
 */
public final class ResultCallback
    implements i0.b_2.c_2, r4.r_2.a_2, e6.b_2, AppUtils.ResultListener, androidx.lifecycle.q_2,
        AppUtils.Callback {

    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object b(Object arg) {
        Map experiments = (Map) this.target;
        Cursor cursor = (Cursor) arg;
        // Groups the rows by the id in the first column
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set set = (Set) experiments.get(id);
            if (set == null) {
                set = new HashSet<>();
                experiments.put(id, set);
            }
            set.add(new r4.r_2.b_2(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    @Override
    public final Object g(i0.b_2.a_2 arg) {
        switch (this.kind) {
            case 0:
                {
                t_2 camera = (t_2) this.target;
                // A second release fails this check instead of replacing D.
                d.c_2.h(camera.D == null,
                        "Camera can only be released once, so release completer should be null on creation.");
                camera.D = arg;
                String name = "Release[camera=" + camera + "]";
                return name;
                }
            case 1:
                {
                v.r_2 cameraX = (v.r_2) this.target;
                // The lock on the static m serializes this with other users of that lock.
                synchronized (v.r_2.m) {
                    v.r_2.p.e(new f_2(cameraX, arg, 5), a6.u_2.v());
                    return "CameraX shutdown";
                }
                }
            case 2:
                {
                w.m_2 repository = (w.m_2) this.target;
                // e is assigned under the lock on a.
                synchronized (repository.a) {
                    repository.e = arg;
                    return "CameraRepository-deinit";
                }
                }
            default:
            ((androidx.camera.view.e_2) this.target).k.set(arg);
            return "textureViewImpl_waitForNextFrame";
        }
    }

    @Override
    public final Object j(e6.i_2 task) {
        switch (this.kind) {
            case 5:
                {
                e6.j_2 source = (e6.j_2) this.target;
                if (task.q()) {
                    source.d(task.m());
                } else {
                    Exception error = task.l();
                    Objects.requireNonNull(error);
                    source.c(error);
                }
                return null;
                }
            default:
                {
                u9.b_2 remoteConfig = (u9.b_2) this.target;
                boolean activated;
                if (task.q()) {
                    v9.e_2 fetchedCache = remoteConfig.d;
                    synchronized (fetchedCache) {
                        // The fetched cache is reset to a completed null task, and its file is
                        // deleted, each under its own lock.
                        fetchedCache.c = (e6.b0_2) e6.l_2.e(null);
                    }
                    v9.k_2 storage = fetchedCache.b;
                    synchronized (storage) {
                        storage.a.deleteFile(storage.b);
                    }
                    // A null result skips the experiment update but still counts as activated.
                    if (task.m() != null) {
                        JSONArray abtExperiments = ((v9.f_2) task.m()).d;
                        // The experiment update runs only when b is set.
                        if (remoteConfig.b != null) {
                            try {
                                List<Map<String, String>> list = u9.b_2.c(abtExperiments);
                                remoteConfig.b.c(list);
                            } catch (JSONException | AbtException ignored) {
                                // Failures to update experiments are ignored
                            }
                        }
                    }
                    activated = true;
                } else {
                    activated = false;
                }
                return activated;
                }
        }
    }

    @Override
    public final void onResult(ListItem arg) {
        LoginActivity loginActivity = (LoginActivity) this.target;
        ProviderEntry providerEntry = (ProviderEntry) arg;
        // The provider is saved before the session key is set and the next screen starts. finish
        // then removes the login screen from the back stack.
        ToolBox.settings.saveProvider(providerEntry.provider);
        loginActivity.non_redirect_url_sessionId_key(loginActivity, providerEntry.provider.id);
        loginActivity.startActivity(new Intent(loginActivity, NavigationDrawer.class));
        loginActivity.finish();
    }

    @Override
    public final void h(Object arg) {
        switch (this.kind) {
            case 8:
                {
            ReportErrorFragment fragment = (ReportErrorFragment) this.target;
            Boolean busy = (Boolean) arg;
            // A null value throws on unboxing; true disables the submit button.
            fragment.submitButton.setEnabled(!busy);
            return;
                }
            case 9:
                {
            SessionErrorPage page = (SessionErrorPage) this.target;
            Boolean active = (Boolean) arg;
            if (active) {
                // Only a true value closes the page and restarts the shared inactivity timer.
                page.finish();
                InactivityTimer.getInstance().restart();
            }
            return;
                }
            default:
            CheckInPrompt checkInPrompt = (CheckInPrompt) this.target;
            String path = (String) arg;
            // A null or empty path, or a bitmap that fails to load, leaves the captured image
            // unchanged.
            if (path != null && path.length() > 0) {
                Bitmap bitmap = checkInPrompt.cameraHelper.loadBitmap(path);
                if (bitmap != null) {
                    if (checkInPrompt.cameraHelper.needsRotation()) {
                        // Rotation, when needed, happens before the bitmap is published.
                        bitmap = checkInPrompt.cameraHelper.rotateBitmap(bitmap);
                    }
                    checkInPrompt.viewModel.capturedImage.j(bitmap);
                }
            }
        }
    }

    @Override
    public final void run() {
        ScanCodeActivity activity = (ScanCodeActivity) this.target;
        // run ignores kind and always expects a ScanCodeActivity target.
        activity.viewModel.cameraController.bindToLifecycle(activity);
    }
}
