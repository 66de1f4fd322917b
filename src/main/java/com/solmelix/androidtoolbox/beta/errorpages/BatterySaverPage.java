/*
 * Shows the battery saver page with one button, whose clicks go to a SubmitClickHandler built with
 * this page and code 3.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.SubmitClickHandler;

import com.solmelix.AndroidToolbox.R;

/**
 * Shown while battery saver is on, which stops location tracking; the button opens its settings.
 */
public class BatterySaverPage extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_saver_page);
        findViewById(R.id.battery_settings).setOnClickListener(new SubmitClickHandler(this, 3));
    }
}
