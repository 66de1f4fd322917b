package app.checkin;

import com.solmelix.androidtoolbox.beta.ToolBox;

import app.api.ApiError;
import dialogs.LoadingDialogs;

/**
 * Denies the request by id, shows any error message, and always hides the loading dialog.
 */
public final class CheckInDenyTask implements Runnable {

    public CheckInDenyTask(String requestId) {
        this.requestId = requestId;
    }

    public final String requestId;

    @Override
    public void run() {
        try {
            Object body = ToolBox.getRestClient().denyMobileRequest(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), requestId).execute().body();
            // A non-null body is read as an ApiError. Only a non-null message is shown.
            if (body != null) {
                ApiError error = (ApiError) body;
                if (error.message != null) {
                    ToolBox.showToast(error.message);
                }
            }
        } catch (Exception exception) {
            ToolBox.logger.logWithTag("LocationCheckInUtil.showRequestDialog.Deny", exception.getMessage());
            exception.printStackTrace();
        }
        // Runs after both success and failure.
        LoadingDialogs.hide();
    }

}
