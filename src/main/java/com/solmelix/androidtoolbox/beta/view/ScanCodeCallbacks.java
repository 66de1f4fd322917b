package com.solmelix.androidtoolbox.beta.view;

import androidx.annotation.NonNull;

import app.checkin.AppUtils;

/**
 * Callback and {@link androidx.lifecycle.Observer LiveData Observer} pair used
 * in {@link ScanCodeActivity}
 */
public final class ScanCodeCallbacks implements androidx.lifecycle.Observer, AppUtils.Callback {

    /**
     * One object serves as both the bind callback and the pending element observer for the same
     * activity.
     */
    private final ScanCodeActivity scanner;

    /**
     * Caller class instance
     * @param activity - holder object reference for {@link ScanCodeActivity}
     */
    public ScanCodeCallbacks(final @NonNull ScanCodeActivity activity) {
        this.scanner = activity;
    }

    /**
     * Binds the scanner view to the activity
     */
    @Override
    public void run() {
        // Binds with the activity as the owner, so the scanner view follows that activity.
        scanner.binding.scannerView.setResultHandler(scanner);
    }

    /**
     * {@link androidx.lifecycle.LiveData LiveData} observer that stores the observed value as the
     * activity's pending element
     * @param item - the {@link androidx.lifecycle.LiveData LiveData} observed object
     */
    @Override
    public void onChanged(Object item) {
        // A non-String value throws ClassCastException. Null is stored as is.
        scanner.pendingElement = (String) item;
    }
}
