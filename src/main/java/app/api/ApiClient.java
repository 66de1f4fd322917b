package app.api;

import app.checkin.StringConverterFactory;

import com.solmelix.androidtoolbox.beta.ToolBox;

import ge.BuiltInConverters;
import ge.CallAdapter;
import ge.CompletableFutureCallAdapterFactory;
import ge.DefaultCallAdapterFactory;
import ge.OptionalConverterFactory;
import ge.Platform;
import ge.Retrofit;
import ge.z_2;

import he.GsonConverterFactory;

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
import java.util.concurrent.Executor;

import rd.HttpUrl;
import rd.OkHttpClient;

import w9.FieldNamingPolicy;
import w9.Gson;
import w9.LongSerializationPolicy;

public final class ApiClient {
	public static ApiClient instance = null;
	public Retrofit retrofit;
	public ApiService service;

	/**
	 * The shared client is rebuilt whenever ToolBox.settings.g() no longer matches its base URL. A
	 * difference in letter case alone keeps the old client.
	 */
	public static ApiClient getInstance()
	{
		if(instance == null) {
			instance = new ApiClient();
		} else {
			String baseUrl = instance.retrofit.c.i;
			String settingsBaseUrl = ToolBox.settings.g();
			if(!baseUrl.equalsIgnoreCase(settingsBaseUrl)){
				instance = new ApiClient();
			}
		}
		return instance;
	}

	public ApiClient() {
		OkHttpClient.Builder client = new OkHttpClient.Builder();
		client.y = sd.b_2.b();
		client.x = sd.b_2.b();

		HashMap instanceCreators = new HashMap();
		ArrayList factories = new ArrayList();
		ArrayList hierarchyFactories = new ArrayList();
		// Both factory lists are empty, so the reversal and merge leave Gson with no custom
		// adapters.
		ArrayList allFactories = new ArrayList(hierarchyFactories.size() + factories.size() + 3);
		allFactories.addAll(factories);
		Collections.reverse(allFactories);
		ArrayList reversedHierarchyFactories = new ArrayList(hierarchyFactories);
		Collections.reverse(reversedHierarchyFactories);
		allFactories.addAll(reversedHierarchyFactories);
		Gson gson = new Gson(y9.f_2.r, FieldNamingPolicy.IDENTITY, instanceCreators, true, true,
				LongSerializationPolicy.DEFAULT, factories, hierarchyFactories, allFactories);

		Platform platform = Platform.c;
		ArrayList converterFactories = new ArrayList();
		ArrayList callAdapterFactories = new ArrayList();

		String baseURL = ToolBox.settings.g();
		Objects.requireNonNull(baseURL, "baseUrl == null");
		HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
		urlBuilder.d(null, baseURL);
		HttpUrl baseUrl = urlBuilder.a();
		List<String> pathSegments = baseUrl.f;
		// The base URL must end in "/", which makes its last path segment empty. For example,
		// "host/api/" passes and "host/api" throws.
		if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
			throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
		}

		// Retrofit uses the first factory that accepts a type. Listing String before Gson lets
		// String bodies and responses reach StringConverterFactory first.
		converterFactories.add(new StringConverterFactory());
		converterFactories.add(new GsonConverterFactory(gson));

		OkHttpClient okHttpClient = new OkHttpClient(client);
		Executor callbackExecutor = platform.a();
		ArrayList adapterFactories = new ArrayList(callAdapterFactories);
		DefaultCallAdapterFactory defaultCallAdapterFactory = new DefaultCallAdapterFactory(callbackExecutor);
		// When platform.a is true, the CompletableFuture adapter is tried before the default one.
		adapterFactories.addAll(platform.a
				? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.a, defaultCallAdapterFactory})
				: Collections.singletonList(defaultCallAdapterFactory));

		// Built-in converters first, the optional converter last
		ArrayList allConverterFactories = new ArrayList(converterFactories.size() + 1 + (platform.a ? 1 : 0));
		allConverterFactories.add(new BuiltInConverters());
		allConverterFactories.addAll(converterFactories);
		allConverterFactories.addAll(platform.a
				? Collections.singletonList(OptionalConverterFactory.a)
				: Collections.emptyList());

		retrofit = new Retrofit(okHttpClient, baseUrl,
				Collections.unmodifiableList(allConverterFactories),
				Collections.unmodifiableList(adapterFactories));

		if (!ApiService.class.isInterface()) {
			throw new IllegalArgumentException("API declarations must be interfaces.");
		}
		// Walks ApiService and every interface it extends. A type parameter anywhere rejects the
		// whole service.
		ArrayDeque deque = new ArrayDeque(1);
		deque.add(ApiService.class);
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

		// Eagerly load the service methods when validation is enabled
		if (retrofit.f) {
			Platform currentPlatform = Platform.c;
			for (Method method : ApiService.class.getDeclaredMethods()) {
				if (!currentPlatform.isDefaultMethod(method) && !Modifier.isStatic(method.getModifiers())) {
					retrofit.loadServiceMethod(method);
				}
			}
		}

		// All ApiService calls go through this proxy, and service is rebuilt together with
		// retrofit whenever getInstance creates a new client.
		service = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
				new Class[]{ApiService.class}, new z_2(retrofit));
	}
}
