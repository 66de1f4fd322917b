package com.solmelix.androidtoolbox.beta.view;

import android.widget.Toast;

import androidx.annotation.NonNull;

import app.api.ApiRequest;
import dialogs.LoadingDialogs;
import app.checkin.CheckInUtil;
import app.checkin.SessionManager;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.DropInEvent;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;

import java.io.File;
import java.io.IOException;

/**
 * Class to create a Drop In event in a background thread
 */
public final class DropInEventTask implements Runnable {

    /**
     * The task touches views only inside runOnUiThread, because run executes on the executor
     * thread.
     */
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to upload the captured photo and create a Drop In event
     * @param prompt - the parent {@link CheckInPrompt} object
     */
    public DropInEventTask(final @NonNull CheckInPrompt prompt) {
        this.prompt = prompt;
    }

    /**
     * Creates a Drop In event on the backend
     * <ul>
     *     <li>Saves the captured photo to a file and sends it with the request
     *     <li>On success stores the event id and finishes the prompt
     *     <li>On failure shows an error and re-enables the user interface
     * </ul>
     */
    @Override
    public final void run() {
        // One try covers the photo save and the request. An IOException from either lands in the
        // catch below.
        try {
            // The saved photo is always photoOne. Drop In uploads a single image.
            File imageFile = prompt.cameraHelper.saveToFile(prompt.viewModel.photoOne.getValue(), null);
            // The request call blocks, which is why this task must stay off the UI thread.
            retrofit2.Response response = ToolBox.getRestClient().createWalkAndCount(ToolBox.settings.getAuthHeader(),
                    ToolBox.settings.getFcmRegistrationToken(), prompt.locationId,
                    ApiRequest.createFilePart("image", imageFile)).execute();
            try {
                // The response is checked only after a two-second wait. An interrupt is printed
                // and the task goes on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A null body is allowed here and is tested before every use below.
            final DropInEvent dropInEvent = (DropInEvent) response.body();
            // Success needs all four checks. A successful response without an event id is treated
            // as a failure.
            if (response.isSuccessful() && dropInEvent != null && dropInEvent.isSuccess() && dropInEvent.getEventId() != null) {
                LocationTracker.LISTENER_LOCK.reset();
                ToolBox.logger.log("CHECK_IN: createDropInEvent success!! successful response from backend");
                // The event id is stored before the prompt finishes, so it is already saved when
                // resetAndFinish runs.
                ToolBox.settings.addActiveRequest(dropInEvent.eventId);
                CheckInUtil.setDrawerShowing(true);
                SessionManager.currentEventId = dropInEvent.eventId;
                prompt.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prompt.resetAndFinish();
                    }
                });
            } else {
                LocationTracker.LISTENER_LOCK.checkTimeout();
                ToolBox.logger.log("CHECK_IN: createDropInEvent failed, did not receive successful response from backend");
                prompt.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prompt.viewModel.setLoading(false);
                        LoadingDialogs.hide();
                        // The server message is shown when present; otherwise the generic failure
                        // text is shown.
                        if (dropInEvent != null && dropInEvent.getMessage() != null)
                            ToolBox.showToast(dropInEvent.getMessage());
                        else
                            ToolBox.showToast("Failed to create Drop-In event.");
                        // Submitting is cleared and the start button re-enabled so another
                        // attempt can be made.
                        prompt.viewModel.setSubmitting(false);
                        prompt.binding.startButton.setEnabled(true);
                    }
                });

            }
        } catch (IOException e) {
            // The IOException path restores the same user interface state as a backend failure,
            // but always with the generic text.
            ToolBox.logger.log("CHECK_IN: can't process createDropInEvent, IOException - " + e);
            prompt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prompt.viewModel.setLoading(false);
                    LoadingDialogs.hide();
                    Toast.makeText(prompt, "Failed to create Drop-In event.", Toast.LENGTH_SHORT).show();
                    prompt.viewModel.setSubmitting(false);
                    prompt.binding.startButton.setEnabled(true);
                }
            });
        }
    }
}
