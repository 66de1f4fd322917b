package com.solmelix.androidtoolbox.beta.errorpages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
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
     * Goes back to the start when the permission is granted.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, Splash.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5555) {
            checkLocationPermission();
        }
    }
}
