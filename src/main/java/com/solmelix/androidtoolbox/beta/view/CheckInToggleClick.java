package com.solmelix.androidtoolbox.beta.view;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Callback object for a {@link View.OnClickListener} used by {@link CheckInPrompt}
 */
public final class CheckInToggleClick implements View.OnClickListener {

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
    public CheckInToggleClick(final @NonNull CheckInPrompt prompt, final int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    /**
     * Toggles the drop-in flag in mode 0, otherwise selects image target 0 and opens the camera
     * @param view - the {@link View} object that originated this call
     */
    @Override
    public final void onClick(View view) {
        // Mode 0 works only on useDropIn and never opens the camera. Every other mode uses image
        // target 0, next to targets 1 and 2 in the sibling click classes.
        switch (mode) {
            case 0:
                androidx.lifecycle.MutableLiveData<Boolean> liveData = prompt.viewModel.useDropIn;
                liveData.setValue((!liveData.getValue()));
                break;
            default:
                // Set before openCamera so the target is already chosen when the camera starts.
                prompt.imageTarget = 0;
                prompt.openCamera();
                break;
        }
    }
}
