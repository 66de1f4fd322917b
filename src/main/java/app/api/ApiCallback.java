/*
 * Routes Retrofit's result for one enqueued call to the ResponseCallback of the ApiRequest that
 * owns it, and passes the owner's maxRetries through unchanged. A 200 or 201 resets
 * LocationTracker.LISTENER_LOCK and reports success. Any other status first calls checkTimeout on
 * that lock, then reports an API error or a failure. Transport failures are logged and forwarded.
 */
package app.api;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.service.LocationTracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.annotation.Annotation;
import java.net.UnknownHostException;

public final class ApiCallback implements Callback {
	public final ApiRequest owner;

	public ApiCallback(ApiRequest apiRequest) {
		owner = apiRequest;
	}

	@Override
	public final void onResponse(Call apicall, Response response) {
		int statusCode = response.code();
		ApiError error = null;
		if((statusCode == 200) | (statusCode == 201)) {
			LocationTracker.LISTENER_LOCK.reset();
			owner.callback.onSuccess(response, owner.maxRetries);
			return;
		} else {
			try {
				// The error body is decoded through the shared client's converters.
				// ApiClient.getInstance() may build a new client here if the configured base URL
				// has changed. A decoding exception is printed and leaves error null, so the
				// status-based handling below takes over.
				if(response.errorBody() != null)
				{
					// Parse the error body with the client's converters
					error = (ApiError) ApiClient.getInstance().retrofit.responseBodyConverter(ApiError.class, new Annotation[0]).convert(response.errorBody());
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		// With no decoded body, only 401, 403 and 500 get a synthesized ApiError. Any other
		// status, e.g. 404, goes to onFailure with the HTTP reason phrase as its message.
		if(error == null){
			error = new ApiError();
			statusCode = response.code();
			error.code = statusCode;
			if(statusCode != 401) {
				if (statusCode == 403) {
					error.status = "403 Error";
					error.message = "Forbidden";
					LocationTracker.LISTENER_LOCK.checkTimeout();
					owner.callback.onApiError(apicall, error, owner.maxRetries);
					return;
				} else {
					if (statusCode == 500) {
						error.status = "500 Error";
						error.message = "Internal Server Error";
						LocationTracker.LISTENER_LOCK.checkTimeout();
						owner.callback.onApiError(apicall, error, owner.maxRetries);
						return;
					} else {
						LocationTracker.LISTENER_LOCK.checkTimeout();
						owner.callback.onFailure(apicall, new Throwable(response.message()), owner.maxRetries);
						return;
					}
				}
			} else {
				error.status = "401 Error";
				error.message = "Unauthorized";
				LocationTracker.LISTENER_LOCK.checkTimeout();
				owner.callback.onApiError(apicall, error, owner.maxRetries);
				return;
			}
		} else {
			LocationTracker.LISTENER_LOCK.checkTimeout();
			// The decoded body's own code is overwritten with the real HTTP status.
			error.code = response.code();
			owner.callback.onApiError(apicall, error, owner.maxRetries);
		}
	}

	@Override
	public final void onFailure(Call apicall, Throwable throwable) {
		ToolBox.logger.log("API NETWORK: FAILURE! Request url: " + apicall.request().url());
		ToolBox.logger.log("API NETWORK: FAILURE! Request headers: " + apicall.request().headers());
		ToolBox.logger.log("API NETWORK: FAILURE! Request raw: " + apicall.request().toString());
		ToolBox.logger.log("API NETWORK: FAILURE! Error: " + throwable.getMessage() + ", " + throwable.getCause());
		// A failed host lookup is replaced by a user-facing message, and the original exception is
		// not passed on.
		if(throwable instanceof UnknownHostException) {
			owner.callback.onFailure(apicall, new Throwable(
					"Unable to access server. Please check your connection."), owner.maxRetries);
		}
		else {
			owner.callback.onFailure(apicall, throwable, owner.maxRetries);
		}
	}
}
