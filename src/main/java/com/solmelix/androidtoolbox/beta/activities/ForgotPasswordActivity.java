/*
 * One screen that checks the typed email is not blank, shows a loading dialog and sends a
 * forgot-password request; the answer comes back through the ResponseCallback methods. Every
 * answer hides the loader and opens a dialog that cannot be cancelled. Only after a success does
 * its OK button also close the screen.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.ui.handlers.ForgotPasswordDismissListener;
import dialogs.LoadingDialogs;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks the server to send a password reset link to the typed email address.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements ResponseCallback {
    public static final int DEFAULT_CODE = 0;
    public EditText emailInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailInput = findViewById(R.id.etEmail);
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            finish();
            // Slides the closing screen out to the right.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String email = emailInput.getText().toString().trim();
            // The text is trimmed first, so an email of only spaces counts as empty and no request
            // is sent.
            if (email.isEmpty()) {
                emailInput.setError(getString(R.string.enter_email));
                return;
            }
            LoadingDialogs.show(this, getString(R.string.loading));
            // Request code 1; the callbacks below ignore the request code.
            new ApiRequest(this, ToolBox.getRestClient().forgotPassword(email), 1);
        });
    }

    private void showResult(String message, boolean finishOnDismiss) {
        LoadingDialogs.hide();
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new ForgotPasswordDismissListener(this, finishOnDismiss))
                .setCancelable(false).create().show();
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        ApiError body = (ApiError) response.body();
        // The success body is read as an ApiError to get its message. With no body, the OK string
        // is shown instead.
        showResult(body != null ? body.message : getString(R.string.ok), true);
    }

    @Override
    public void onApiError(Call call, ApiError error, int requestCode) {
        // Errors keep the screen open so the user can try again.
        showResult(error.message, false);
    }

    @Override
    public void onFailure(Call call, Throwable error, int requestCode) {
        showResult(getString(R.string.general_error), false);
    }
}
