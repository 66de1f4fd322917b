/*
 * Keeps one shared Retrofit client and ApiService proxy built from the base URL in
 * ToolBox.settings, and replaces both when that setting changes. The constructor sets OkHttp
 * timeouts, string and Gson converters and a main-thread callback executor. It also requires a
 * trailing slash on the base URL, rejects type parameters on ApiService, and then creates the
 * proxy.
 */
package app.api;

import app.checkin.StringConverterFactory;

import com.solmelix.androidtoolbox.beta.ToolBox;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class ApiClient {
	/**
	 * Replaced rather than updated, so callers still holding an older retrofit or service keep
	 * using the old base URL.
	 */
	public static ApiClient instance = null;
	public Retrofit retrofit;
	public ApiService service;

	/**
	 * The shared client is rebuilt whenever ToolBox.settings.getBaseUrl() no longer matches its base URL. A
	 * difference in letter case alone keeps the old client.
	 */
	public static ApiClient getInstance()
	{
		if(instance == null) {
			instance = new ApiClient();
		} else {
			String baseUrl = instance.retrofit.baseUrl().toString();
			String settingsBaseUrl = ToolBox.settings.getBaseUrl();
			if(!baseUrl.equalsIgnoreCase(settingsBaseUrl)){
				instance = new ApiClient();
			}
		}
		return instance;
	}

	public ApiClient() {
		OkHttpClient.Builder client = new OkHttpClient.Builder();
		// 60 seconds each for connecting and for reading. A slower server ends up in
		// ApiCallback.onFailure.
		client.readTimeout(60, TimeUnit.SECONDS);
		client.connectTimeout(60, TimeUnit.SECONDS);

		HashMap instanceCreators = new HashMap();
		ArrayList factories = new ArrayList();
		ArrayList hierarchyFactories = new ArrayList();
		ArrayList allFactories = new ArrayList(hierarchyFactories.size() + factories.size() + 3);
		allFactories.addAll(factories);
		Collections.reverse(allFactories);
		ArrayList reversedHierarchyFactories = new ArrayList(hierarchyFactories);
		Collections.reverse(reversedHierarchyFactories);
		allFactories.addAll(reversedHierarchyFactories);
		Gson gson = new GsonBuilder().create();

		ArrayList converterFactories = new ArrayList();
		ArrayList callAdapterFactories = new ArrayList();

		String baseURL = ToolBox.settings.getBaseUrl();
		Objects.requireNonNull(baseURL, "baseUrl == null");
		HttpUrl baseUrl = HttpUrl.get(baseURL);
		List<String> pathSegments = baseUrl.pathSegments();
		if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
			throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
		}

		// Retrofit asks converter factories in registration order and uses the first one that
		// returns a converter, so StringConverterFactory is consulted before Gson for every type.
		converterFactories.add(new StringConverterFactory());
		converterFactories.add(GsonConverterFactory.create(gson));

		OkHttpClient okHttpClient = client.build();
		ArrayList adapterFactories = new ArrayList(callAdapterFactories);

		// Callbacks run on the main thread, as Retrofit's Android platform does.
		Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
				.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
		for (Object factory : converterFactories) {
			retrofitBuilder.addConverterFactory((Converter.Factory) factory);
		}
		for (Object factory : adapterFactories) {
			retrofitBuilder.addCallAdapterFactory((CallAdapter.Factory) factory);
		}
		retrofit = retrofitBuilder.build();

		if (!ApiService.class.isInterface()) {
			throw new IllegalArgumentException("API declarations must be interfaces.");
		}
		ArrayDeque deque = new ArrayDeque(1);
		deque.add(ApiService.class);
		// Breadth-first walk over ApiService and every interface it extends, rejecting any that
		// declares type parameters. Retrofit applies the same check in create.
		while (!deque.isEmpty()) {
			Class candidate = (Class) deque.removeFirst();
			if (candidate.getTypeParameters().length != 0) {
				StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
				builder.append(candidate.getName());
				if (candidate != ApiService.class) {
					builder.append(" which is an interface of ");
					builder.append(ApiService.class.getName());
				}
				throw new IllegalArgumentException(builder.toString());
			}
			Collections.addAll(deque, candidate.getInterfaces());
		}

		service = retrofit.create(ApiService.class);
	}
}
