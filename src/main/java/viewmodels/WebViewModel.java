/*
 * State for a web view screen: URL, loading, swipe-refresh and banner flags, each a
 * MutableLiveData, with alias fields that share the same objects. currentUrl carries both page
 * URLs from onUrlChanged and javascript: calls from returnImageUrls, and it is also exposed as
 * javascriptEvent. Some setters use setValue, which must be called on the main thread. The swipe
 * and service setters use postValue, which can be called from other threads and delivers later on
 * the main thread.
 */
package viewmodels;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dispatch.EventActionRunnable;

import com.solmelix.androidtoolbox.beta.ToolBox;

public final class WebViewModel extends ViewModel {
    public double timeoutStart;
    /**
     * Handler() with no arguments binds to the creating thread's Looper, so the view model must be
     * built on a thread that has one.
     */
    public final Handler handler;
    public final EventActionRunnable refreshTask;
    public MutableLiveData<String> currentUrl = new MutableLiveData<>();
    public MutableLiveData<Boolean> loaded = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Boolean> swipeEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> shouldRefresh = new MutableLiveData<>();
    public MutableLiveData<Boolean> backEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingOverlay = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> navigable = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> imageMode = new MutableLiveData<>();
    public MutableLiveData<Boolean> showBanner = new MutableLiveData<>();
    public MutableLiveData<String> timeoutEvent = new MutableLiveData<>();
    /** Flags the page's JavaScript bridge sets: a service panel shown and running. */
    public MutableLiveData<Boolean> serviceVisible = new MutableLiveData<>(false);
    /**
     * Also exposed as v2Mode.
     */
    public MutableLiveData<Boolean> serviceActive = new MutableLiveData<>(false);

    // The same LiveData under the names the web view's binding and helpers use.
    public final MutableLiveData<Boolean> swipeRefreshEnabled = swipeEnabled;
    public final MutableLiveData<Boolean> pageLoading = loading;
    public final MutableLiveData<Boolean> overlayVisible = loadingOverlay;
    public final MutableLiveData<Boolean> nextVisible = navigable;
    public final MutableLiveData<Boolean> connectionStatusVisible = showBanner;
    public final MutableLiveData<Boolean> retryVisible = serviceVisible;
    public final MutableLiveData<Boolean> v2Mode = serviceActive;
    /**
     * javascriptEvent is currentUrl, so both URL changes and returnImageUrls calls reach its
     * observers.
     */
    public final MutableLiveData<String> javascriptEvent = currentUrl;

    public WebViewModel() {
        new MutableLiveData<>();
        this.handler = new Handler();
        // The task is given this view model, so it can reach these fields when it runs.
        this.refreshTask = new EventActionRunnable(this, 6);
    }

    public final void hideSwipeRefresh() {
        // Posts only when the current value is true. While it is null, before onUrlChanged first
        // runs, nothing happens. A post still pending is not yet visible to getValue.
        if (this.swipeEnabled.getValue() != null && this.swipeEnabled.getValue()) {
            this.swipeEnabled.postValue(false);
        }
    }

    public final void showSwipeRefresh() {
        // Does nothing while swipeEnabled is null, so it only turns refresh back on after
        // onUrlChanged has set a value.
        if (this.swipeEnabled.getValue() != null && !this.swipeEnabled.getValue()) {
            this.swipeEnabled.postValue(true);
        }
    }

    public final void setLoading(boolean show) {
        ToolBox.logger.log("WEBVIEW: Show Loading ? " + show);
        // The same LiveData is exposed as pageLoading, and isLoaded reads it.
        this.loading.setValue(show);
    }

    public final void onUrlChanged(String url) {
        this.currentUrl.setValue(url);
        // A null url throws NullPointerException here, before anything is logged.
        ToolBox.logger.log("WEBVIEW: !url.contains(invoices/open/sign) / Swipe refresh enabled ? " + !url.contains("invoices/open/sign"));
        // Swipe refresh is turned off on any URL containing invoices/open/sign and on for all
        // others. For example, a URL ending in /invoices/open/sign/12 gives false.
        this.swipeEnabled.setValue(!url.contains("invoices/open/sign"));
    }


    public final boolean isRefreshing() {
        // A null value, meaning never set, counts as not refreshing.
        return this.shouldRefresh.getValue() != null ? this.shouldRefresh.getValue() : false;
    }

    public final boolean isLoaded() {
        // This reads loading, not loaded, and is true only once loading has been set explicitly to
        // false. Before setLoading is first called the value is null and the result is false.
        return loading.getValue() != null && loading.getValue() == false;
    }

    public final void returnImageUrls(String encoded, String bin, String drawer) {
        // Each argument is escaped and quoted: encoded a'b becomes 'a\'b'. A null argument comes
        // back as null, and concatenation turns it into the text null inside quotes.
        this.currentUrl.setValue("javascript:returnImageUrl('" + escapeJs(encoded) + "','" + escapeJs(bin) + "','" + escapeJs(drawer) + "');");

    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again. For example, it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public final void setLoaded(boolean b) {
        this.loaded.setValue(b);
    }

    public final boolean isReady() {
        // Same result as isLoaded, so it also depends on loading rather than loaded.
        return isLoaded();
    }

    public final void setServiceVisible(boolean b) {
        // postValue lets the JavaScript bridge call this off the main thread. Observers see the
        // value later, on the main thread.
        this.serviceVisible.postValue(b);
    }

    public final void setServiceActive(boolean b) {
        this.serviceActive.postValue(b);
    }

    public final void setImageMode(boolean b) {
        this.imageMode.setValue(b);
    }

}
