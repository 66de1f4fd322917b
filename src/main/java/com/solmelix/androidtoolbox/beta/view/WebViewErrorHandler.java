/*
 * Shows and hides the error state of a WebViewFragment. On error, it stops the current load, ends
 * the loading state, shows the error view and loads an inline HTML page into the WebView. Hiding
 * removes the error view and ends loading. Both methods work only through the fragment's view
 * model and binding, so these must be set up before either runs.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.view.View;

import com.solmelix.androidtoolbox.beta.ToolBox;

import app.checkin.ToolboxWebViewClient;

/**
 * hideErrorPage overrides the ViewHost method; showErrorPage is a public method of this class
 * only.
 */
public final class WebViewErrorHandler implements ToolboxWebViewClient.ViewHost {
    public final WebViewFragment fragment;

    public WebViewErrorHandler(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    //loads a local HTML error page
    public void showErrorPage() {
        //stops loading and shows the error view to the user
        ToolBox.logger.log("WEBVIEW: onError, loadErrorPage ? true");
        fragment.webViewModel.setLoading(false);
        // stopLoading ends the failed load first; the inline page is then loaded into the same
        // WebView.
        fragment.binding.webView.stopLoading();
        fragment.binding.errorView.setVisibility(View.VISIBLE);

        ToolBox.logger.debug("WEAKCONNECTION", "weak connection triggered 2");
        // Loaded with null base and history URLs. The page shows an image from the app's assets
        // and a Go Back link that runs history.go(-1), returning the WebView to its previous
        // entry. The log line below repeats the same markup, so a change to one belongs in both.
        fragment.binding.webView.loadDataWithBaseURL(null, "<html><head><title>Error</title><link href=\"https://fonts.googleapis.com/css?family=Roboto:700\" rel=\"stylesheet\"><style>h2{font-size: 25px;text-align: center;font-family: 'Roboto', sans-serif;color: grey;}p{display: block;text-align: center;font-family: 'Roboto', sans-serif;font-size: 14px;color: grey;}.container{margin: 0;text-align: center;position: absolute;left: 50%;top: 50%;-ms-transform: translate(-50%, -50%);transform: translate(-50%, -50%);}img{display: block;margin-left: auto;margin-right: auto;}a{color: white;background-color: blue;text-decoration: none;padding: 5px 10px;font-family: 'Roboto', sans-serif;border-radius: 5px;text-align: center;font-size: 12px;}</style></head><body><div class=\"container\"><img src=\"file:///android_asset/error.png\", alt=\"error_image\" width=\"75\" height=\"75\"><h2>Oops!</h2><p>Please retry this page momentarily!</p><br><a href=\"javascript:history.go(-1)\">Go Back</a></div></body></html>", "text/html", "UTF-8", null);
        ToolBox.logger.log("WEBVIEW: Loaded hardcoded html error message... \n<html><head><title>Error</title><link href=\"https://fonts.googleapis.com/css?family=Roboto:700\" rel=\"stylesheet\"><style>h2{font-size: 25px;text-align: center;font-family: 'Roboto', sans-serif;color: grey;}p{display: block;text-align: center;font-family: 'Roboto', sans-serif;font-size: 14px;color: grey;}.container{margin: 0;text-align: center;position: absolute;left: 50%;top: 50%;-ms-transform: translate(-50%, -50%);transform: translate(-50%, -50%);}img{display: block;margin-left: auto;margin-right: auto;}a{color: white;background-color: blue;text-decoration: none;padding: 5px 10px;font-family: 'Roboto', sans-serif;border-radius: 5px;text-align: center;font-size: 12px;}</style></head><body><div class=\"container\"><img src=\"file:///android_asset/error.png\", alt=\"error_image\" width=\"75\" height=\"75\"><h2>Oops!</h2><p>Please retry this page momentarily!</p><br><a href=\"javascript:history.go(-1)\">Go Back</a></div></body></html>");
    }

    @Override
    public void hideErrorPage() {
        // Sets loading to false as showErrorPage does, so loading ends on both paths.
        fragment.binding.errorView.setVisibility(View.GONE);
        fragment.webViewModel.setLoading(false);
    }
}
