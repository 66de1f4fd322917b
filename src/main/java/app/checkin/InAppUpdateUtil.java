package app.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.solmelix.androidtoolbox.beta.ToolBox;

public final class InAppUpdateUtil {
    public AppUpdateManager appUpdateManager;
    public AppUpdateInfo appUpdateInfo;
    public Context context;

    public InAppUpdateUtil(Context context) {
        this.context = context;
        appUpdateManager = AppUpdateManagerFactory.create(context);
    }

    /**
     * Does nothing until both the info and the manager are set. The context must be an Activity
     * because of the cast.
     */
    public final void requestAppUpdate() {
        try {
            ToolBox.logger.log("InAppUpdateUtil: requesting play store app update...");
            if (this.appUpdateInfo != null && this.appUpdateManager != null) {
                AppUpdateManager manager = this.appUpdateManager;
                AppUpdateInfo info = this.appUpdateInfo;
                manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, (Activity) this.context, 777);
            }
        } catch (IntentSender.SendIntentException error) {
            ToolBox.logger.log("InAppUpdateUtil: play store updated failed, error = " + error);
            error.printStackTrace();
        }
    }

    public final void requestUpdate() {
        requestAppUpdate();
    }

    public final void startUpdate() {
        requestAppUpdate();
    }

    public interface UpdateListener {
        void checkUpdateAvailable(boolean available);
    }

}
