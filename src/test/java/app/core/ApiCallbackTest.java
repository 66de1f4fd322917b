/*
 * Checks that ApiRequest sends each call's outcome to the matching ResponseCallback method and
 * passes the caller's code through. It also checks that a login against the test backend stores a
 * session the server accepts. The callback writes one line per outcome into results. Each step
 * therefore waits until the list reaches its expected size before reading the newest entry.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestSupport;
import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * Filled by the callback in call order, and read by index.
     */
    private final List<String> results = new ArrayList<>();
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Response response, int code) {
            // The success body is cast to LoginModel, so only login calls fit this callback.
            results.add("success " + code + " " + ((LoginModel) response.body()).getUser().getFullName());
        }

        @Override
        public void onApiError(Call call, ApiError error, int code) {
            // An error reply arrives parsed as ApiError. The line holds that error's code and
            // message, not the code passed to ApiRequest.
            results.add("error " + error.code + " " + error.message);
        }

        @Override
        public void onFailure(Call call, Throwable error, int code) {
            // Only the caller's code is recorded, which shows it reaches onFailure unchanged.
            results.add("failure " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void successErrorBodyAndFailureReachTheirCallbacks() {
        new ApiRequest(callback, ToolBox.getRestClient().login("ada@example.com", "secret1", "reg", "v", "m", "35", "g"), 12);
        TestSupport.waitFor(() -> results.size() == 1);
        assertEquals("success 12 Ada Tester", results.get(0));

        // A wrong password gets a 401 body, which arrives through onApiError rather than
        // onFailure.
        new ApiRequest(callback, ToolBox.getRestClient().login("ada@example.com", "wrong", "reg", "v", "m", "35", "g"), 12);
        TestSupport.waitFor(() -> results.size() == 2);
        assertEquals("error 401 The email or password is incorrect.", results.get(1));

        // This client points at a host in the .invalid domain, which never resolves, so the call
        // fails in transport and reaches onFailure with code 7.
        new ApiRequest(callback, new retrofit2.Retrofit.Builder().baseUrl("http://no-such-host.invalid/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
                .create(app.api.ApiService.class).login("a", "b", "c", "d", "e", "f", "g"), 7);
        assertTrue(TestSupport.waitFor(() -> results.size() == 3));
        assertEquals("failure 7", results.get(2));
    }

    /**
     * ApiRequest rejects a code of 0 by throwing NumberFormatException.
     */
    @Test(expected = NumberFormatException.class)
    public void aRequestNeedsAPositiveCode() {
        new ApiRequest(callback, ToolBox.getRestClient().login("a", "b", "c", "d", "e", "f", "g"), 0);
    }

    @Test
    public void loginAgainstTheBackendStoresTheSession() throws Exception {
        TestSupport.login("ben@example.com", "secret2");
        assertTrue(ToolBox.settings.isLoggedIn());
        // Logging in stores a token whose status reads 104.
        assertEquals(104, ToolBox.settings.getTokenStatus());
        String header = ToolBox.settings.getAuthHeader();
        // More than 10 characters means at least four characters of token after the Bearer prefix.
        assertTrue(header.startsWith("Bearer ") && header.length() > 10);
        // The stored token is what the server accepts.
        assertEquals(200, ToolBox.getRestClient().getMobileRequest(header, "reg").execute().code());
    }
}
