/*
 * Adapts task continuations, list item picks, LiveData emissions and a runnable onto one target
 * chosen at construction. The kind selects the body in then and onChanged, while onResult and run
 * ignore it. then copies a finished task's outcome into a TaskCompletionSource. onResult saves the
 * chosen provider and moves from login to the main screen. onChanged toggles a submit button,
 * closes a session error page, or shows a captured photo as a preview.
 */
package app.dispatch;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import app.api.InactivityTimer;
import app.checkin.AppUtils;
import app.ui.list.ListItem;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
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

import com.solmelix.androidtoolbox.beta.service.LocationTracker;

public final class ResultCallback
    implements Continuation, AppUtils.ResultListener, androidx.lifecycle.Observer,
        AppUtils.Callback {

    /**
     * Only then and onChanged read this; onResult and run always use their single target type.
     */
    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object then(Task task) {
        switch (this.kind) {
            // Only kind 5 bridges a task; for any other kind then returns null without touching
            // the target.
            case 5:
                {
                TaskCompletionSource source = (TaskCompletionSource) this.target;
                if (task.isSuccessful()) {
                    // A successful task's result is passed through as is, null included.
                    source.setResult(task.getResult());
                } else {
                    Exception error = task.getException();
                    // A failed task with no exception throws NullPointerException here instead of
                    // completing the source.
                    Objects.requireNonNull(error);
                    source.setException(error);
                }
                // The continuation itself always yields null; the real outcome reaches callers
                // through the source.
                return null;
                }
        }
        return null;
    }

    @Override
    public final void onResult(ListItem arg) {
        LoginActivity loginActivity = (LoginActivity) this.target;
        ProviderEntry providerEntry = (ProviderEntry) arg;
        // The provider is saved first, then its id drives loading, and finishing the login
        // activity drops it from the back stack once the drawer starts.
        ToolBox.settings.saveProvider(providerEntry.provider);
        loginActivity.loadWithSpinner(loginActivity, providerEntry.provider.id);
        loginActivity.startActivity(new Intent(loginActivity, NavigationDrawer.class));
        loginActivity.finish();
    }

    @Override
    public final void onChanged(Object arg) {
        switch (this.kind) {
            case 8:
                {
            ReportErrorFragment fragment = (ReportErrorFragment) this.target;
            Boolean busy = (Boolean) arg;
            // The button is disabled while busy is true and enabled again when it turns false.
            fragment.submitButton.setEnabled(!busy);
            return;
                }
            case 9:
                {
            SessionErrorPage page = (SessionErrorPage) this.target;
            Boolean active = (Boolean) arg;
            // Only true closes the page and resets the shared timer held on LocationTracker; false
            // does nothing.
            if (active) {
                page.finish();
                LocationTracker.LISTENER_LOCK.reset();
            }
            return;
                }
            default:
            CheckInPrompt checkInPrompt = (CheckInPrompt) this.target;
            String path = (String) arg;
            // A null or empty path, such as "", is skipped and the preview stays as it was.
            if (path != null && path.length() > 0) {
                Bitmap bitmap = checkInPrompt.cameraHelper.loadBitmap(path);
                // If the helper returns no bitmap for the path, the preview is left unchanged.
                if (bitmap != null) {
                    // The rotated bitmap replaces the loaded one before it is published, so the
                    // preview only ever gets the final image.
                    if (checkInPrompt.cameraHelper.needsRotation()) {
                        bitmap = checkInPrompt.cameraHelper.rotateBitmap(bitmap);
                    }
                    checkInPrompt.viewModel.preview.setValue(bitmap);
                }
            }
        }
    }

    @Override
    public final void run() {
        // Ignores kind and binds the view model's camera controller to this activity as its
        // lifecycle owner.
        ScanCodeActivity activity = (ScanCodeActivity) this.target;
        activity.viewModel.cameraController.bindToLifecycle(activity);
    }
}
