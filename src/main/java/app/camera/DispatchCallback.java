package app.camera;

import android.database.Cursor;
import android.util.Log;

import androidx.camera.core.impl.DeferrableSurface;

import adapters.MenuItemAdapter;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.ToolboxWebViewClient;
import app.databinding.MenuItemRowBinding;
import app.ui.list.ListItem;
import viewmodels.ProviderEntry;
import viewmodels.SortableMenuItem;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.LoginActivity;
import com.solmelix.androidtoolbox.beta.activities.MoreMenuFragment;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One callback shared by many interfaces. The type of target depends on the method called and on
 * mode, and a mismatch throws ClassCastException.
 */
public final class DispatchCallback implements i0.b_2.c_2, s4.a_2.a_3, r4.r_2.a_2, l9.a_2.a_3, e6.b_2, AppUtils.ResultListener, androidx.lifecycle.q_2, AppUtils.Callback {
    public final Object target;
    public final int mode;

    public DispatchCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void call() {
        ((ScanCodeActivity) this.target).restartScan();
    }

    @Override
    public final Object b(Object obj) {
        r4.r_2 store = (r4.r_2) this.target;
        Cursor cursor = (Cursor) obj;
        h4.b_2 encoding = r4.r_2.u;
        // Every row is marked MAX_RETRIES_REACHED. Column 0 is the first argument and column 1 the
        // third. An empty cursor changes nothing.
        while (cursor.moveToNext()) {
            int i2 = cursor.getInt(0);
            store.d(i2, o4.c_2.a_2.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final Object d() {
        q4.m_2 initializer = (q4.m_2) this.target;
        Iterator<k4.q_2> it = initializer.b.B().iterator();
        while (it.hasNext()) {
            // Each item from initializer.b.B() goes to c.a with 1.
            initializer.c.a(it.next(), 1);
        }
        return null;
    }

    @Override
    public final void h(Object obj) {
        switch (this.mode) {
            case 9: {
                NavigationDrawer navigationDrawer = (NavigationDrawer) this.target;
                String screen = (String) obj;
                // A null screen is ignored, and the status message is left as it is.
                if (screen != null) {
                    try {
                        androidx.fragment.app.w_2 fragmentManager = navigationDrawer.u();
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                        // The URL is recorded and the page loaded before the fragment is placed.
                        ToolboxWebViewClient.updateCurrentUrl(screen);
                        navigationDrawer.webViewFragment.loadPage(screen);
                        transaction.e(R.id.fragment_placeholder, navigationDrawer.webViewFragment);
                        // When this check skips the commit, the page has still been loaded into
                        // webViewFragment.
                        if (!navigationDrawer.u().P()) {
                            transaction.g();
                        }
                    } catch (Exception e2) {
                        o0.d_2.p().y(e2);
                        ToolBox.logger.error("NavigationDrawer.onDynamic", e2.getMessage());
                    }
                    AppState.INSTANCE.statusMessage.j(null);
                }
                return;
            }
            default: {
                MenuItemAdapter adapter = (MenuItemAdapter) this.target;
                SortableMenuItem sortableMenuItem = (SortableMenuItem) obj;
                // The clicked flag is true only for the selected item, matched by reference. Items
                // with no binding at their index get the flag but no rebind. indexOf makes the
                // loop quadratic in the item count.
                for (SortableMenuItem sortableMenuItem2 : adapter.items) {
                    sortableMenuItem2.clicked.j(sortableMenuItem == sortableMenuItem2);
                    if (adapter.bindings.size() > adapter.items.indexOf(sortableMenuItem2)) {
                        MenuItemRowBinding menuItemRowBinding = (MenuItemRowBinding) adapter.bindings.get(adapter.items.indexOf(sortableMenuItem2));
                        menuItemRowBinding.setItem(sortableMenuItem2);
                        menuItemRowBinding.d();
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void f(l9.b_2 provider) {
        l8.a_2 proxy = (l8.a_2) this.target;
        Log.isLoggable("FirebaseCrashlytics", 3);
        i8.a_2 connector = (i8.a_2) provider.get();
        t.b_2 originLogger = new t.b_2(connector);
        l8.b_2 receiver = new l8.b_2();
        // "clx" is tried first and "crash" second. If both give null, proxy keeps its earlier
        // breadcrumbs and logger.
        i8.a_2.a_3 handle = connector.b("clx", receiver);
        if (handle == null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            handle = connector.b("crash", receiver);
        }
        if (handle != null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            e.o_2 breadcrumbs = new e.o_2(6);
            TimeUnit unit = TimeUnit.MILLISECONDS;
            n8.c_2 eventLogger = new n8.c_2(originLogger);
            // Handlers already in proxy.c are copied in under proxy's lock, then receiver and
            // proxy are given the same breadcrumbs and logger.
            synchronized (proxy) {
                for (o8.a_2 handler : (ArrayList<o8.a_2>) proxy.c) {
                    breadcrumbs.e(handler);
                }
                receiver.b = breadcrumbs;
                receiver.a = eventLogger;
                proxy.b = breadcrumbs;
                proxy.a = eventLogger;
            }
        }
    }

    @Override
    public final Object g(i0.b_2.a_2 completer) {
        switch (this.mode) {
            case 0: {
                CameraX cameraX = (CameraX) this.target;
                w.m_2 cameras = cameraX.cameras;
                s7.a_2 done;
                // With no cameras, a pending d is reused, or an already completed future is used
                // without storing it. Otherwise d is created once, every camera moves to c and is
                // released, and b is emptied.
                synchronized (cameras.a) {
                    if (cameras.b.isEmpty()) {
                        done = cameras.d;
                        if (done == null) {
                            done = z.e_2.c(null);
                        }
                    } else {
                        done = cameras.d;
                        if (done == null) {
                            done = i0.b_2.a(new p.n_2(cameras, 2));
                            cameras.d = done;
                        }
                        cameras.c.addAll(cameras.b.values());
                        for (w.l_2 camera : (Collection<w.l_2>) cameras.b.values()) {
                            camera.release().e(new p.o_2(cameras, camera, 7), a6.u_2.v());
                        }
                        cameras.b.clear();
                    }
                }
                // The completer finishes on cameraExecutor only after done completes.
                done.e(new p.j_2(cameraX, completer, 2), cameraX.cameraExecutor);
                return "CameraX shutdownInternal";
            }
            default: {
                DeferrableSurface surface = (DeferrableSurface) this.target;
                synchronized (surface.a) {
                    // Stored under surface.a so other code holding that lock sees the completer.
                    surface.d = completer;
                }
                return "DeferrableSurface-termination(" + surface + ")";
            }
        }
    }

    @Override
    public final void onResult(ListItem listItem) {
        switch (this.mode) {
            case 7: {
                LoginActivity loginActivity = (LoginActivity) this.target;
                ProviderEntry providerEntry = (ProviderEntry) listItem;
                // The provider is set on the session before login starts.
                ToolBox.session.setProvider(providerEntry.provider);
                loginActivity.login(loginActivity, providerEntry.provider.id);
                return;
            }
            default: {
                MoreMenuFragment moreMenuFragment = (MoreMenuFragment) this.target;
                SortableMenuItem sortableMenuItem = (SortableMenuItem) listItem;
                MoreMenuFragment.Listener listener = moreMenuFragment.listener;
                // With no listener the selection is dropped.
                if (listener != null) {
                    listener.onItemSelected(sortableMenuItem);
                }
                return;
            }
        }
    }

    @Override
    public final Object j(e6.i_2 task) {
        CountDownLatch latch = (CountDownLatch) this.target;
        ExecutorService executorService = p8.k0_2.a;
        // Counts down whatever the task's outcome.
        latch.countDown();
        return null;
    }
}
