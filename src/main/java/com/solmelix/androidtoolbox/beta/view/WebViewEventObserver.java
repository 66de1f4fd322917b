/*
 * Observer bound to one WebViewFragment whose constructor mode selects how a LiveData value is
 * handled. Mode 0 reloads the page on any value, mode 1 treats the value as a web view event
 * string, and other modes treat it as a chat refresh flag. A "timeout" event ends loading, shows
 * the secondary button, renders inline HTML under the current page's URL and posts "clearTimeOut"
 * back to the view model. A true chat flag runs the page's refreshRooms script when the last URL
 * ends in "chats" and the view model is ready, then resets the flag.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.net.Uri;
import android.view.View;

import androidx.lifecycle.Observer;

import analytics.Analytics;
import app.checkin.ToolboxWebViewClient;
import zenvafen.EncryptedFileLogger;
import zenvafen.LogWriter;

import com.solmelix.androidtoolbox.beta.ToolBox;

import java.util.List;

public final class WebViewEventObserver implements Observer {
    public final int mode;

    public final WebViewFragment fragment;

    public WebViewEventObserver(WebViewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        switch (mode) {
            case 0:
                fragment.reloadPage();
                break;
            case 1:
                handleOnCreate((String) o);
                break;
            default:
                handleOnCreate((boolean) o);
                break;
        }
    }

    /**
     * Only the exact, case-sensitive "timeout" value has an effect; other event strings are
     * ignored.
     */
    private void handleOnCreate(final String event) {
        final WebViewFragment this_onCreate = fragment;

        // On a "timeout" event the web view shows a local weak connection page instead.
        if (event.equals("timeout")) {

            ToolBox.logger.log("WEAKCONNECTION: webViewTimeOut");

            this_onCreate.webViewModel.setLoading(false);
            this_onCreate.binding.secondaryButton.setVisibility(View.VISIBLE);

            // Use the fragment's URL when the client has no usable page.
            String dir = this_onCreate.webClient != null ? ToolboxWebViewClient.currentUrl : null;
            // "about:blank" in any letter case also counts as no usable page, in which case the
            // fragment's stored URL is used even if it is null.
            if (dir == null || dir.equalsIgnoreCase("about:blank")) {
                dir = this_onCreate.currentUrl;
            }

            ToolBox.logger.logWithTag("WEAKCONNECTION", "weak connection triggered " + event);
            // The URL is passed as both the base URL and the history URL, so the timed-out address
            // stays in the back stack while the error image loads from app assets by its absolute
            // file URL.
            this_onCreate.binding.webView.loadDataWithBaseURL(dir,
                    "<html>\n<head>\n<title>Weak Connection</title>\n<link href=\"https://fonts.googleapis.com/css?family=Roboto:700\" rel=\"stylesheet\">\n<style>\nh2\n{\nfont-size:25px;\ntext-align:center;\nfont-family: 'Roboto', sans-serif;\ncolor:Gray\n}\np{\ntext-align:center;\nfont-family: 'Roboto', sans-serif;\nfont-size:12px;\ncolor:Gray\n}\n\n.container\n{\nwidth:300px;\nmargin: 0 auto;\nmargin-top:15%;\npadding-top:100px;\n}\nimg {\ndisplay: block;\nmargin-left: auto;\nmargin-right: auto;\n}\n</style>\n</head>\n<body>\n<div class=\"container\">\n<img border=\"0\" src=\"file:///android_asset/error.png\" alt=\"nothing\" width=\"75\" height=\"75\" />\n<h2>Weak Connection</h2>\n<p>Check your internet connection.</p>\n</div>\n</body>\n</html>",
                    "text/html", "UTF-8", dir);

            // Posting "clearTimeOut" after the fallback page is loaded reports the timeout as
            // handled to whatever observes timeoutEvent.
            this_onCreate.webViewModel.timeoutEvent.postValue("clearTimeOut");
        }
    }

    private void handleOnCreate(final boolean e) {

        final WebViewFragment this_onCreate = fragment;

        final LogWriter logWriter = Analytics.getLogger();
        final String message = "refreshChat=" + e;
        ((EncryptedFileLogger) logWriter).logWithTag("WEBVIEW:refreshChat", message);

        if (e) {

            final String uri = Analytics.getLastWebUrl(this_onCreate);

            final List<String> pathSegmentList;
            if (uri == null) {
                pathSegmentList = null;
            } else {
                final Uri parsedUri = Uri.parse(uri);
                pathSegmentList = parsedUri.getPathSegments();
            }

            if (pathSegmentList != null && !pathSegmentList.isEmpty()) {

                // Only the last path segment is checked, so /app/chats matches but /app/chats/5
                // does not.
                if ("chats".equals(pathSegmentList.get(pathSegmentList.size() - 1))) {

                    ((EncryptedFileLogger) Analytics.getLogger()).logWithTag("chat_refresh", "Call javascript function");
                    // When the view model is not ready, no script is queued, but the flag is still
                    // reset below.
                    if (this_onCreate.webViewModel.isReady()) {

                        this_onCreate.webViewModel.javascriptEvent.setValue("javascript:refreshRooms();");
                    }

                }

                // The reset runs for any non-empty path, not just chat pages; with a null URL or
                // an empty path the flag stays true.
                Analytics.getRefreshEvents(this_onCreate).refreshChat.setValue(Boolean.FALSE);
            }
        }
    }

}
