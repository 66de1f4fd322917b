/*
 * Observer bound to one WebViewFragment that handles boolean LiveData values in two ways chosen by
 * mode. In mode 0 a true value wipes the web view by loading a blank page, clearing its cache and
 * removing all cookies. Any other mode enables or disables the root layout and switches its
 * background to match.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.view.View;
import android.webkit.CookieManager;

import androidx.lifecycle.Observer;

import app.databinding.AbstractWebViewBinding;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

public final class WebViewStateObserver implements Observer {
    public final int mode;

    public final WebViewFragment fragment;

    public WebViewStateObserver(WebViewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        switch (mode) {
            case 0:
                // The boxed cast selects the web view clearing overload, while the primitive cast
                // below selects the enable toggle.
                handleOnCreate((Boolean) o);
                break;
            default:
                handleOnCreate((boolean) o);
                break;
        }
    }

    private void handleOnCreate(boolean param) {
        final WebViewFragment this_onCreate = fragment;
        // The toggle is skipped while the fragment's binding is null.
        if (this_onCreate.binding != null) {
            AbstractWebViewBinding binding = this_onCreate.binding;
            binding.rootLayout.setEnabled(param);

            View containerView = this_onCreate.binding.rootLayout;
            containerView.setBackgroundResource(param ? R.drawable.btn_blue :
                    R.drawable.btn_gray);
        }
    }

    private void handleOnCreate(final Boolean isOffline) {
        final WebViewFragment this_onCreate = fragment;
        if (isOffline) {
            ToolBox.logger.logWithTag("WEBVIEW:OnLoggedOut", "Clear WebView Content");
            // Loading about:blank replaces the visible page before the cache and cookies are
            // cleared.
            this_onCreate.binding.webView.loadUrl("about:blank");
            this_onCreate.binding.webView.clearCache(true);
            CookieManager.getInstance().removeAllCookies(NoOpCookieCallback.INSTANCE);
        }
    }
}
