package com.solmelix.androidtoolbox.beta.view;

import android.view.View;

import androidx.annotation.NonNull;

import app.checkin.AppUtils;
import app.checkin.NetworkUtil;

import com.solmelix.androidtoolbox.beta.ToolBox;

/**
 * Callback object for a {@link View.OnClickListener} used by {@link CheckInPrompt}
 */
public final class CheckInStartClick implements View.OnClickListener {

    private final boolean useDropIn;
    private final @NonNull CheckInPrompt prompt;

    /**
     * Creates a new object to handle {@link View.OnClickListener} operations
     * @param prompt - the parent {@link CheckInPrompt} object
     * @param useDropIn - whether to create a Drop In event instead of running the regular check-in
     */
    public CheckInStartClick(final @NonNull CheckInPrompt prompt, final boolean useDropIn) {
        this.prompt = prompt;
        this.useDropIn = useDropIn;
    }

    /**
     * Starts a check-in unless a request is already pending: creates a Drop In event in the
     * background when requested and the network is available, otherwise runs the regular check-in
     * @param view - the {@link View} object that originated this call
     */
    @Override
    public final void onClick(View view) {
        // Loading and the disabled start button are set before the pending check, so a click while
        // a request is pending keeps both in that state.
        prompt.viewModel.setLoading(true);
        prompt.binding.startButton.setEnabled(false);
        // When a request is already pending, only the submit button is re-enabled and nothing new
        // starts.
        if (!CheckInPrompt.isRequestPending) {
            prompt.viewModel.setSubmitting(true);
            if (useDropIn) {
                ToolBox.logger.log("CHECK_IN: createDropInEvent requested...");
                // The keyboard is hidden before the network check, so it is closed on both
                // outcomes.
                AppUtils.hideKeyboard(prompt);
                boolean inNetwork = NetworkUtil.isNetworkAvailable(prompt);
                // Without a network, every flag set above is rolled back so the user can try
                // again.
                if (!inNetwork) {
                    ToolBox.logger.log("CHECK_IN: failed to createDropInEvent request, network connection unavailable");
                    prompt.viewModel.setLoading(false);
                    NetworkUtil.showNetworkErrorPage(null);
                    prompt.viewModel.setSubmitting(false);
                    prompt.binding.startButton.setEnabled(true);
                } else {
                    // The Drop In request runs on the prompt's executor. DropInEventTask posts its
                    // user interface updates back to the UI thread.
                    prompt.executor.execute(new DropInEventTask(prompt));
                }
            } else {
                // The regular check-in path runs directly on the calling thread.
                prompt.viewModel.requestChoice.setValue("0");
                prompt.runCheckIn(prompt.eventId);
            }
        } else {
            prompt.binding.startButton.setEnabled(true);
        }
    }
}
