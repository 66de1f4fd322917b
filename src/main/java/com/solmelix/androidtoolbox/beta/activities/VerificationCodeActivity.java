/*
 * Shows the verification code screen, registers itself as the app's current activity, and answers
 * the forgot button with an "Under development" toast.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

public class VerificationCodeActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);

        // Registered so that code using ToolBox.currentActivity targets this screen while it is
        // open.
        ToolBox.currentActivity = this;

        findViewById(R.id.btnForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Toast.makeText(VerificationCodeActivity.this, "Under development", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
