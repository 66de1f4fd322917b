/*
 * Routes several unrelated asynchronous callbacks onto one target object, picking the callback
 * body from the integer kind given at construction and casting the target to match. onSuccess
 * either forwards a location fix or stores app update info and may ask for an update. onChanged
 * either saves a provider list and opens a chooser, or starts or stops a delayed location task.
 * run refreshes check-in whatever the kind is. Each kind must be paired with a target of the type
 * its branch casts to, or the cast throws ClassCastException.
 */
package app.dispatch;

import android.location.Location;

import app.checkin.SessionManager;
import app.checkin.AppUtils;
import app.checkin.FusedLocationTracker;
import app.checkin.InAppUpdateUtil;
import dialogs.ProviderChooser;
import app.session.BaseActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.gson.Gson;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;

import java.util.List;

public final class CallbackDispatcher
        implements AppUtils.Callback, androidx.lifecycle.Observer,
        OnSuccessListener {

    // Selects which callback body runs for the shared interface methods
    public final int kind;
    /**
     * The object every callback acts on, fixed at construction.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object arg) {
        // Kind 13 treats the target as a FusedLocationTracker and the argument as a Location;
        // every other kind falls to the update branch.
        switch (this.kind) {
            case 13:
                ((FusedLocationTracker) this.target).submitCurrentLocation((Location) arg);
                return;
            default:
                InAppUpdateUtil inAppUpdateUtil = (InAppUpdateUtil) this.target;
                AppUpdateInfo result = (AppUpdateInfo) arg;
                // The info is stored before the check, so the util keeps the latest result even
                // when no update is requested.
                inAppUpdateUtil.appUpdateInfo = result;

                // Only availability code 3 leads to a request; any other code just leaves the
                // stored info.
                if(result.updateAvailability() == 3){
                    inAppUpdateUtil.requestAppUpdate();
                }
        }
    }

    @Override
    public final void onChanged(Object arg) {
        switch (this.kind) {
            case 11:
                {
                LoginActivity loginActivity = (LoginActivity) this.target;
                List list = (List) arg;
                // An empty list does nothing: nothing is saved and no chooser opens.
                if (list.size() > 0) {
                    SessionManager settings = ToolBox.settings;
                    // The editor is a static shared on SessionManager, opened only on first need
                    // and reused after that.
                    if (SessionManager.sessionEditor == null) {
                        settings.openSessionEditor();
                    }
                    // The list is written as JSON under "provider_list" and committed before the
                    // chooser dialog is shown.
                    String json = new Gson().toJson(list);
                    SessionManager.sessionEditor.putString("provider_list", json);
                    SessionManager.sessionEditor.commit();
                    new ProviderChooser(loginActivity).create(loginActivity, list, loginActivity.providerListener).show();
                }
                return;
                }
            default:
                {
                LocationTracker locationTracker = (LocationTracker) this.target;
                Boolean tracking = (Boolean) arg;
                if (tracking) {
                    // True schedules scheduledTask 30000 ms (30 s) later; each true emission posts
                    // another copy.
                    locationTracker.handler.postDelayed(locationTracker.scheduledTask, 30000L);
                } else {
                    // A null token clears every pending callback and message on that handler, not
                    // only scheduledTask.
                    locationTracker.handler.removeCallbacksAndMessages(null);
                }
                }
        }
    }

    /**
     * Ignores kind and always treats the target as a BaseActivity.
     */
    @Override
    public final void run() {
        ((BaseActivity) this.target).updateCheckIn(false);
    }
}
