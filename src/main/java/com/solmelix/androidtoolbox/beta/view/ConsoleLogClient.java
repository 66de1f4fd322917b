/*
 * Sends each JavaScript console message from a WebView to the app logger, with its text, line
 * number and source id. It then returns the result of the default WebChromeClient handling, so
 * that handling is unchanged.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.solmelix.androidtoolbox.beta.ToolBox;

class ConsoleLogClient extends WebChromeClient {
    private final WebViewFragment fragment;

    ConsoleLogClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage m) {
        ToolBox.logger.log("WEBVIEW: Web Chrome Client - Console Messages: \n" +
                m.message() + " -- From line " +
                m.lineNumber() + " of " + m.sourceId());
        return super.onConsoleMessage(m);
    }
}
