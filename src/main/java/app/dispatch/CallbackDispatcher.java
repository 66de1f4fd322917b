package app.dispatch;

import android.location.Location;

import app.checkin.AppPreferences;
import app.checkin.AppUtils;
import app.checkin.FusedLocationTracker;
import app.checkin.InAppUpdateUtil;
import app.dialogs.ProviderListDialog;
import app.session.BaseActivity;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;

import java.util.List;

import app.dispatch.f_2;
import app.dispatch.o_2;
import app.dispatch.p0;
import app.dispatch.t_2;

/**
 * A single class implements several callback interfaces. kind picks the body where more than one
 * interface shares a method name, and target is cast to the type that body expects, so a
 * mismatched kind and target pair fails with ClassCastException.
 */
public final class CallbackDispatcher
        implements i0.b_2.c_2, e0_2.a_2, s4.a_2.a_3, o8.b_2, l9.a_2.a_3, e6.h, AppUtils.Callback, androidx.lifecycle.q_2,
        e6.f_2, r7.b_2 {

    // Selects which callback body runs for the shared interface methods
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * This method ignores kind and always expects a p0 target.
     */
    public final void b() {

        p0 scope = (p0) this.target;
        // The test of l and the call to f() share the lock on a, so l cannot change between the
        // check and the call.
        synchronized (scope.a) {
            if (scope.l == 5) {
                scope.f();
            }
        }
    }

    @Override
    public final void c(Object arg) {
        switch (this.kind) {
            case 13:
                ((FusedLocationTracker) this.target).submitCurrentLocation((Location) arg);
                return;
            default:
                InAppUpdateUtil inAppUpdateUtil = (InAppUpdateUtil) this.target;
                i7.a_2 result = (i7.a_2) arg;
                // The update info is stored whatever its value; only a value of 3 in a also starts
                // the update request.
                inAppUpdateUtil.appUpdateInfo = result;

                if(result.a == 3){
                    inAppUpdateUtil.requestAppUpdate();
                }
        }
    }

    @Override
    public final void e(o8.a_2 arg) {
        l8.a_2 proxy = (l8.a_2) this.target;
        synchronized (proxy) {
            // Queue the listener while the source is still the placeholder
            if (proxy.b instanceof o8.c_2) {
                proxy.c.add(arg);
            }
            // The listener is forwarded to b even when it was also queued in c.
            proxy.b.e(arg);
        }
    }

    @Override
    public final Object g(i0.b_2.a_2 arg) {
        switch (this.kind) {
            case 0:
                {
                t_2 camera = (t_2) this.target;
                camera.r.execute(new o_2(camera, arg, 2));
                // getAndIncrement gives each returned label a distinct number; the string is only
                // a tag for the future.
                return "Release[request=" + camera.B.getAndIncrement() + "]";
                }
            case 2:
                {
                u.c_2 control = (u.c_2) this.target;
                control.d.execute(new f_2(control, arg, 4));
                String name = "addCaptureRequestOptions";
                return name;
                }
            default:
                {
                s7.a_2 future = (s7.a_2) this.target;
                z.e_2.f(false, future, arg, a6.u_2.v());
                return "nonCancellationPropagating[" + future + "]";
                }
        }
    }

    @Override
    public final void h(Object arg) {
        switch (this.kind) {
            case 11:
                {
                LoginActivity loginActivity = (LoginActivity) this.target;
                List list = (List) arg;
                // An empty list saves nothing and shows no dialog, so any stored provider list is
                // kept.
                if (list.size() > 0) {
                    AppPreferences settings = ToolBox.settings;
                    // The editor is static and created lazily on first use.
                    if (AppPreferences.editor == null) {
                        settings.initEditor();
                    }
                    String json = new w9.i_2().f(list);
                    AppPreferences.editor.putString("provider_list", json);
                    // commit writes synchronously, so the list is stored before the dialog
                    // appears.
                    AppPreferences.editor.commit();
                    new ProviderListDialog(loginActivity).create(loginActivity, list, loginActivity.providerListener).show();
                }
                return;
                }
            default:
                {
                LocationTracker locationTracker = (LocationTracker) this.target;
                Boolean tracking = (Boolean) arg;
                // A null Boolean here throws NullPointerException on unboxing.
                if (tracking) {
                    // Each true value posts another delayed run, so repeated true values stack
                    // pending tasks.
                    locationTracker.handler.postDelayed(locationTracker.scheduledTask, 30000L);
                } else {
                    // Passing null clears every callback and message on this handler, not only
                    // scheduledTask.
                    locationTracker.handler.removeCallbacksAndMessages(null);
                }
                }
        }
    }

    @Override
    public final e6.i_2 n(Object arg2) {
        switch (this.kind) {
            case 8:
                {
                u9.b_2 remoteConfig = (u9.b_2) this.target;
                e6.i_2<v9.f_2> fetchedTask = remoteConfig.d.b();
                e6.i_2<v9.f_2> activeTask = remoteConfig.e.b();
                // The continuation runs on executor c only after both tasks finish.
                return e6.l_2.g(fetchedTask, activeTask).k(remoteConfig.c, new r4.o_2(remoteConfig, fetchedTask, activeTask));
                }
            default:
            return e6.l_2.e((com.google.firebase.remoteconfig.internal.a_2.a_3) this.target);
        }
    }

    @Override
    public final void run() {
        ((BaseActivity) this.target).updateCheckIn(false);
    }

    @Override
    public final Object d() {
        return ((r4.c_2) this.target).b();
    }

    @Override
    public final void f(l9.b_2 arg) {
        String value = (String) this.target;
        ((m8.a_2) arg.get()).a(value);
    }
}
