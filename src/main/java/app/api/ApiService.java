/*
 * Declares the server endpoints that ApiClient turns into a Retrofit proxy; each method returns an
 * unstarted Call that ApiRequest enqueues. Every path starts with '/', so it resolves against the
 * host of the base URL and replaces any path the base URL carries. Authenticated calls send an
 * Authorization header plus registration_token. The login flow (password, QR, token validation,
 * SMS) and forgotPassword send no Authorization header. Form-encoded methods send @Field values,
 * and multipart methods send named @Part values plus raw MultipartBody.Part files.
 */
package app.api;

import com.solmelix.androidtoolbox.beta.model.CheckInModel;
import com.solmelix.androidtoolbox.beta.model.DropInEvent;
import com.solmelix.androidtoolbox.beta.model.ImageModel;
import com.solmelix.androidtoolbox.beta.model.JoinMeetingResponse;
import com.solmelix.androidtoolbox.beta.model.LoginModel;
import com.solmelix.androidtoolbox.beta.model.LogoutModel;
import com.solmelix.androidtoolbox.beta.model.MenuProvider;
import com.solmelix.androidtoolbox.beta.model.MobileRequest;
import com.solmelix.androidtoolbox.beta.model.ProductsModel;
import com.solmelix.androidtoolbox.beta.model.QrLoginModel;
import com.solmelix.androidtoolbox.beta.model.RefreshModel;
import com.solmelix.androidtoolbox.beta.model.SocketData;
import com.solmelix.androidtoolbox.beta.model.UpcValidation;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface ApiService {

	/**
	 * Credentials and device details all go as form fields, and Retrofit leaves null field values
	 * out of the form.
	 */
	@POST("/api/v3/mobile/auth/login")
	@FormUrlEncoded
	Call<LoginModel> login(@Field("email") String email,
							  @Field("password") 	String password,
							  @Field("registration_token") String reg_token,
							  @Field("app_version")String app_version,
							  @Field("model")	 String model,
							  @Field("android_version")	 String android_version,
							  @Field("manufacturer")	 String manufacturer);

	@POST("/api/v3/mobile/auth/request")
	@FormUrlEncoded
	Call<QrLoginModel> requestQrLogin(@Header("registration_token") String reg_token,
										 @Header("app_version")String app_version,
										 @Header("model")	 String model,
										 @Header("android_version")	 String android_version,
										 @Header("manufacturer")	 String manufacturer,
										 @Field("id")	 String id);

	/**
	 * Returns a raw JSON object instead of a model, so callers read its members by name.
	 */
	@POST("/api/v3/mobile/auth/login/validate-token")
	@FormUrlEncoded
	Call<com.google.gson.JsonObject> validateToken(@Header("registration_token") String reg_token,
												  @Header("app_version")String app_version,
												  @Header("model")	 String model,
												  @Header("android_version")	 String android_version,
												  @Header("manufacturer")	 String manufacturer,
												  @Field("login_token")	 String loginToken);

	/**
	 * Shares its path with sendSmsLoginCode and loginWithSms; the three differ only in their
	 * fields. This one sends phone plus sms_code, sendSmsLoginCode sends phone alone, and
	 * loginWithSms sends login_token. app_version is a field, while model, android_version and
	 * manufacturer go as headers.
	 */
	@POST("/api/v3/mobile/auth/login/sms")
	@FormUrlEncoded
	Call<LoginModel> loginWithSmsCode(@Field("registration_token") String reg_token,
									@Field("phone") String phone,
									@Field("sms_code")	String sms,
									@Field("app_version")String app_version,
									@Header("model")	 String model,
									@Header("android_version")	 String android_version,
									@Header("manufacturer")	 String manufacturer);

	/**
	 * Sends phone without a code, and the response body is decoded as an ApiError even on success.
	 */
	@POST("/api/v3/mobile/auth/login/sms")
	@FormUrlEncoded
	Call<ApiError> sendSmsLoginCode(@Field("registration_token") String reg_token,
											@Field("phone") String phone,
											@Field("app_version")String app_version,
											@Header("model")	 String model,
											@Header("android_version")	 String android_version,
											@Header("manufacturer")	 String manufacturer);

	/**
	 * Same fields and headers as sendSmsLoginCode, sent to the resend path.
	 */
	@POST("/api/v3/mobile/auth/login/sms/resend")
	@FormUrlEncoded
	Call<ApiError> resendSmsCode(@Field("registration_token") String reg_token,
										@Field("phone") String phone,
										@Field("app_version")String app_version,
										@Header("model")	 String model,
										@Header("android_version")	 String android_version,
										@Header("manufacturer")	 String manufacturer);

	@POST("/api/v3/mobile/auth/login/sms")
	@FormUrlEncoded
	Call<LoginModel> loginWithSms(@Field("registration_token") String reg_token,
								@Field("login_token") String loginToken,
								@Field("app_version")String app_version,
								@Header("model")	 String model,
								@Header("android_version")	 String android_version,
								@Header("manufacturer")	 String manufacturer);

	/**
	 * Carries no body or form fields, only the two headers.
	 */
	@POST("/api/v3/mobile/auth/logout")
	Call<LogoutModel> logout(@Header("Authorization") String authorization,
								@Header("registration_token") String authorizationKey);

	/**
	 * Sends login_token as a third header, next to Authorization and registration_token.
	 */
	@POST("/api/v3/mobile/auth/token-refresh")
	Call<RefreshModel> refreshToken(@Header("Authorization") String authorization,
									   @Header("registration_token") String authorizationKey,
									   @Header("login_token") String loginToken);

	/**
	 * The upc value is URL-encoded into the path. A null upc makes Retrofit throw
	 * IllegalArgumentException when the request is built.
	 */
	@GET("/api/v3/mobile/browse/lineitems/add-or-fail/upc/{upc}")
	Call<UpcValidation> validateUpc(@Header("Authorization") String authorization,
												 @Header("registration_token") String authorizationKey,
												 @Path("upc") String upc);

	/**
	 * Same path as checkInWithPhotos and checkInBasic; the three differ only in how many raw file
	 * parts they carry (two here, three and one there). Retrofit skips a null MultipartBody.Part,
	 * so a slot can also be left empty by passing null.
	 */
	@Multipart
	@POST("/api/v3/mobile/location/checkin")
	Call<CheckInModel> checkIn(@Header("Authorization") String authorization,
								  @Header("registration_token") String authorizationKey,
								  @Part("latitude") String latitude,
								  @Part("longitude") String longitude,
								  @Part("event_id") String event_id,
								  @Part("units_count") String units_count,
								  @Part("timestamp") long timestamp,
								  @Part("support_request_message") String comment,
								  @Part MultipartBody.Part part0,
								  @Part MultipartBody.Part part1);

	@Multipart
	@POST("/api/v3/mobile/location/checkin")
	Call<CheckInModel> checkInWithPhotos(@Header("Authorization") String authorization,
								  @Header("registration_token") String authorizationKey,
								  @Part("latitude") String latitude,
								  @Part("longitude") String longitude,
								  @Part("event_id") String event_id,
								  @Part("units_count") String units_count,
								  @Part("timestamp") long timestamp,
								  @Part("support_request_message") String comment,
								  @Part MultipartBody.Part part0,
								  @Part MultipartBody.Part part1,
								  @Part MultipartBody.Part part2);

	@Multipart
	@POST("/api/v3/mobile/location/checkin")
	Call<CheckInModel> checkInBasic(@Header("Authorization") String authorization,
									  @Header("registration_token") String authorizationKey,
									  @Part("latitude") String latitude,
									  @Part("longitude") String longitude,
									  @Part("event_id") String event_id,
									  @Part("units_count") String units_count,
									  @Part("timestamp") long timestamp,
									  @Part("support_request_message") String comment,
									  @Part MultipartBody.Part part0);

	/**
	 * Typed as String, so the response text goes through the first registered converter that
	 * accepts String instead of being mapped to a model.
	 */
	@FormUrlEncoded
	@POST("/api/v3/mobile/location/checkout")
	Call<String> checkOut(@Header("Authorization") String authorization,
							 @Header("registration_token") String authorizationKey,
							 @Field("latitude") String lat,
							 @Field("longitude") String lng,
							 @Field("event_id") String event_id,
							 @Field("timestamp") long timestamp);

	/**
	 * Approve and deny take the same request_id field and decode any body as ApiError.
	 */
	@FormUrlEncoded
	@POST("/api/v3/mobile/mobile-request/approve")
	Call<ApiError> approveMobileRequest(@Header("Authorization") String authorization,
								  @Header("registration_token") String authorizationKey,
								  @Field("request_id") String request_id);

	@FormUrlEncoded
	@POST("/api/v3/mobile/mobile-request/deny")
	Call<ApiError> denyMobileRequest(@Header("Authorization") String authorization,
												@Header("registration_token") String authorizationKey,
												@Field("request_id") String request_id);

	/**
	 * A GET that sends only the two authentication headers.
	 */
	@GET("/api/v3/mobile/mobile-request/get")
	Call<MobileRequest> getMobileRequest(@Header("Authorization") String authorization,
												 @Header("registration_token") String authorizationKey);

	@FormUrlEncoded
	@POST("/api/v3/mobile/auth/forgot-password")
	Call<ApiError> forgotPassword(@Field("email") String email);

	/**
	 * The map is the whole request body, serialized by the first registered converter that accepts
	 * Map<String,Object>. No form or multipart encoding is used.
	 */
	@POST("/api/v3/mobile/location/track")
	Call<SocketData> trackLocation(@Header("Authorization") String authorization,
									  @Header("registration_token") String authorizationKey,
									  @Body Map<String,Object> data);

	/**
	 * Retrofit writes parts in parameter order, so the file part precedes element_id on the wire.
	 */
	@Multipart
	@POST("/api/v3/mobile/upload/image")
	Call<ImageModel> uploadImage(@Header("Authorization") String authorization,
											@Header("registration_token") String authorizationKey,
											@Part MultipartBody.Part part0,
											@Part("element_id") String element_id);

	@FormUrlEncoded
	@POST("/api/v3/mobile/products/search")
	Call<ProductsModel> searchProducts(@Header("Authorization") String authorization,
									@Header("registration_token") String authorizationKey,
									@Field("event_id") String event_id,
									@Field("find") String find_query);

	/**
	 * The file part has no name in its annotation; its form name comes from how it was built, e.g.
	 * the keyName given to ApiRequest.createFilePart.
	 */
	@Multipart
	@POST("/api/v3/mobile/walk-and-count/create")
	Call<DropInEvent> createWalkAndCount(@Header("Authorization") String authorization,
											@Header("registration_token") String authorizationKey,
											@Part("location_id") String location_id,
											@Part MultipartBody.Part file);

	/**
	 * Both chat sending and screen-share joining decode into JoinMeetingResponse.
	 */
	@FormUrlEncoded
	@POST("/api/v3/mobile/chats/mobile-send")
	Call<JoinMeetingResponse> sendChatMessage(@Header("Authorization") String authorization,
												 @Header("registration_token") String authorizationKey,
												 @Field("room_id") String room_id,
												 @Field("message") String message);

	@FormUrlEncoded
	@POST("/api/v3/mobile/screen-share/join")
	Call<JoinMeetingResponse> joinScreenShare(@Header("Authorization") String authorization,
												 @Header("registration_token") String authorizationKey,
												 @Field("pin") String pin);

	/**
	 * Each element of serverLogAttachments becomes its own part. A null list or a null attachment
	 * adds nothing.
	 */
	@Multipart
	@POST("/api/v3/mobile/beta-feedback")
	Call<ApiError> submitBetaFeedback(@Header("Authorization") String authorization,
												 @Header("registration_token") String authorizationKey,
												 @Part MultipartBody.Part attachment,
												 @Part List<MultipartBody.Part> serverLogAttachments,
												 @Part("make") String make,
												 @Part("model") String model,
												 @Part("appVersion") String appVersion,
												 @Part("os") String os,
												 @Part("comments") String comments);

	/**
	 * Same path as uploadLogsCompact, which omits tabletFile; the remaining parts keep the same
	 * order.
	 */
	@Multipart
	@POST("/api/v3/mobile/logging")
	Call<ApiError> uploadLogs(@Header("Authorization") String authorization,
								 @Header("registration_token") String authorizationKey,
								 @Part MultipartBody.Part connectionFile,
								 @Part MultipartBody.Part qstateFile,
								 @Part MultipartBody.Part qminiFile,
								 @Part MultipartBody.Part locationFile,
								 @Part MultipartBody.Part loginFile,
								 @Part MultipartBody.Part browseFile,
								 @Part MultipartBody.Part tabletFile,
								 @Part MultipartBody.Part compressedFile,
								 @Part("make") String make,
								 @Part("model") String model,
								 @Part("appVersion") String appVersion,
								 @Part("os") String os,
								 @Part("comments") String comments);

	@Multipart
	@POST("/api/v3/mobile/logging")
	Call<ApiError> uploadLogsCompact(@Header("Authorization") String authorization,
								 @Header("registration_token") String authorizationKey,
								 @Part MultipartBody.Part connectionFile,
								 @Part MultipartBody.Part qstateFile,
								 @Part MultipartBody.Part qminiFile,
								 @Part MultipartBody.Part locationFile,
								 @Part MultipartBody.Part loginFile,
								 @Part MultipartBody.Part browseFile,
								 @Part MultipartBody.Part compressedFile,
								 @Part("make") String make,
								 @Part("model") String model,
								 @Part("appVersion") String appVersion,
								 @Part("os") String os,
								 @Part("comments") String comments);

	/**
	 * Sends provider_id as a form field and decodes a MenuProvider.
	 */
	@FormUrlEncoded
	@POST("/api/v3/mobile/auth/provider")
	Call<MenuProvider> getProvider(@Header("Authorization") String authorization,
									  @Header("registration_token") String authorizationKey,
									  @Field("provider_id") String provider_id);
}
