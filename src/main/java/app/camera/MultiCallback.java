package app.camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.checkin.InAppUpdateUtil;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.solmelix.androidtoolbox.beta.ToolBox;

import java.util.concurrent.atomic.AtomicReference;

// Merged callback that handles multiple listener interfaces
public final class MultiCallback implements CallbackToFutureAdapter.Resolver, OnSuccessListener {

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
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The completer is stored in the AtomicReference for later completion. The returned
        // string is just a label.
        switch (this.mode) {
            default: {
                AtomicReference atomicRef = (AtomicReference) primary;
                String label = (String) secondary;
                atomicRef.set(completer);
                return label + "-status";
            }
        }
    }

    @Override
    public final void onSuccess(Object appUpdateInfo) {
        InAppUpdateUtil util = (InAppUpdateUtil) primary;
        InAppUpdateUtil.UpdateListener listener = (InAppUpdateUtil.UpdateListener) secondary;
        AppUpdateInfo info = (AppUpdateInfo) appUpdateInfo;
        // Stored before the check, so util keeps the latest info even when no update is reported.
        util.appUpdateInfo = info;
        // Available only when the availability is 2 (UPDATE_AVAILABLE) and an immediate update is
        // allowed. With a null listener the result is only logged.
        if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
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
