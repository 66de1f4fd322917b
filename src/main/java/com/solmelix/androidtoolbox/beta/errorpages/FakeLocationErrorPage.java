/*
 * Tells the user a mock location was found and closes on the close button. onCreate sets the
 * static fakeLocationShown flag, and nothing in this class clears it again.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solmelix.AndroidToolbox.R;

/**
 * Shown once a mock location was detected; the running check-in was ended.
 */
public class FakeLocationErrorPage extends AppCompatActivity {
    public static boolean fakeLocationShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fakeLocationShown = true;
        setContentView(R.layout.fake_location_error_page);
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
