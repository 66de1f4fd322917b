package com.solmelix.androidtoolbox.beta.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Callback object for observer object used by {@link CheckInPrompt}
 */
public final class BitmapUpdateObserver implements androidx.lifecycle.Observer {

    /**
     * 0 writes photoOne and any other value writes photoTwo. Both branches are otherwise
     * identical.
     */
    private final int mode;
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle observer operations from a {@link androidx.lifecycle.LiveData LiveData}
     * instance
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param mode - operation type
     */
    public BitmapUpdateObserver(final @NonNull CheckInPrompt prompt, final int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    /**
     * Loads a bitmap from the changed image path, rotates it when needed and publishes it to the
     * view model photo chosen by the mode
     * @param value - the changed value
     */
    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0:
                // Null or empty paths are ignored, and the current photo is left unchanged.
                String rawPath = (String) value;
                if (rawPath != null && rawPath.length() > 0) {
                    Bitmap finalImage = prompt.cameraHelper.decodeBitmap(rawPath);
                    // A failed decode publishes nothing, so observers keep the previous bitmap.
                    if (finalImage != null) {
                        // Rotation is applied before publishing, so observers only ever see the
                        // final image.
                        if (prompt.cameraHelper.needsRotation())
                            finalImage = prompt.cameraHelper.rotate(finalImage);
                        prompt.viewModel.photoOne.setValue(finalImage);
                    }
                }
                break;
            default:
                // The whole switch is one scope, so rawPath declared in case 0 is reused here and
                // freshly assigned.
                rawPath = (String) value;
                if (rawPath != null && rawPath.length() > 0) {
                    Bitmap finalImage = prompt.cameraHelper.decodeBitmap(rawPath);
                    if (finalImage != null) {
                        if (prompt.cameraHelper.needsRotation())
                            finalImage = prompt.cameraHelper.rotate(finalImage);
                        prompt.viewModel.photoTwo.setValue(finalImage);
                    }
                }
                break;
        }
    }
}
