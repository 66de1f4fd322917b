/*
 * Watches the shared TokenRefresh result for as long as this activity lives and hands each result
 * to ResultCallback, built with code 9. Retry only triggers another refresh, and the page itself
 * never calls finish.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.api.TokenRefresh;
import app.dispatch.ResultCallback;

import com.solmelix.AndroidToolbox.R;

/**
 * Shown when the session could not be renewed while the token is still usable; Retry renews it
 * again, and a renewed session closes the page.
 */
public class SessionErrorPage extends AppCompatActivity {
    /**
     * Set on the first onResume and cleared only in onDestroy, so it stays true while the page
     * sits paused under another screen.
     */
    private static boolean sessionActive;

    public static boolean getSessionActive() {
        return sessionActive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_error_page);
        TokenRefresh.getInstance().getRefreshResult().observe(this, new ResultCallback(this, 9));
        findViewById(R.id.retry).setOnClickListener(v -> TokenRefresh.getInstance().refresh());
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionActive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionActive = false;
    }
}
