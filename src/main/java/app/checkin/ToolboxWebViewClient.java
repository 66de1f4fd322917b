/*
 * Drives an embedded WebView. It records the current page URL in a static field, switches the
 * loading flag in the view model around each page load, and shows or hides an error page on load,
 * HTTP or SSL errors. shouldOverrideUrlLoading routes every navigation itself: a revoked-auth URL
 * logs out, a checkout URL returns to Splash, external URLs open in another app, and all other
 * URLs are loaded explicitly into the fragment's WebView. The host must be a WebViewErrorHandler
 * and the context an Activity, since both are cast.
 */
package app.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;
import com.solmelix.androidtoolbox.beta.view.Splash;
import com.solmelix.androidtoolbox.beta.view.WebViewErrorHandler;
import viewmodels.WebViewModel;

public final class ToolboxWebViewClient extends WebViewClient implements DownloadListener {

    /**
     * Shared across all instances and written only through updateCurrentUrl, so it holds the last
     * page any client recorded.
     */
    public static String currentUrl;
    public final Runnable logoutAction;
    public ViewHost host;
    public WebViewModel viewModel;
    public Context context;

    public interface ViewHost {
        void showErrorPage();

        void hideErrorPage();

    }

    public ToolboxWebViewClient(Runnable logoutAction, Context context, WebViewModel viewModel, ViewHost host) {
        this.context = context;
        this.host = host;
        this.viewModel = viewModel;
        this.logoutAction = logoutAction;
    }

    /**
     * Any URL containing the line-item add path is stored as the base URL plus that path, dropping
     * its own host, query and fragment. For example, base URL +
     * "/api/v3/mobile/browse/lineitems/add?id=5" is stored as base URL +
     * "/api/v3/mobile/browse/lineitems/add".
     */
    public static void updateCurrentUrl(String url) {
        if (url.contains("/api/v3/mobile/browse/lineitems/add")) {
            currentUrl = ToolBox.settings.getBaseUrl() + "/api/v3/mobile/browse/lineitems/add";
        } else {
            currentUrl = url;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        viewModel.setLoading(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A blank page is not stored as the current URL; instead it resets the location tracker's
        // listener lock.
        if (!url.equalsIgnoreCase("about:blank")) {
            updateCurrentUrl(url);
        } else {
            LocationTracker.LISTENER_LOCK.reset();
        }
        ((WebViewErrorHandler) host).hideErrorPage();
        viewModel.shouldRefresh.setValue(Boolean.FALSE);
        viewModel.setLoading(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToolBox.logger.log("WEBVIEW: onReceivedError, code = " + errorCode + ", reason = " + description + ", failing url = " + failingUrl);
        ((WebViewErrorHandler) host).showErrorPage();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        ToolBox.logger.log("WEBVIEW: onReceivedError, code = " + error.getErrorCode() + ", reason = " + error.getDescription());
        ((WebViewErrorHandler) host).showErrorPage();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        ToolBox.logger.log("WEBVIEW: onReceivedHttpError, HTTP ERROR: code = " + errorResponse.getStatusCode() + ", reason = " + errorResponse.getReasonPhrase());
        ((WebViewErrorHandler) host).showErrorPage();
    }

    /**
     * Logs the primary SSL error code and shows the error page; the handler is neither told to
     * proceed nor to cancel.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        ToolBox.logger.log("WEBVIEW: onReceivedSslError, SSL ERROR: " + error.getPrimaryError());
        ((WebViewErrorHandler) host).showErrorPage();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }

    /**
     * Always returns true, so the WebView never loads a URL on its own; internal URLs reach it
     * only through the explicit loadUrl below. The revoked-auth check comes before the checkout
     * check, so a URL containing both logs out. With no network, the error page is hidden and the
     * app-wide network error page is shown instead.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (url.contains("/auth/invalid")) {
                Toast.makeText(context, context.getString(R.string.auth_revoked_message), Toast.LENGTH_SHORT).show();
                logoutAction.run();
                return true;
            }

            // Clears active requests and the drawer flag before restarting Splash and finishing
            // this Activity, so the next screen starts with no pending check-in request.
            if (url.contains("/checkout")) {
                ToolBox.logger.log("ENDPOINT_FORCE_CHECKOUT");
                ToolBox.settings.clearActiveRequests();
                CheckInUtil.setDrawerShowing(false);
                context.startActivity(new Intent(context, Splash.class));
                ((Activity) context).finish();
                return true;
            }
            if (AppUtils.isExternalUrl(url)) {
                ToolBox.logger.logTagged("OpenExternalURL", url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    ((WebViewErrorHandler) host).hideErrorPage();
                } catch (android.content.ActivityNotFoundException anfe) {
                    ToolBox.logger.logTagged("shouldOverrideUrlLoading", anfe.getMessage());
                }
            } else {
                updateCurrentUrl(url);
                WebViewErrorHandler errorHandler = (WebViewErrorHandler) host;
                ToolBox.logger.logTagged("WEBVIEW", "should override url " + url);
                // The error layout is hidden before loading so the new page is visible straight
                // away.
                errorHandler.fragment.binding.errorLayout.setVisibility(View.GONE);
                errorHandler.fragment.binding.webView.loadUrl(url);
            }
        } else {
            ((WebViewErrorHandler) host).hideErrorPage();
            NetworkUtil.showNetworkErrorPage((Activity) context);
        }
        return true;
    }

}
