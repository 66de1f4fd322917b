/*
 * One callback object fills several listener roles, and the int mode fixed at construction decides
 * how the untyped target is cast. onChanged either swaps the drawer's placeholder for the web view
 * at the emitted screen, or marks the emitted menu item as clicked and rebinds its rows. onResult
 * either saves and loads a chosen login provider or forwards a picked menu item. run restarts a
 * scan, and then counts down a latch. A target that doesn't match the mode fails with
 * ClassCastException at the cast.
 */
package app.camera;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import navigation.BottomNavAdapter;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.ToolboxWebViewClient;
import app.databinding.MenuItemRowBinding;
import app.ui.list.ListItem;
import viewmodels.ProviderEntry;
import viewmodels.SortableMenuItem;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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

public final class DispatchCallback implements Continuation, AppUtils.ResultListener, androidx.lifecycle.Observer, AppUtils.Callback {
    public final Object target;
    /**
     * Only 9 is special in onChanged and only 7 in onResult; any other value takes the default
     * branch of each.
     */
    public final int mode;

    public DispatchCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Ignores mode; the target must be a ScanCodeActivity.
     */
    @Override
    public final void run() {
        ((ScanCodeActivity) this.target).restartScan();
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 9: {
                NavigationDrawer navigationDrawer = (NavigationDrawer) this.target;
                String screen = (String) obj;
                // A null screen leaves the fragment and the status message untouched.
                if (screen != null) {
                    try {
                        FragmentManager fragmentManager = navigationDrawer.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        ToolboxWebViewClient.updateCurrentUrl(screen);
                        navigationDrawer.webViewFragment.updateNavigationUrl(screen);
                        transaction.replace(R.id.fragment_placeholder, navigationDrawer.webViewFragment);
                        // Committing after state is saved would throw, so the transaction is
                        // dropped instead, but the URL updates above still take effect.
                        if (!navigationDrawer.getSupportFragmentManager().isStateSaved()) {
                            transaction.commit();
                        }
                    } catch (Exception e2) {
                        FirebaseCrashlytics.getInstance().recordException(e2);
                        ToolBox.logger.error("NavigationDrawer.onDynamic", e2.getMessage());
                    }
                    // Runs even when the try block failed, so the status message is cleared either
                    // way.
                    AppState.INSTANCE.statusMessage.setValue(null);
                }
                return;
            }
            default: {
                BottomNavAdapter adapter = (BottomNavAdapter) this.target;
                SortableMenuItem sortableMenuItem = (SortableMenuItem) obj;
                // The clicked flag is set by identity, so only items that are the same instance as
                // obj end up true; an obj missing from the list clears them all.
                for (SortableMenuItem sortableMenuItem2 : adapter.items) {
                    sortableMenuItem2.clicked.setValue(sortableMenuItem == sortableMenuItem2);
                    // Items with no binding at their index yet are skipped, and the size check
                    // keeps get in range.
                    if (adapter.bindings.size() > adapter.items.indexOf(sortableMenuItem2)) {
                        MenuItemRowBinding menuItemRowBinding = (MenuItemRowBinding) adapter.bindings.get(adapter.items.indexOf(sortableMenuItem2));
                        menuItemRowBinding.setItem(sortableMenuItem2);
                        menuItemRowBinding.executePendingBindings();
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onResult(ListItem listItem) {
        switch (this.mode) {
            case 7: {
                LoginActivity loginActivity = (LoginActivity) this.target;
                ProviderEntry providerEntry = (ProviderEntry) listItem;
                ToolBox.settings.saveProvider(providerEntry.provider);
                loginActivity.loadWithSpinner(loginActivity, providerEntry.provider.id);
                return;
            }
            default: {
                MoreMenuFragment moreMenuFragment = (MoreMenuFragment) this.target;
                SortableMenuItem sortableMenuItem = (SortableMenuItem) listItem;
                MoreMenuFragment.MoreMenuListener listener = moreMenuFragment.listener;
                // With no listener attached, the selection is ignored.
                if (listener != null) {
                    listener.onItemSelected(sortableMenuItem);
                }
                return;
            }
        }
    }

    /**
     * Ignores the task's result and failure alike; counting down lets a thread waiting on the
     * latch proceed.
     */
    @Override
    public final Object then(Task task) {
        CountDownLatch latch = (CountDownLatch) this.target;
        latch.countDown();
        // Returning null makes the continuation task succeed with a null result.
        return null;
    }
}
