// Stand-in for the app's REST server (and for Google's reverse geocoder, which the start and the
// tests point at it): a small HTTP server on 127.0.0.1 with in-memory state seeded from
// stubserver/seed.json. Run alone: mvn -B -o test-compile exec:java
//   -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test -Dstubserver.port=8080
// (the port as a property, as -Dexec.args would also reach the pom's own exec step).
// The clock is the real one in Europe/Dublin; -Dstubserver.now=2025-06-04T13:00 (or the env
// STUB_NOW, local Dublin time or an instant ending in Z) starts it at that time instead.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static final ZoneId ZONE = ZoneId.of("Europe/Dublin");
    static final String COOKIE = "StubSession";

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Duration clockOffset;
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(int port) throws IOException {
        clockOffset = pinnedClock();
        store = Store.load(StubServer.class.getResourceAsStream("/stubserver/seed.json"));
        new AccountApi(this);
        new RestaurantApi(this);
        new OrderApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        log("listening on " + url() + " (now " + now().atZone(ZONE) + ")");
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The login code last sent by "SMS" to this number (typed or +353 form), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.SmsCode code = store.smsCodes.get(AccountApi.normalisePhone(store, phone));
            return code == null ? null : code.code;
        }
    }

    /** Sets a field of the AppConfig given from now on, e.g. "Features" to ["kiosk"]. */
    public void setConfig(String field, Object value) {
        synchronized (store) {
            store.config.add(field, gson.toJsonTree(value));
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8080));
        System.out.println("Stand-in server at " + server.url() + " - stop with Ctrl+C");
        Thread.currentThread().join();
    }

    Instant now() {
        return Instant.now().plus(clockOffset);
    }

    private static Duration pinnedClock() {
        String pin = System.getProperty("stubserver.now", System.getenv("STUB_NOW"));
        if (pin == null || pin.isEmpty()) {
            return Duration.ZERO;
        }
        Instant at = pin.endsWith("Z") ? Instant.parse(pin) : LocalDateTime.parse(pin).atZone(ZONE).toInstant();
        return Duration.between(Instant.now(), at);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** Registers a handler; a trailing "{}" in the path stands for a numeric id (Req.id). */
    void on(String method, String path, boolean auth, Handler handler) {
        routes.put(method + " " + path.toLowerCase(Locale.ROOT), new Route(auth, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Req(ex));
        } catch (IllegalArgumentException e) {
            reply = Reply.fail(400, e.getMessage());
        } catch (Exception e) {
            reply = Reply.fail(500, "Something went wrong, please try again.");
            reply.json.getAsJsonObject().addProperty("DeveloperMessage", String.valueOf(e));
            e.printStackTrace();
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        byte[] body = reply.bytes != null ? reply.bytes : gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        Headers headers = ex.getResponseHeaders();
        headers.set("Content-Type", reply.bytes != null ? reply.type : "application/json; charset=utf-8");
        if (reply.cookie != null) {
            // The JDK server writes header names as "Set-cookie", but the app keeps the cookie only
            // from a header named exactly "Set-Cookie" (LoginUsingPhoneNumberAndCodeSmsRequest).
            // Header values are written out as stored, so the line rides on the Content-Type value.
            List<String> type = headers.get("Content-Type");
            type.set(0, type.get(0) + "\r\nSet-Cookie: " + COOKIE + "=" + reply.cookie + "; Path=/");
        }
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(Req r) throws Exception {
        String path = r.path.toLowerCase(Locale.ROOT);
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Route route = routes.get(r.method + " " + path);
        int slash = path.lastIndexOf('/');
        if (route == null && path.substring(slash + 1).matches("-?\\d+")) {
            route = routes.get(r.method + " " + path.substring(0, slash) + "/{}");
            r.id = Long.parseLong(path.substring(slash + 1));
        }
        if (route == null) {
            return Reply.fail(404, "Unknown call " + r.method + " " + r.path);
        }
        synchronized (store) {
            r.user = r.session == null ? null : store.sessions.get(r.session);
            if (route.auth && r.user == null) {
                return Reply.fail(401, "Please log in again.");
            }
            return route.handler.handle(r);
        }
    }

    /** One request: query keys are matched case-insensitively and the first of duplicates wins. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final JsonElement body;
        final String session;
        Store.Account user;
        long id;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
                query.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            try {
                body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("The request body is not valid JSON.");
            }
            String found = null;
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            for (String c : cookies == null ? new String[0] : cookies.split(";")) {
                if (c.trim().startsWith(COOKIE + "=")) {
                    found = c.trim().substring(COOKIE.length() + 1);
                }
            }
            session = found;
        }

        private static String decode(String s) throws IOException {
            return URLDecoder.decode(s, "UTF-8");
        }

        String q(String name) {
            String v = query.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String name) {
            String v = q(name);
            if (v == null) {
                throw new IllegalArgumentException("Missing parameter " + name + ".");
            }
            return v;
        }

        int needInt(String name) {
            return (int) needDouble(name);
        }

        double needDouble(String name) {
            try {
                return Double.parseDouble(need(name));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Parameter " + name + " is not a number.");
            }
        }

        /** Optional number; absent or unreadable gives the fallback. */
        double num(String name, double fallback) {
            try {
                return q(name) == null ? fallback : Double.parseDouble(q(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject obj() {
            if (!body.isJsonObject()) {
                throw new IllegalArgumentException("A JSON object is expected.");
            }
            return body.getAsJsonObject();
        }
    }

    /** An answer: the envelope (or raw JSON or bytes), its HTTP status, and a new session cookie if any. */
    static final class Reply {
        int status = 200;
        JsonElement json;
        String cookie;
        byte[] bytes;
        String type;

        static Reply ok(Object data) {
            Reply r = new Reply();
            r.json = Json.o("Success", true, "Data", data);
            return r;
        }

        static Reply fail(String userMessage) {
            return fail(200, userMessage);
        }

        static Reply fail(int status, String userMessage) {
            Reply r = new Reply();
            r.status = status;
            r.json = Json.o("Success", false, "UserMessage", userMessage);
            return r;
        }

        /** A menu, opening or zone problem: the app reloads the restaurants on this one. */
        static Reply reload(String userMessage) {
            Reply r = fail(409, userMessage);
            r.json.getAsJsonObject().addProperty("ReloadRestaurant", true);
            return r;
        }

        static Reply raw(JsonElement json) {
            Reply r = new Reply();
            r.json = json;
            return r;
        }

        static Reply bytes(byte[] bytes, String type) {
            Reply r = new Reply();
            r.bytes = bytes;
            r.type = type;
            return r;
        }
    }

    /** Small JSON helpers: case-insensitive reads, and objects built from key/value pairs. */
    static final class Json {
        private static final Gson GSON = new Gson();

        /** Object of alternating keys and values; null values are left out. */
        static JsonObject o(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] != null) {
                    o.add((String) kv[i], tree(kv[i + 1]));
                }
            }
            return o;
        }

        static JsonArray a(Collection<?> items) {
            JsonArray a = new JsonArray();
            for (Object item : items) {
                a.add(tree(item));
            }
            return a;
        }

        private static JsonElement tree(Object v) {
            if (v instanceof JsonElement) {
                return (JsonElement) v;
            }
            if (v instanceof Collection) {
                return a((Collection<?>) v);
            }
            return GSON.toJsonTree(v);
        }

        static double round(double money) {
            return Math.round(money * 100) / 100.0;
        }

        static JsonElement get(JsonObject o, String key) {
            for (Map.Entry<String, JsonElement> e : o == null ? new JsonObject().entrySet() : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key) && !(e.getValue() instanceof JsonNull)) {
                    return e.getValue();
                }
            }
            return null;
        }

        static String str(JsonObject o, String key) {
            JsonElement e = get(o, key);
            return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
        }

        static Double num(JsonObject o, String key) {
            try {
                JsonElement e = get(o, key);
                return e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty() ? null : e.getAsDouble();
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(key + " is not a number.");
            }
        }

        static Integer integer(JsonObject o, String key) {
            Double d = num(o, key);
            return d == null ? null : d.intValue();
        }

        static Boolean bool(JsonObject o, String key) {
            JsonElement e = get(o, key);
            return e == null || !e.isJsonPrimitive() ? null : e.getAsBoolean();
        }

        static JsonObject obj(JsonObject o, String key) {
            JsonElement e = get(o, key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        static JsonArray arr(JsonObject o, String key) {
            JsonElement e = get(o, key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
