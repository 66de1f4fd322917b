package com.solmelix.androidtoolbox.beta.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Callback object for a {@link View.OnClickListener} used by {@link CheckInPrompt}
 */
public final class CheckInFinishOrModeClick implements View.OnClickListener {

    /**
     * Any value other than 0 selects the camera branch; negative values included.
     */
    private final int mode;
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle {@link View.OnClickListener} operations
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param mode - operation type
     */
    public CheckInFinishOrModeClick(final @NonNull CheckInPrompt prompt, final int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    /**
     * Closes the prompt in mode 0, otherwise selects image target 1 and opens the camera
     * @param view - the {@link View} object that originated this call
     */
    @Override
    public final void onClick(View view) {
        // Mode 0 only closes the prompt. Every other mode stores image target 1 and then opens the
        // camera.
        switch (mode) {
            case 0:
                prompt.finish();
                break;
            default:
                // Set before openCamera so the target is already chosen when the camera starts.
                prompt.imageTarget = 1;
                prompt.openCamera();
                break;
        }
    }
}
