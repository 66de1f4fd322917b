/*
 * Runnable posted once per typed query; when it runs, it checks the screen state before sending.
 */
package app.dispatch;

import app.api.ApiRequest;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;

/**
 * A product search posted after the typing delay. Only the latest text counts: a query that is no
 * longer the search box's text, or that arrives while a search runs, is dropped.
 */
public final class SearchRunnable implements Runnable {
    public final ScanCodeActivity activity;
    public final String query;
    public final int kind;

    public SearchRunnable(ScanCodeActivity activity, String query, int kind) {
        this.activity = activity;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A mismatch means the user has typed more since this runnable was posted.
        if (!query.equals(activity.viewModel.listMessage.getValue()) || activity.searching) {
            return;
        }
        // The flag is set before the request, so a second runnable firing meanwhile is dropped.
        activity.searching = true;
        activity.viewModel.setLoading(true);
        // The request combines the view model's query with this text.
        new ApiRequest(activity, ToolBox.getRestClient().searchProducts(ToolBox.settings.getAuthHeader(),
                ToolBox.settings.getFcmRegistrationToken(), activity.viewModel.query, query), 1);
    }
}
