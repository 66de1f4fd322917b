package com.solmelix.androidtoolbox.beta.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.solmelix.AndroidToolbox.R;

/**
 * Callback object for a {@link DialogInterface.OnClickListener} used by {@link CheckInPrompt}
 */
public final class RequestChoiceListener implements DialogInterface.OnClickListener {
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle {@link DialogInterface.OnClickListener} operations
     * @param prompt - the parent {@link CheckInPrompt} object
     */
    public RequestChoiceListener(final @NonNull CheckInPrompt prompt) {
        this.prompt = prompt;
    }

    /**
     * Shows the chosen request text, or for choice 5 opens a dialog to enter a custom message
     * @param dialogInterface - the dialog that was clicked
     * @param which - index of the chosen item
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Index 5 is the custom message entry. Any other index must lie inside prompt.reasons.
        if (which != 5) {
            // Shown before the text is set. Both happen on the UI thread, so the order is not
            // visible to the user.
            prompt.binding.requestText.setVisibility(View.VISIBLE);
            prompt.binding.requestText.setText(prompt.reasons[which]);
        } else {
            Dialog dialog = new Dialog(prompt);
            // requestWindowFeature must run before setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_technician_request_message);
            // The layout is set after the content so the dialog spans the full width and wraps its
            // height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so the only way out is submitting a non-empty message.
            dialog.setCancelable(false);
            EditText input = dialog.findViewById(R.id.edtMessage);
            // Cleared on every open, so an earlier message is never prefilled.
            input.setText("");
            Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
            // The submit handler gets the dialog so it can dismiss it once text is entered.
            btnSubmit.setOnClickListener(new MessageSubmitClick(prompt, input, dialog));
            dialog.show();
        }
    }
}
