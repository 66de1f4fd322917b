/*
 * Shows the permission explanation with a privacy policy link and an allow button, both run by
 * shared click handlers. checkLocationPermission and onRequestPermissionsResult work as a loop.
 * Once fine location is granted, the check asks for background location; a granted answer calls
 * the check again, which then opens Splash.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.AttachClickHandler;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.view.Splash;

/**
 * Explains why the app needs the location permission (extra "source": the screen that opened it)
 * and asks for it; once granted, the app starts again.
 */
public class DeclareLocationPermissionActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.declare_location_permission);
        findViewById(R.id.privacy_policy).setOnClickListener(new ActionClickHandler(this, 3));
        findViewById(R.id.allow_location).setOnClickListener(new AttachClickHandler(this, 3));
    }

    /**
     * Goes back to the start when what Splash checks is granted: fine location, and from Android
     * 10 background location too, which is asked for once fine location is granted.
     */
    public void checkLocationPermission() {
        // Without fine location the check does nothing and the page stays open.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                    "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                // Returns here; the answer comes back in onRequestPermissionsResult under code
                // 5555.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 5555);
                return;
            }
            startActivity(new Intent(this, Splash.class));
            // Finishing keeps this page out of the back stack behind Splash.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal leaves the page, whose button asks again.
        if (requestCode == 5555 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The second check now finds both permissions and goes on to Splash. Answers under
            // other request codes are not re-checked here.
            checkLocationPermission();
        }
    }
}
