package com.solmelix.androidtoolbox.beta.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Callback object for observer object used by {@link CheckInPrompt}
 */
public final class FinishOrImageObserver implements androidx.lifecycle.Observer {

    /**
     * 0 observes a Boolean finish flag and any other value observes a Bitmap for imageViewTwo.
     */
    private final int mode;
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle observer operations from a {@link androidx.lifecycle.LiveData LiveData}
     * instance
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param mode - operation type
     */
    public FinishOrImageObserver(final @NonNull CheckInPrompt prompt, final int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    /**
     * In mode 0 marks the prompt inactive and closes it when the observed flag is true,
     * otherwise shows the observed bitmap in the second image view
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
                    // isActive is static, so it is cleared for all prompts before this one
                    // finishes. A false value changes nothing.
                    CheckInPrompt.isActive = false;
                    prompt.finish();
                }
                break;
            default:
                Bitmap bitmap = (Bitmap) value;
                // A null bitmap is ignored and the view keeps its previous image.
                if (bitmap != null) {
                    prompt.binding.imageViewTwo.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
