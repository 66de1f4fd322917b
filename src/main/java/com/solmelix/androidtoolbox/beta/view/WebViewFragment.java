/*
 * Hosts one WebView that shows a portal page. onCreate fixes the view model and the starting URL;
 * onCreateView configures the WebView, its clients, the JavaScript bridge, the buttons and the
 * LiveData observers, then loads currentUrl. All navigation goes through updateNavigationUrl,
 * which remembers the URL even when no view exists, so a later onCreateView loads it. Observers
 * use the view lifecycle, so they stop when the view is destroyed while the fragment may live on.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.checkin.ToolboxWebViewClient;
import app.databinding.AbstractWebViewBinding;
import app.dispatch.MultiTaskRunnable;
import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.MultiActionClickListener;
import events.EventHub;
import viewmodels.WebViewModel;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.NavigationDrawer;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's web pages: the portal route of the selected menu item, loaded with the session's
 * token. The page's JavaScript reaches the app through JsBridge (scanner, image upload, location
 * refresh, service flags), and the app answers through javascript: URLs that the view model
 * posts.
 */
public class WebViewFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    public interface OnFragmentInteractionListener {
    }

    public WebViewModel webViewModel;
    public AbstractWebViewBinding binding;
    public ToolboxWebViewClient webClient;
    /**
     * The full URL last navigated to, never a javascript: URL; reloadPage loads it again.
     */
    public String currentUrl;
    public EventHub eventBus;
    /** Set by pushed messages: reload the chat list or the events page. */
    public final MutableLiveData<Boolean> refreshChat = new MutableLiveData<>(false);
    /**
     * Both start as false, and the observers receive that value too once the view starts.
     */
    public final MutableLiveData<Boolean> refreshEvent = new MutableLiveData<>(false);

    /**
     * The page's JavaScript interface, named "Android".
     */
    public final class JsBridge {
        public final WebViewFragment fragment = WebViewFragment.this;

        /** Opens the scanner; its code comes back through javascript:returnScan. */
        @JavascriptInterface
        public void scan(String elementId, boolean isBarCode, boolean isQrCode) {
            // Bridge methods run on a WebView thread, not the main thread. The scanner's result
            // comes back to this fragment with request code 999.
            Intent intent = new Intent(requireContext(), ScanCodeActivity.class);
            intent.putExtra("eventId", app.checkin.SessionManager.currentEventId);
            intent.putExtra("elementId", elementId);
            intent.putExtra("isBarCode", isBarCode);
            intent.putExtra("isQRCode", isQrCode);
            startActivityForResult(intent, 999);
        }

        /** Takes a photo (camera) or picks one (gallery) for the form field elementId. */
        @JavascriptInterface
        public void uploadImage(String elementId, boolean fromCamera) {
            // The cast requires the host activity to be NavigationDrawer. The result goes to the
            // drawer, with request 997 for the camera and 996 for the gallery, and elementId is
            // kept on the drawer for it.
            NavigationDrawer drawer = (NavigationDrawer) requireActivity();
            drawer.elementId = elementId;
            Intent intent = fromCamera ? drawer.imagePicker.createCameraIntent()
                    : new Intent(Intent.ACTION_PICK).setType("image/*");
            drawer.startActivityForResult(intent, fromCamera ? 997 : 996);
        }

        @JavascriptInterface
        public void refreshLocation() {
            // The call arrives off the main thread, so the click is replayed on the UI thread
            // against the web view.
            requireActivity().runOnUiThread(() -> new ClickDispatcher(WebViewFragment.this, 3).onClick(binding.webView));
        }

        @JavascriptInterface
        public void showLoading() {
            requireActivity().runOnUiThread(new MultiTaskRunnable(this, 6));
        }

        @JavascriptInterface
        public void setService(boolean visible, boolean active) {
            // Two runnables are posted in order, the first chosen by visible and the second by
            // active. For example, visible true posts ServiceStartRunnable with 0, and false posts
            // ServiceStopRunnable with 1.
            requireActivity().runOnUiThread(visible ? new ServiceStartRunnable(this, 0) : new ServiceStopRunnable(this, 1));
            requireActivity().runOnUiThread(active ? new ServiceStartRunnable(this, 1) : new ServiceStopRunnable(this, 0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewModel = new ViewModelProvider(this).get(WebViewModel.class);
        eventBus = ToolBox.getEventHub();
        // A URL already set on this instance takes precedence over the webview_url argument.
        if (getArguments() != null && currentUrl == null) {
            currentUrl = getArguments().getString("webview_url");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.web_view_fragment, container, false);
        binding.setViewModel(webViewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        WebSettings settings = binding.webView.getSettings();
        // JavaScript must be on for the bridge and for javascript: URLs, and DOM storage lets the
        // page keep its local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webClient = new ToolboxWebViewClient(new FragmentRefreshRunnable(this), requireActivity(), webViewModel,
                new WebViewErrorHandler(this));
        binding.webView.setWebViewClient(webClient);
        binding.webView.setWebChromeClient(new ConsoleLogClient(this));
        // The same client object also receives the page's download requests.
        binding.webView.setDownloadListener(webClient);
        binding.webView.addJavascriptInterface(new JsBridge(), "Android");

        // One observer serves both pull-to-refresh and refreshEvent, so both take the same path.
        RefreshEventObserver refresher = new RefreshEventObserver(this, 1);
        binding.swipeRefresh.setOnRefreshListener(refresher);
        binding.btnRefresh.setOnClickListener(new ActionClickHandler(this, 9));
        binding.btnRetry.setOnClickListener(v -> reloadPage());
        binding.btnNext.setOnClickListener(new MultiActionClickListener(this, 2));
        ((app.databinding.WebViewBinding) binding).statusImage.setOnClickListener(new ClickDispatcher(this, 3));

        // javascript: calls and new pages, the timeout, chat and event refreshes, and logout
        webViewModel.currentUrl.observe(getViewLifecycleOwner(), new RefreshEventObserver(this, 0));
        webViewModel.timeoutEvent.observe(getViewLifecycleOwner(), new WebViewEventObserver(this, 1));
        refreshChat.observe(getViewLifecycleOwner(), new WebViewEventObserver(this, 2));
        refreshEvent.observe(getViewLifecycleOwner(), refresher);
        app.checkin.AppState.INSTANCE.sessionEnded.observe(getViewLifecycleOwner(), new WebViewStateObserver(this, 0));
        webViewModel.serviceActive.observe(getViewLifecycleOwner(), new WebViewStateObserver(this, 1));

        if (currentUrl != null) {
            updateNavigationUrl(currentUrl);
        }
        return binding.getRoot();
    }

    /**
     * Loads a portal route (relative to the brand's base URL) or a full URL, with the session's
     * token; a javascript: URL runs in the page.
     */
    public void updateNavigationUrl(String url) {
        // Null or empty URLs are ignored, leaving currentUrl as it was.
        if (url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith("javascript:")) {
            if (binding != null) {
                // The prefix is stripped and the rest runs in the current page. Without a view the
                // call is dropped, and currentUrl stays on the last real page.
                binding.webView.evaluateJavascript(url.substring("javascript:".length()), new StringValueCallback());
            }
            return;
        }
        // Anything starting with http, which includes https, is taken as a full URL; a route such
        // as events/list gets the base URL prepended.
        String full = url.startsWith("http") ? url : ToolBox.settings.getBaseUrl() + url;
        // Saved before the binding check, so a URL set before onCreateView is loaded once the view
        // exists.
        currentUrl = full;
        ToolboxWebViewClient.updateCurrentUrl(full);
        if (binding == null) {
            return;
        }
        // refreshTask runs on the view model's handler 60000 ms after this load starts.
        webViewModel.timeoutStart = System.currentTimeMillis();
        webViewModel.shouldRefresh.setValue(true);
        webViewModel.handler.postDelayed(webViewModel.refreshTask, 60000L);
        Map<String, String> headers = new HashMap<>();
        // The auth header goes only with this first request; requests the page makes afterwards do
        // not get it added.
        headers.put("Authorization", ToolBox.settings.getAuthHeader());
        binding.webView.loadUrl(full, headers);
    }

    public void reloadPage() {
        // With currentUrl still null, updateNavigationUrl returns at once and nothing reloads.
        ToolBox.logger.log("WEBVIEW: reload " + currentUrl);
        updateNavigationUrl(currentUrl);
    }

}
