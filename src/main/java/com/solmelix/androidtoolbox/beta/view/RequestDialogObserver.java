package com.solmelix.androidtoolbox.beta.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Callback object for observer object used by {@link CheckInPrompt}
 */
public final class RequestDialogObserver implements androidx.lifecycle.Observer {

    /**
     * 0 observes a Boolean that shows or hides the request, and any other value observes a Bitmap
     * for imageViewThree.
     */
    private final int mode;
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle observer operations from a {@link androidx.lifecycle.LiveData LiveData}
     * instance
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param mode - operation type
     */
    public RequestDialogObserver(final @NonNull CheckInPrompt prompt, final int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    /**
     * In mode 0 shows the request choice dialog when the observed flag is true and clears and hides
     * the request text otherwise; in other modes shows the observed bitmap in the third image view
     * @param value - the changed value
     */
    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0:
                // The flag must be non-null, because unboxing a null Boolean throws
                // NullPointerException.
                Boolean showRequest = (Boolean) value;
                if (showRequest) {
                    // A new dialog is built on every true value. Repeated true values stack
                    // several dialogs.
                    AlertDialog dialog = new AlertDialog.Builder(prompt)
                            .setTitle("Choose Your Request")
                            .setItems(prompt.reasons, new RequestChoiceListener(prompt))
                            .create();
                    // Not cancelable, so the dialog closes only when one of the reasons is picked.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // False clears the text as well as hiding it, so an old choice does not
                    // reappear.
                    prompt.binding.requestText.setText("");
                    prompt.binding.requestText.setVisibility(View.GONE);
                }
                break;
            default:
                Bitmap bitmap = (Bitmap) value;
                // A null bitmap is ignored and the view keeps its previous image.
                if (bitmap != null) {
                    prompt.binding.imageViewThree.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
