package com.solmelix.androidtoolbox.beta.view;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.checkin.AppUtils;

import com.solmelix.AndroidToolbox.R;

/**
 * Collection of callback and {@link androidx.lifecycle.Observer LiveData Observer} handlers used
 * in {@link Splash}
 */
public final class SplashCallbacks implements androidx.lifecycle.Observer, AppUtils.StringConsumer, AppUtils.Callback {
    /** Caller class instance */
    private final Splash splash;

    /**
     * Creates a new object to handle callbacks from various callback or
     * {@link androidx.lifecycle.LiveData LiveData} instances as a {@link androidx.lifecycle.Observer Observer}
     * @param splash - the {@link Splash} activity these callbacks act on
     */
    public SplashCallbacks(Splash splash) {
        // Every callback in this class acts on this activity.
        this.splash = splash;
    }

    /**
     * Opens the Play Store page of Google Chrome
     */
    @Override
    public void run() {
        // startActivity throws ActivityNotFoundException when no app can handle the view intent.
        splash.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
    }

    /**
     * {@link androidx.lifecycle.LiveData LiveData} observer that continues the launch when the
     * observed flag is true
     * @param item - the {@link androidx.lifecycle.LiveData LiveData} observed object
     */
    @Override
    public void onChanged(Object item) {
        // The flag must be non-null, because unboxing a null Boolean throws NullPointerException.
        Boolean result = (Boolean) item;
        // Only true continues the launch. False does nothing here.
        if (result)
            splash.checkRequirements();
    }

    /**
     * Reports whether the result was "success" to the view model and shows an error toast otherwise
     * @param value - the result {@link String}
     */
    @Override
    public void accept(String value) {
        // Case-insensitive, so "SUCCESS" and "Success" both pass. A null value throws.
        if (value.equalsIgnoreCase("success")) {
            splash.viewModel.setActive(true);
        } else {
            // Any other text, including an empty string, takes the error path and shows the toast.
            splash.viewModel.setActive(false);
            Toast.makeText(splash, splash.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    }
}
