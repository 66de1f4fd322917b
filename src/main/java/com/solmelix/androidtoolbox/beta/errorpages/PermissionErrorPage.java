/*
 * A static screen with two buttons whose clicks go to ActionClickHandler and AttachClickHandler,
 * each built with this activity and the code 4. The page keeps no state of its own and never calls
 * finish itself.
 */
package com.solmelix.androidtoolbox.beta.errorpages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.AttachClickHandler;

import com.solmelix.AndroidToolbox.R;

/**
 * Shown when location is off or a permission is missing: one button opens the location settings,
 * the other asks for the app's permissions again.
 */
public class PermissionErrorPage extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_error_page);
        findViewById(R.id.location_settings).setOnClickListener(new ActionClickHandler(this, 4));
        findViewById(R.id.grant_permissions).setOnClickListener(new AttachClickHandler(this, 4));
    }
}
