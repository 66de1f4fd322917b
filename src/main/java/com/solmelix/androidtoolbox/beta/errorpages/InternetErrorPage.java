/*
 * A blocking page whose Retry button checks the network itself. With a connection it finishes with
 * RESULT_OK for the activity that started it; otherwise it stays open and shows a toast.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.checkin.NetworkUtil;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Shown when the network is lost; Retry closes it once the network is back.
 */
public class InternetErrorPage extends AppCompatActivity {
    /**
     * True only between onResume and onPause, so it reports whether this page is in the foreground
     * right now.
     */
    public static boolean isVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_error_page);
        findViewById(R.id.retry).setOnClickListener(v -> {
            if (NetworkUtil.isNetworkAvailable(this)) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToolBox.showToast(getString(R.string.check_internet));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }
}
