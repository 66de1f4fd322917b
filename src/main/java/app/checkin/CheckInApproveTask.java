package app.checkin;

import com.solmelix.androidtoolbox.beta.ToolBox;

import app.api.ApiError;
import dialogs.LoadingDialogs;

/**
 * Approves the request by id, shows any server error message as a toast, and then hides the
 * loading dialog.
 */
public final class CheckInApproveTask implements Runnable {

    public CheckInApproveTask(String requestId) {
        this.requestId = requestId;
    }
    public final String requestId;
    @Override
    public void run() {
        try {
            Object body = ToolBox.getRestClient().approveMobileRequest(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), requestId).execute().body();
            // A non-null body is read as an ApiError. Only a non-null message is shown.
            if (body != null) {
                ApiError error = (ApiError) body;
                if (error.message != null) {
                    ToolBox.showToast(error.message);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ToolBox.logger.log("LocationCheckInUtil.showRequestDialog.Approve: " + exception.getLocalizedMessage());
        }
        // Runs after both success and failure, so the loading dialog never stays open.
        LoadingDialogs.hide();
    }

}
