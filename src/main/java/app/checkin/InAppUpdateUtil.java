package app.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.solmelix.androidtoolbox.beta.ToolBox;

public final class InAppUpdateUtil {
    public i7.b_2 appUpdateManager;
    public i7.a_2 appUpdateInfo;
    public Context context;

    public InAppUpdateUtil(Context context) {
        this.context = context;
        Context context2 = context;
        i7.e_2 instance;
        // The class lock makes sure the shared instance is built only once across threads.
        synchronized (i7.d_2.class) {
            if (i7.d_2.p == null) {
                t.b_2 builder = new t.b_2((v.d_2) null);
                // The application context is preferred so that the shared instance holds no
                // activity. The given context is used when it is null.
                Context applicationContext = context2.getApplicationContext();
                context2 = applicationContext != null ? applicationContext : context2;
                i7.i_2 component = new i7.i_2(context2);
                builder.p = component;
                i7.d_2.p = new i7.e_2(component);
            }

            instance = i7.d_2.p;
        }

        appUpdateManager = (i7.b_2) instance.u.a();
    }

    /**
     * Does nothing until both the info and the manager are set. The context must be an Activity
     * because of the cast.
     */
    public final void requestAppUpdate() {
        try {
            ToolBox.logger.log("InAppUpdateUtil: requesting play store app update...");
            if (this.appUpdateInfo != null && this.appUpdateManager != null) {
                i7.b_2 manager = this.appUpdateManager;
                i7.a_2 info = this.appUpdateInfo;
                manager.a(info, (Activity) this.context);
            }
        } catch (IntentSender.SendIntentException error) {
            ToolBox.logger.log("InAppUpdateUtil: play store updated failed, error = " + error);
            error.printStackTrace();
        }
    }

    public interface UpdateListener {
    }

}
