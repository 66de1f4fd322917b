/*
 * Declares the view handles of a web screen layout (swipe-to-refresh container, web view,
 * connection status strip, buttons and an included loading overlay) plus a view-model slot that a
 * concrete binding fills through setViewModel. The constructor only stores the views it is given,
 * and four extra fields point at those same objects under other names.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.delight.android.webview.AdvancedWebView;

import viewmodels.WebViewModel;

public abstract class AbstractWebViewBinding extends ViewDataBinding {
    public WebViewModel viewModel;
    public final Button btnNext;
    public final Button btnRefresh;
    public final RelativeLayout connectionStatus;
    public final LoadingOverlayBinding loadingOverlay;
    public final SwipeRefreshLayout swipeRefresh;
    public final Button btnRetry;
    public final AdvancedWebView webView;
    /** Names other classes use: the connection/error strip, the refresh button and retry. */
    public final RelativeLayout errorView;
    public final RelativeLayout errorLayout;
    public final Button rootLayout;
    public final Button secondaryButton;

    public AbstractWebViewBinding(Object bindingComponent
            , View root
            , Button btnNext
            , Button btnRefresh
            , RelativeLayout connectionStatus
            , LoadingOverlayBinding loadingOverlay
            , SwipeRefreshLayout swipeRefresh
            , Button btnRetry
            , AdvancedWebView webView) {
        // The 8 tells the data binding base class how many observable slots to track;
        // WebViewBinding.onFieldChange handles local ids 0 to 7.
        super(bindingComponent, root, 8);
        this.btnNext = btnNext;
        this.btnRefresh = btnRefresh;
        this.connectionStatus = connectionStatus;
        this.loadingOverlay = loadingOverlay;
        this.swipeRefresh = swipeRefresh;
        this.btnRetry = btnRetry;
        this.webView = webView;
        // These are aliases, not new views: errorView and errorLayout are the connection status
        // strip, rootLayout is the refresh button and secondaryButton is the retry button.
        this.errorView = connectionStatus;
        this.errorLayout = connectionStatus;
        this.rootLayout = btnRefresh;
        this.secondaryButton = btnRetry;
    }

    public abstract void setViewModel(WebViewModel viewModel);
}
