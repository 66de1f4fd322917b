package com.solmelix.androidtoolbox.beta.view;

import androidx.annotation.NonNull;

import app.checkin.AppUtils;

/**
 * Callback and {@link androidx.lifecycle.Observer LiveData Observer} pair used
 * in {@link ScanCodeActivity}
 */
public final class ScanCodeFinishCallbacks implements androidx.lifecycle.Observer, AppUtils.Callback {
    /**
     * One object serves as both the camera rebind callback and the finish observer for the same
     * activity.
     */
    private final ScanCodeActivity activity;

    /**
     * Caller class instance
     * @param activity - holder object reference for {@link ScanCodeActivity}
     */
    public ScanCodeFinishCallbacks(final @NonNull ScanCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebinds the camera of the activity
     */
    @Override
    public void run() {
        activity.rebindCamera();
    }

    /**
     * {@link androidx.lifecycle.LiveData LiveData} observer that closes the caller activity when
     * the observed flag is true
     * @param item - the {@link androidx.lifecycle.LiveData LiveData} observed object
     */
    @Override
    public void onChanged(Object item) {
        // The flag must be non-null, because unboxing a null Boolean throws NullPointerException.
        Boolean done = (Boolean) item;
        // Only true closes the activity. False leaves it open.
        if (done)
            activity.finish();
    }
}
