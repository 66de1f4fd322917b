package com.solmelix.androidtoolbox.beta.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.checkin.AppUtils;

/**
 * Callback and {@link androidx.lifecycle.Observer LiveData Observer} pair used
 * in {@link Splash}
 */
public final class SplashRestartCallbacks implements AppUtils.Callback, androidx.lifecycle.Observer {
    /**
     * 0 restarts the splash activity and any other value opens the store page.
     */
    private final int mode;
    /** Caller class instance */
    private final Splash splash;

    /**
     * Creates a new object to handle callbacks from various callback or
     * {@link androidx.lifecycle.LiveData LiveData} instances as a {@link androidx.lifecycle.Observer Observer}
     * @param splash - the {@link Splash} activity these callbacks act on
     * @param mode - operation type
     */
    public SplashRestartCallbacks(Splash splash, int mode) {
        this.mode = mode;
        this.splash = splash;
    }

    /**
     * Restarts the {@link Splash} activity in mode 0, otherwise opens the Play Store page of
     * Android System WebView
     */
    @Override
    public void run() {
        switch (mode) {
            case 0:
                Activity contextActivity = splash;
                final Intent intent = new Intent();
                // Built from the activity's runtime class, so the same activity type is
                // relaunched.
                intent.setClass(contextActivity, contextActivity.getClass());
                // finish only schedules the close, so starting the new instance right after it
                // still works.
                contextActivity.finish();
                splash.startActivity(intent);
                break;
            default:
                // startActivity throws ActivityNotFoundException when no app can handle the view
                // intent.
                splash.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")));
        }

    }

    /**
     * Fetches the "branding" resource when the observed flag is true, otherwise notifies the view model
     * @param item - the {@link androidx.lifecycle.LiveData LiveData} observed object
     */
    @Override
    public void onChanged(Object item) {
        // The flag must be non-null, because unboxing a null Boolean throws NullPointerException.
        Boolean result = (Boolean) item;
        // True fetches branding; false takes the view model branch instead.
        if (result)
            splash.fetchResource("branding");
        else
            splash.viewModel.setOpen(true);
    }
}
