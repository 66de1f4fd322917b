// Stand-in for the app's backend server (it cannot be had here): a small HTTP server on this
// machine that serves every ApiService endpoint from backend-data.json. It checks passwords, SMS
// codes it issued, bearer tokens and login tokens, and records check-ins, check-outs, uploads,
// logs and feedback in memory. Start it alone with: mvn -q test-compile exec:exec@backend
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {
    public static final String PREFIX = "/api/v3/mobile";
    public static final Path DEFAULT_DATA = Paths.get("stubs/host/backend/backend-data.json");

    private final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    /** access token → user id */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** login token → user id */
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    /** phone (10 digits) → SMS code sent last */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** user id → event id of the running check-in */
    public final Map<String, String> activeCheckIns = new ConcurrentHashMap<>();
    /** request id → "approved" or "denied" */
    public final Map<String, String> requestAnswers = new ConcurrentHashMap<>();
    /** every recorded call that changes something, with its fields and file names */
    public final List<Map<String, String>> records = java.util.Collections.synchronizedList(new ArrayList<>());
    /** every request path with its method, in order */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());

    public Backend(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port, DEFAULT_DATA);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = new Backend(port, args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA);
        backend.server.start();
        System.out.println("backend stand-in listening on " + backend.baseUrl());
    }

    /** Records of one kind, e.g. "checkin". */
    public List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (records) {
            for (Map<String, String> r : records) {
                if (kind.equals(r.get("kind"))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String body;
        final String type;

        Reply(int code, String body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private static final class Request {
        String method;
        String path;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, String> files = new LinkedHashMap<>();
        JsonObject json;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            requests.add(request.method + " " + request.path);
            reply = route(request);
        } catch (Exception e) {
            reply = error(500, "Server error: " + e);
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getRawPath();
        exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    r.fields.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        } else if (type.startsWith("multipart/")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/json")) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return r;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Text parts become fields; file parts are recorded by name with their file name and size. */
    private static void multipart(Request r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String key = name.group(1);
                while (r.files.containsKey(key)) {
                    key = key + "+";
                }
                r.files.put(key, file.group(1) + ":" + content.length());
            } else {
                r.fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private Reply route(Request r) {
        if (!r.path.startsWith(PREFIX)) {
            return new Reply(200, "<html><body><h1>" + r.path + "</h1></body></html>", "text/html");
        }
        String p = r.path.substring(PREFIX.length());
        switch (p) {
            case "/auth/login": return login(r);
            case "/auth/request": return authRequest(r);
            case "/auth/login/validate-token": return validateToken(r);
            case "/auth/login/sms": return sms(r);
            case "/auth/login/sms/resend": return sendCode(r.fields.get("phone"));
            case "/auth/forgot-password": return forgotPassword(r);
        }
        String user = accessTokens.get(bearer(r));
        if (p.equals("/auth/token-refresh")) {
            return refresh(r);
        }
        if (user == null) {
            return error(401, "Unauthenticated");
        }
        if (p.startsWith("/browse/lineitems/add-or-fail/upc/")) {
            return upc(decode(p.substring(p.lastIndexOf('/') + 1)));
        }
        switch (p) {
            case "/auth/provider": return provider(r, user);
            case "/auth/logout":
                accessTokens.remove(bearer(r));
                return ok(obj("status", "true", "message", "Logged out"));
            case "/location/track": return track(r, user);
            case "/location/checkin": return checkIn(r, user);
            case "/location/checkout": return checkOut(r, user);
            case "/mobile-request/get": return mobileRequests(user);
            case "/mobile-request/approve": return answer(r, user, "approved");
            case "/mobile-request/deny": return answer(r, user, "denied");
            case "/products/search": return search(r);
            case "/upload/image": return uploadImage(r, user);
            case "/walk-and-count/create": return walkAndCount(r, user);
            case "/chats/mobile-send": return chat(r, user);
            case "/screen-share/join": return join(r, user);
            case "/beta-feedback": return record("feedback", r, user, ok(obj("status", "true", "message", "Thanks for the feedback")));
            case "/logging": return record("logs", r, user, ok(obj("status", "true", "message", "Logs received")));
            default: return error(404, "No such endpoint: " + p);
        }
    }

    // ---- authentication -----------------------------------------------------------------

    private Reply login(Request r) {
        JsonObject user = find("users", "email", r.fields.get("email"));
        if (user == null || !user.get("password").getAsString().equals(r.fields.get("password"))) {
            return error(401, "The email or password is incorrect.");
        }
        return loginModel(user);
    }

    private Reply sms(Request r) {
        if (r.fields.containsKey("login_token")) {
            String userId = loginTokens.get(r.fields.get("login_token"));
            if (userId == null) {
                return error(401, "This device is not signed in any more.");
            }
            return loginModel(find("users", "user_id", userId));
        }
        if (!r.fields.containsKey("sms_code")) {
            return sendCode(r.fields.get("phone"));
        }
        String phone = tenDigits(r.fields.get("phone"));
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(r.fields.get("sms_code"))) {
            return error(401, "The code is not valid.");
        }
        smsCodes.remove(phone);
        return loginModel(find("users", "phone", phone));
    }

    private Reply sendCode(String rawPhone) {
        String phone = tenDigits(rawPhone);
        if (find("users", "phone", phone) == null) {
            return error(404, "No account uses this phone number.");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("backend stand-in: SMS code for " + phone + " is " + code);
        return ok(obj("status", "true", "message", "A code was sent to your phone."));
    }

    /** The app sends "1" and ten digits. */
    private static String tenDigits(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.length() == 11 && phone.startsWith("1") ? phone.substring(1) : phone;
    }

    private Reply validateToken(Request r) {
        JsonObject out = new JsonObject();
        out.addProperty("success", loginTokens.containsKey(String.valueOf(r.fields.get("login_token"))));
        return ok(out);
    }

    private Reply authRequest(Request r) {
        JsonObject request = find("auth_requests", "id", r.fields.get("id"));
        JsonObject out = new JsonObject();
        if (request == null) {
            out.addProperty("success", false);
            out.addProperty("message", "This sign-in request is not known.");
            return new Reply(404, out.toString(), "application/json");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Sign in with the code sent to your phone.");
        payload.addProperty("user_type", "user");
        payload.addProperty("phone_number", "1" + request.get("phone").getAsString());
        sendCode(request.get("phone").getAsString());
        out.addProperty("success", true);
        out.addProperty("message", "Sign-in request accepted.");
        out.add("payload", payload);
        return ok(out);
    }

    private Reply forgotPassword(Request r) {
        if (find("users", "email", r.fields.get("email")) == null) {
            return error(404, "No account uses this email address.");
        }
        return ok(obj("status", "true", "message", "A reset link was sent to " + r.fields.get("email") + "."));
    }

    private Reply refresh(Request r) {
        String userId = loginTokens.get(String.valueOf(r.header("login_token")));
        if (userId == null) {
            return error(401, "The session cannot be renewed.");
        }
        JsonObject out = token(userId);
        out.addProperty("status", true);
        return ok(out);
    }

    private Reply loginModel(JsonObject user) {
        String userId = user.get("user_id").getAsString();
        String loginToken = newToken();
        loginTokens.put(loginToken, userId);
        JsonObject out = token(userId);
        out.addProperty("status", "true");
        out.addProperty("message", "Welcome back, " + user.get("full_name").getAsString());
        out.addProperty("login_token", loginToken);
        JsonObject u = new JsonObject();
        u.addProperty("full_name", user.get("full_name").getAsString());
        u.addProperty("user_id", userId);
        u.addProperty("email", user.get("email").getAsString());
        out.add("user", u);
        JsonArray providers = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("providers")) {
            JsonObject provider = find("providers", "id", id.getAsString());
            providers.add(obj("id", provider.get("id").getAsString(), "name", provider.get("name").getAsString()));
        }
        out.add("providers", providers);
        return ok(out);
    }

    private JsonObject token(String userId) {
        String access = newToken();
        accessTokens.put(access, userId);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", data.get("token_minutes").getAsInt());
        return out;
    }

    private String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String bearer(Request r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    /** The user's provider, from the last provider call. */
    private final Map<String, String> userProvider = new ConcurrentHashMap<>();

    private Reply provider(Request r, String userId) {
        JsonObject user = find("users", "user_id", userId);
        String id = r.fields.get("provider_id");
        boolean allowed = false;
        for (JsonElement e : user.getAsJsonArray("providers")) {
            allowed |= e.getAsString().equals(id);
        }
        if (!allowed) {
            return error(403, "This provider is not yours.");
        }
        userProvider.put(userId, id);
        JsonObject provider = find("providers", "id", id);
        JsonObject out = token(userId);
        out.addProperty("status", true);
        out.addProperty("track_permission", provider.get("track_permission").getAsString());
        if (activeCheckIns.containsKey(userId)) {
            out.addProperty("checked_in_event", activeCheckIns.get(userId));
        }
        out.add("menu", provider.get("menu"));
        return ok(out);
    }

    // ---- locations and check-ins --------------------------------------------------------

    private Reply track(Request r, String userId) {
        JsonObject location = r.json.getAsJsonObject("location");
        JsonArray coordinates = location.getAsJsonObject("coordinates").getAsJsonArray("coordinates");
        double lon = Double.parseDouble(coordinates.get(0).getAsString());
        double lat = Double.parseDouble(coordinates.get(1).getAsString());
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("kind", "track");
        rec.put("user", userId);
        rec.put("lat", String.valueOf(lat));
        rec.put("lon", String.valueOf(lon));
        rec.put("ssid_scanned", String.valueOf(r.json.get("ssid_scanned")));
        rec.put("available_wifi_names", String.valueOf(r.json.get("available_wifi_names")));
        records.add(rec);
        JsonObject out = new JsonObject();
        out.addProperty("action", "none");
        if (!activeCheckIns.containsKey(userId)) {
            for (JsonElement e : data.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                if (inside(event, lat, lon)) {
                    out.addProperty("action", "check_in_process");
                    out.addProperty("check_in", true);
                    out.addProperty("open_dialog", true);
                    out.addProperty("event_id", event.get("event_id").getAsString());
                    out.addProperty("event_name", event.get("event_name").getAsString());
                    out.addProperty("event_type", event.get("event_type").getAsString());
                    out.addProperty("allow_support_requests", event.get("allow_support_requests").getAsBoolean());
                    return ok(out);
                }
            }
            for (JsonElement e : data.getAsJsonArray("drop_in_locations")) {
                JsonObject place = e.getAsJsonObject();
                if (inside(place, lat, lon)) {
                    out.addProperty("action", "manager_drop_in");
                    out.addProperty("location_id", place.get("location_id").getAsString());
                    out.addProperty("location_body", place.get("location_body").getAsString());
                    return ok(out);
                }
            }
        }
        return ok(out);
    }

    private static boolean inside(JsonObject place, double lat, double lon) {
        double dLat = Math.toRadians(lat - place.get("lat").getAsDouble());
        double dLon = Math.toRadians(lon - place.get("lon").getAsDouble()) * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dLat * dLat + dLon * dLon) * 6_371_000 <= place.get("radius_m").getAsDouble();
    }

    private Reply checkIn(Request r, String userId) {
        String eventId = r.fields.get("event_id");
        if (find("events", "event_id", eventId) == null && !isDropInEvent(eventId)) {
            return error(404, "There is no event " + eventId + ".");
        }
        if (!r.files.containsKey("image")) {
            return error(422, "A photo of the store front is required.");
        }
        int units;
        try {
            units = Integer.parseInt(r.fields.getOrDefault("units_count", "0").trim());
        } catch (NumberFormatException e) {
            return error(422, "The unit count is not a number.");
        }
        if (units > 300) {
            return error(422, "At most 300 units can be checked in.");
        }
        activeCheckIns.put(userId, eventId);
        record("checkin", r, userId, null);
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.addProperty("checked_in_out_status", "checked_in");
        out.addProperty("message", "Checked in.");
        out.addProperty("event_id", eventId);
        return ok(out);
    }

    private boolean isDropInEvent(String eventId) {
        return eventId != null && eventId.startsWith("wc-");
    }

    private Reply checkOut(Request r, String userId) {
        activeCheckIns.remove(userId);
        record("checkout", r, userId, null);
        return new Reply(200, "Checked out", "text/plain");
    }

    private Reply walkAndCount(Request r, String userId) {
        if (find("drop_in_locations", "location_id", r.fields.get("location_id")) == null) {
            JsonObject out = new JsonObject();
            out.addProperty("success", false);
            out.addProperty("message", "There is no drop-in location " + r.fields.get("location_id") + ".");
            return new Reply(404, out.toString(), "application/json");
        }
        if (!r.files.containsKey("image")) {
            return error(422, "A photo is required.");
        }
        String eventId = "wc-" + (records("walk_and_count").size() + 1);
        record("walk_and_count", r, userId, null);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "Drop-in event created.");
        out.addProperty("event_id", eventId);
        return ok(out);
    }

    // ---- requests, products, uploads ----------------------------------------------------

    private Reply mobileRequests(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("mobile_requests")) {
            JsonObject request = e.getAsJsonObject();
            if (request.get("user_id").getAsString().equals(userId) && !requestAnswers.containsKey(request.get("id").getAsString())) {
                list.add(obj("id", request.get("id").getAsString(), "title", request.get("title").getAsString(),
                        "message", request.get("message").getAsString()));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", list.size() + " pending");
        out.add("requests", list);
        return ok(out);
    }

    private Reply answer(Request r, String userId, String answer) {
        String id = r.fields.get("request_id");
        JsonObject request = find("mobile_requests", "id", id);
        if (request == null || !request.get("user_id").getAsString().equals(userId)) {
            return error(404, "There is no request " + id + ".");
        }
        requestAnswers.put(id, answer);
        return ok(obj("status", "true", "message", "Request " + answer + "."));
    }

    private Reply upc(String upc) {
        JsonObject product = find("products", "upc", upc);
        JsonObject out = new JsonObject();
        if (product == null) {
            out.addProperty("status", false);
            return ok(out);
        }
        if (product.has("prompt")) {
            out.addProperty("status", false);
            out.add("prompt", product.get("prompt"));
            return ok(out);
        }
        out.addProperty("status", true);
        out.addProperty("goto_url", "/browse/lineitems/" + product.get("product_id").getAsString());
        return ok(out);
    }

    private Reply search(Request r) {
        String find = r.fields.getOrDefault("find", "").toLowerCase(Locale.ROOT);
        JsonArray hits = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("sku").getAsString().toLowerCase(Locale.ROOT).contains(find)
                    || product.get("description").getAsString().toLowerCase(Locale.ROOT).contains(find)) {
                JsonObject hit = product.deepCopy();
                hit.remove("prompt");
                hits.add(hit);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.addProperty("message", hits.size() + " found");
        out.add("products", hits);
        return ok(out);
    }

    private Reply uploadImage(Request r, String userId) {
        if (!r.files.containsKey("image")) {
            return error(422, "No image was sent.");
        }
        record("upload", r, userId, null);
        String name = r.files.get("image").split(":")[0];
        JsonObject out = new JsonObject();
        out.addProperty("element_id", r.fields.get("element_id"));
        out.addProperty("status", "success");
        out.addProperty("image_url", baseUrl() + "/uploads/" + records("upload").size() + "-" + name);
        return ok(out);
    }

    private Reply chat(Request r, String userId) {
        record("chat", r, userId, null);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "Message sent.");
        return ok(out);
    }

    private Reply join(Request r, String userId) {
        String pin = r.fields.get("pin");
        JsonObject out = new JsonObject();
        boolean known = false;
        for (JsonElement e : data.getAsJsonArray("meeting_pins")) {
            known |= e.getAsString().equals(pin);
        }
        out.addProperty("success", known);
        if (!known) {
            out.addProperty("message", "The PIN is not valid.");
            return ok(out);
        }
        JsonObject meeting = new JsonObject();
        meeting.addProperty("MeetingId", "m-" + pin);
        meeting.addProperty("ExternalMeetingId", "support-" + pin);
        meeting.addProperty("MediaRegion", "local");
        JsonObject attendee = new JsonObject();
        attendee.addProperty("AttendeeId", "a-" + userId);
        attendee.addProperty("ExternalUserId", userId);
        attendee.addProperty("JoinToken", newToken());
        out.add("meeting", meeting);
        out.add("attendee", attendee);
        out.addProperty("message", "Joined.");
        record("screen_share", r, userId, null);
        return ok(out);
    }

    // ---- helpers ------------------------------------------------------------------------

    private Reply record(String kind, Request r, String userId, Reply reply) {
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("kind", kind);
        rec.put("user", userId);
        rec.putAll(r.fields);
        r.files.forEach((k, v) -> rec.put("file:" + k, v));
        records.add(rec);
        return reply;
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static Reply ok(JsonObject body) {
        return new Reply(200, body.toString(), "application/json");
    }

    private static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.addProperty("status", "false");
        body.addProperty("code", code);
        return new Reply(code, body.toString(), "application/json");
    }
}
