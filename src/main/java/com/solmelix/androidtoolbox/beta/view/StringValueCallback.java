package com.solmelix.androidtoolbox.beta.view;

import android.webkit.ValueCallback;

/**
 * Raw ValueCallback, so the received value arrives untyped as Object.
 */
public final class StringValueCallback implements ValueCallback {

    /**
     * Receives a string value and ignores it
     * @param value - the received value
     */
    @Override
    public final void onReceiveValue(Object value) {
        // A non-String value throws ClassCastException here.
        String results = (String) value;
    }
}
