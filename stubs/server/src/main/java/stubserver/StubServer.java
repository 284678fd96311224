// Stand-in for the app's servers (api.example and the other https://*.example hosts), which cannot be had here.
// One HTTPS server on 127.0.0.1:443 for every host name; the JVM is pointed at it by -Djdk.net.hosts.file and trusts
// its certificate by -Djavax.net.ssl.trustStore (see pom.xml). Its store is seeded from stubs/server/seed.json and
// every answer is computed from the store and the request, in the envelope the app's NetResult reads:
// {"code":"99999","message":"...","data":...}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String SUCCESS = "99999";

    /** A request as the server saw it: path without the leading slash, and query and form parameters merged. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    interface Handler {
        JsonObject handle(Request request);
    }

    private static StubServer instance;

    private final JsonObject store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private HttpsServer server;

    private StubServer(JsonObject store) {
        this.store = store;
        routes.put("parent/user/login", this::loginByPassword);
        routes.put("parent/user-new/login-with-code", this::loginByCode);
        routes.put("parent/user-new/send-sms-code", r -> ok(new JsonObject()));
        routes.put("parent/user/get-user-info", this::userInfo);
        routes.put("parent/user/add-device", r -> user(r) == null ? fail("20001", "not logged in") : ok(new JsonObject()));
        routes.put("parent/user/logout", r -> ok(new JsonObject()));
        routes.put("parent/app/version", r -> ok(store.getAsJsonObject("version")));
        routes.put("parent/app/config", r -> ok(store.getAsJsonObject("appConfig")));
        routes.put("parent/app/pop-window", r -> ok(store.getAsJsonArray("popWindows")));
        // Each area's endpoints: register(routes, store) in a class of its own, its seed under its own keys.
        ParentBRoutes.register(routes, store);
    }

    /** Starts the server once per JVM (the seed and key store come from -Dstub.seed and -Dstub.keystore). */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            JsonObject seed;
            try (InputStream in = new FileInputStream(System.getProperty("stub.seed", "stubs/server/seed.json"))) {
                seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            StubServer s = new StubServer(seed);
            s.listen(Integer.getInteger("stub.port", 443));
            instance = s;
        }
        return instance;
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void listen(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body.toString(StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Request request = new Request(exchange.getRequestMethod(), path, params);
            received.add(request);
            Handler handler = routes.get(path);
            int status = handler == null ? 404 : 200;
            JsonObject answer;
            synchronized (store) {
                answer = handler == null ? fail("404", "no such path: " + path) : handler.handle(request);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", SUCCESS);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private JsonArray parents() {
        return store.getAsJsonArray("parents");
    }

    private JsonObject parentBy(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : parents()) {
            JsonObject p = e.getAsJsonObject();
            if (value.equals(p.get(field).getAsString())) {
                return p;
            }
        }
        return null;
    }

    /** The logged-in parent named by the request's token, or null. */
    private JsonObject user(Request r) {
        return parentBy("token", r.param("token"));
    }

    /** The account fields the app keeps for a parent (its login answer and user info). */
    private static JsonObject account(JsonObject parent) {
        JsonObject o = parent.deepCopy();
        o.remove("password");
        o.remove("smsCode");
        return o;
    }

    private JsonObject loginByPassword(Request r) {
        JsonObject p = parentBy("mobile", r.param("mobile"));
        if (p == null || !p.get("password").getAsString().equals(r.param("password"))) {
            return fail("10001", "wrong mobile or password");
        }
        return ok(account(p));
    }

    private JsonObject loginByCode(Request r) {
        JsonObject p = parentBy("mobile", r.param("mobile"));
        if (p == null || !p.get("smsCode").getAsString().equals(r.param("vcode"))) {
            return fail("10002", "wrong verification code");
        }
        return ok(account(p));
    }

    private JsonObject userInfo(Request r) {
        JsonObject p = user(r);
        if (p == null) {
            return fail("20001", "not logged in");
        }
        JsonObject data = new JsonObject();
        data.add("userInfo", account(p));
        data.add("menu", store.getAsJsonArray("menu"));
        return ok(data);
    }
}
