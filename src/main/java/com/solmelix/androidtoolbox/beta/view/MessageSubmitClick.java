package com.solmelix.androidtoolbox.beta.view;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Callback object for a {@link View.OnClickListener} used by {@link CheckInPrompt}
 */
public final class MessageSubmitClick implements View.OnClickListener {

    private final @NonNull CheckInPrompt prompt;
    private final @NonNull EditText input;

    private final @NonNull Dialog dialog;

    /**
     * Creates a new object to handle {@link View.OnClickListener} operations
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param input - the {@link EditText} object the message is read from
     * @param dialog - the parent {@link Dialog} that is dismissed once a message is entered
     */
    public MessageSubmitClick(final @NonNull CheckInPrompt prompt, final @NonNull EditText input,
                              final @NonNull Dialog dialog) {
        this.prompt = prompt;
        this.input = input;
        this.dialog = dialog;
    }

    /**
     * Processes requested operations when {@link View} passed as argument is clicked
     * <ul>
     *     <li>Retrieves value of {@link EditText} object passed in as constructor argument
     *     <li>If no text was entered shows a toast asking for a message
     *     <li>If text was entered the following actions are taken
     *     <ul>
     *         <li>Dismiss parent {@link Dialog}
     *         <li>Set the request text view to the entered text
     *         <li>Make the request text view visible
     *     </ul>
     * </ul>
     * @param view - the {@link View} object that originated this call
     */
    @Override
    public final void onClick(View view) {
        // The text is read at click time, not when the dialog was built.
        String message = input.getText().toString();
        // Whitespace-only text counts as entered, because only an empty string is rejected.
        if (!message.isEmpty()) {
            // The dialog is dismissed only when text was entered. The empty path leaves it open,
            // which is the only way back to the message field.
            dialog.dismiss();
            // The entered message replaces whatever request text was shown before.
            prompt.binding.requestText.setText(message);
            prompt.binding.requestText.setVisibility(View.VISIBLE);
        } else
            ToolBox.showToast("Please enter message.");
    }
}
