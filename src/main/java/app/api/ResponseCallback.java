/*
 * Receives each request's outcome from ApiCallback, together with that request's maxRetries.
 */
package app.api;

import retrofit2.Call;
import retrofit2.Response;

public interface ResponseCallback {
	void onSuccess(Response response, int maxRetries);
	void onApiError(Call call, ApiError error, int maxRetries);
	void onFailure(Call call, Throwable error, int maxRetries);
}
