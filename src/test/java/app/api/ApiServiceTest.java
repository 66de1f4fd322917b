package app.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.solmelix.androidtoolbox.beta.model.LoginModel;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void loginPostsTheFormAndParsesTheLoginModel() throws Exception {
        Map<String, String> form = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v3/mobile/auth/login", exchange -> {
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            JsonObject user = new JsonObject();
            user.addProperty("full_name", "Ada Tester");
            JsonObject body = new JsonObject();
            body.addProperty("access_token", "tok-" + form.get("email"));
            body.addProperty("expires_in", 120);
            body.add("user", user);
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            ApiService api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService.class);
            Response<LoginModel> response = api.login("ada@example.com", "secret", "reg", "3.1.0(1580)",
                    "Pixel", "Android 35", "Google").execute();

            assertEquals("secret", form.get("password"));
            assertEquals("reg", form.get("registration_token"));
            LoginModel model = response.body();
            assertEquals("tok-ada@example.com", model.getAccessToken());
            assertEquals(Integer.valueOf(120), model.getExpiresIn());
            assertEquals("Ada Tester", model.getUser().getFullName());
        } finally {
            server.stop(0);
        }
    }
}
