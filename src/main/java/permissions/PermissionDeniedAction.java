/*
 * One class serves three uses, chosen by kind. As a callback, run opens this app's settings page.
 * As an observer, onChanged acts only on true: kind 4 opens the login screen and closes the
 * current one, and any other kind asks the tracker for a fresh fix.
 */
package permissions;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import app.checkin.AppUtils;
import app.checkin.FusedLocationTracker;
import app.session.BaseActivity;

import com.solmelix.androidtoolbox.beta.activities.LoginActivity;

/**
 * kind 3: the permission-denied alert's button opens the app's settings. kind 4: observes
 * loggedOut and opens the login screen. kind 6: observes the Wi-Fi scan flag and sends the
 * current fix once a scan is in.
 */
public final class PermissionDeniedAction implements AppUtils.Callback, Observer<Boolean> {
    public final Object target;
    public final int kind;

    public PermissionDeniedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // run ignores kind and always treats target as a BaseActivity.
        BaseActivity activity = (BaseActivity) target;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings page open on this app rather than the general list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @Override
    public void onChanged(Boolean value) {
        // Null and false are both ignored, so only a change to true acts.
        if (value == null || !value) {
            return;
        }
        if (kind == 4) {
            BaseActivity activity = (BaseActivity) target;
            activity.startActivity(new Intent(activity, LoginActivity.class));
            // Finishing means back does not return to the signed-out screen.
            activity.finish();
        } else {
            ((FusedLocationTracker) target).refreshCurrentLocation();
        }
    }
}
