/*
 * Each request starts its call as soon as it is constructed, and ApiCallback hands the results to
 * the given ResponseCallback. Static helpers build multipart file parts from plain or encrypted
 * files.
 */
package app.api;

import java.io.File;

import zenvafen.EncryptedFileSource;

import retrofit2.Call;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import androidx.security.crypto.EncryptedFile;

public final class ApiRequest {
	public ResponseCallback callback;
	public int maxRetries = 0;

	public ApiRequest(ResponseCallback callback, Call apicall, int retries) {
		// Zero or negative retries throw before anything is enqueued.
		if (retries <= 0) {
			throw new NumberFormatException();
		}
		maxRetries = retries;
		this.callback = callback;
		// Both fields are assigned before enqueue, because ApiCallback reads them when the
		// response arrives.
		apicall.enqueue(new ApiCallback(this));
	}

	public static MultipartBody.Part createFilePart(String keyName, File file) {

		RequestBody requestFile = RequestBody.create(MediaType.get("multipart/form-data"), file);

		MultipartBody.Part body =
				MultipartBody.Part.createFormData(keyName, file.getName(), requestFile);

		return body;

	}

	public static MultipartBody.Part createStreamPart(String keyName, String fileName, EncryptedFile attachment) {

		// The wrapper serves as the part's request body, so the encrypted file is read as the part
		// is written.
		EncryptedFileSource requestFile = new EncryptedFileSource(attachment);

		MultipartBody.Part body =
				MultipartBody.Part.createFormData(keyName, fileName, requestFile);

		return body;

	}

}
