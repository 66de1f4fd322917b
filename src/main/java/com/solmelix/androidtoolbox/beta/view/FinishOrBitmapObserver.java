package com.solmelix.androidtoolbox.beta.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.checkin.AppState;

/**
 * Callback object for observer object used by {@link CheckInPrompt}
 */
public final class FinishOrBitmapObserver implements androidx.lifecycle.Observer {

    /**
     * 0 observes a Boolean finish flag and any other value observes a Bitmap for imageViewOne.
     */
    private final int mode;
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle observer operations from a {@link androidx.lifecycle.LiveData LiveData}
     * instance
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param mode - operation type
     */
    public FinishOrBitmapObserver(final @NonNull CheckInPrompt prompt, final int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    /**
     * In mode 0 closes the prompt and resets the app state when the observed flag is true,
     * otherwise shows the observed bitmap in the first image view
     * @param value - the changed value
     */
    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0:
                // The flag must be non-null, because unboxing a null Boolean throws
                // NullPointerException.
                Boolean done = (Boolean) value;
                if (done) {
                    // Finish comes before resetState, and both happen only on true. A false value
                    // does nothing.
                    prompt.finish();
                    AppState.INSTANCE.resetState();
                }
                break;
            default:
                Bitmap bitmap = (Bitmap) value;
                // A null bitmap is ignored and the view keeps its previous image.
                if (bitmap != null) {
                    prompt.binding.imageViewOne.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
