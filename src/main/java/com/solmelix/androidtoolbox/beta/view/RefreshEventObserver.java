/*
 * Observer and swipe-refresh listener bound to one WebViewFragment, where the mode given at
 * construction decides how a LiveData value is read. In mode 0 the value is a URL that the
 * fragment navigates to. In any other mode it is a refresh flag: when true and the view model
 * exists, the last web URL is reloaded only if its path contains both "browse" and "events", and
 * the flag is then reset. A swipe reloads the page and stops the spinner.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.net.Uri;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;
import zenvafen.EncryptedFileLogger;
import zenvafen.LogWriter;

import java.util.List;

public final class RefreshEventObserver implements
Observer, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Selects the payload type, with 0 for String URLs and any other value for boolean flags; a
     * mismatched pairing fails with a ClassCastException in onChanged.
     */
    public final int mode;

    public final WebViewFragment fragment;

    public RefreshEventObserver(WebViewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        switch (mode) {
            case 0:
                handleOnCreate((String) o);
                break;
            default:
                handleOnCreate((boolean) o);
        }
    }

    private void handleOnCreate(final boolean e) {
        final WebViewFragment this_onCreate = fragment;

        final LogWriter logWriter = Analytics.getLogger();
        final String message = "isRefreshEvent=" + e;

        ((EncryptedFileLogger) logWriter).logWithTag("WEBVIEW:refreshEvent", message);

        // Without a view model the flag is only logged and is left as it is.
        if (e && this_onCreate.webViewModel != null) {

            final LogWriter logWriter1 = Analytics.getLogger();
            final String message1 = "lastWebUrl=" + Analytics.getLastWebUrl(this_onCreate);
            ((EncryptedFileLogger) logWriter1).logWithTag("WEBVIEW:refreshEvent", message1);

            final String requestUrl = Analytics.getLastWebUrl(this_onCreate);

            final List<String> segmentList;

            if (requestUrl == null) {
                segmentList = null;
            } else {
                final Uri requestUri = Uri.parse(requestUrl);
                segmentList = requestUri.getPathSegments();
            }

            if (segmentList != null && !segmentList.isEmpty()) {
                final boolean bd = segmentList.contains("browse");

                final boolean ed = segmentList.contains("events");

                // Both segments may sit anywhere in the path, so /app/browse/events/12 matches but
                // /browse/items does not.
                if (bd && ed) {

                    this_onCreate.updateNavigationUrl(Analytics.getLastWebUrl(this_onCreate));

                    // The flag is cleared only after a matching URL, so it stays true when the URL
                    // is null, has no path or lacks either segment.
                    Analytics.getRefreshEvents(this_onCreate).refreshEvent.setValue(Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Swipe to refresh reloads the page.
     */
    @Override
    public void onRefresh() {
        fragment.reloadPage();
        // The spinner is turned off right after the reload is requested, not when loading
        // finishes.
        fragment.binding.swipeRefresh.setRefreshing(false);
    }

    private void handleOnCreate(final String url) {

        fragment.updateNavigationUrl(url);
    }
}
