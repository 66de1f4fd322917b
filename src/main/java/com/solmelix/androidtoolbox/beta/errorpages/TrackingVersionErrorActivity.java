/*
 * A plain message page with one close button that just finishes the activity; it reads no state,
 * starts nothing and returns no result to the activity that opened it.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solmelix.AndroidToolbox.R;

/**
 * Shown when the beta build is installed too: only one of them may track the location.
 */
public class TrackingVersionErrorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracking_version_error);
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
