/*
 * Error payload decoded by Gson, or built by ApiCallback when no body decodes.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public final class ApiError {

	@SerializedName("message")
	public String message;

	@SerializedName("status")
	public String status;

	@SerializedName("code")
	public int code;

	public ApiError(){
	}

}
