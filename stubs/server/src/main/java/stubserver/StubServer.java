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
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String SUCCESS = "99999";

    /**
     * A request as the server saw it: path without the leading slash; query, form, JSON-object and multipart fields
     * merged into params (a JSON field that is not a string as its JSON text, a file part as its file name); the body.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    interface Handler {
        JsonObject handle(Request request);
    }

    /**
     * The files the store names (pictures, audio, video) by extension and their content type: each is answered with
     * the plain placeholder of its kind, stubs/server/files/placeholder.EXT (no real art or media here).
     */
    private static final Map<String, String> FILE_TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "mp3", "audio/mpeg", "amr", "audio/amr", "mp4", "video/mp4");

    private static StubServer instance;

    private final JsonObject store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private HttpServer server;

    private StubServer(JsonObject store) {
        this.store = store;
        routes.put("parent/user/login", this::loginByPassword);
        routes.put("parent/user-new/login-with-code", this::loginByCode);
        routes.put("parent/user/get-user-info", this::userInfo);
        routes.put("parent/user/logout", r -> ok(new JsonObject()));
        routes.put("parent/app/version", r -> ok(store.getAsJsonObject("version")));
        routes.put("parent/app/config", r -> ok(store.getAsJsonObject("appConfig")));
        // Each area's endpoints: register(routes, store) in a class of its own, its seed under its own keys.
        AccountRoutes.register(routes, store);
        ParentBRoutes.register(routes, store);
        HomeRoutes.register(routes, store);
        LearnParkRoutes.register(routes, store);
        ProfileRoutes.register(routes, store);
        SchoolRoutes.register(routes, store);
        DotReadRoutes.register(routes, store);
        OcrRoutes.register(routes, store);
    }

    /** The store the answers are computed from (a test may change it, e.g. serve a newer app version). */
    public JsonObject store() {
        return store;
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
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        // The JDK's HttpServer answers 400 to a request target that starts with "//", which the app sends where a
        // path with a leading "/" follows its base URL's "/" (ParentApi). So TLS ends in front of it: the front
        // folds the leading slashes and hands each request on, one request per connection.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
        ServerSocket front = ssl.getServerSocketFactory().createServerSocket(port, 50,
                InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")));
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    pool.execute(() -> relay(client));
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            String h = head.toString(StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ )/+", "$1/")
                    .replaceAll("(?im)^Connection:.*\r\n", "").replaceFirst("\r\n", "\r\nConnection: close\r\n");
            OutputStream up = back.getOutputStream();
            up.write(h.getBytes(StandardCharsets.ISO_8859_1));
            up.flush();
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(up);
                } catch (Exception ignored) {
                    // the answer has come and the connection is closed
                }
            });
            body.setDaemon(true);
            body.start();
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (Exception e) {
            // a client that went away
        }
    }

    private void serve(HttpExchange exchange) {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = body.toString(StandardCharsets.UTF_8);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text, params);
            } else if (type.startsWith("application/json") && text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v.toString());
                }
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(text, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Request request = new Request(exchange.getRequestMethod(), path, params, text);
            received.add(request);
            Handler handler = routes.get(path);
            String fileType = FILE_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
            boolean named;
            synchronized (store) {
                named = handler == null && fileType != null && store.toString().contains("/" + path + "\"");
            }
            if (named) {
                byte[] file = Files.readAllBytes(new File(new File(System.getProperty("stub.seed",
                        "stubs/server/seed.json")).getParentFile(), "files/placeholder" + path.substring(path.lastIndexOf('.'))).toPath());
                exchange.getResponseHeaders().set("Content-Type", fileType);
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
                return;
            }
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

    /** Text fields of a multipart body by name; a file part gives its file name. */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            into.put(name.group(1), file.find() ? file.group(1) : value);
        }
    }

    /**
     * The payload of the app's secured request body {"key","data","signature"} (ParentApi): "key" is the AES key and
     * iv under the stand-in's RSA public key (src/main/assets/id_rsa_pub.key; its private key is
     * stubs/server/stub_rsa_private.der), "data" the payload under that AES key.
     */
    static JsonObject decryptSecured(String body) throws Exception {
        JsonObject secured = JsonParser.parseString(body).getAsJsonObject();
        return JsonParser.parseString(new String(aes(javax.crypto.Cipher.DECRYPT_MODE, body)
                .doFinal(java.util.Base64.getMimeDecoder().decode(secured.get("data").getAsString())),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The envelope with "resp": the answer under the AES key and iv of the request's secured body, Base64. */
    static JsonObject encryptSecured(String body, JsonObject answer) throws Exception {
        JsonObject o = ok(new JsonObject());
        o.addProperty("resp", java.util.Base64.getEncoder().encodeToString(
                aes(javax.crypto.Cipher.ENCRYPT_MODE, body).doFinal(answer.toString().getBytes(StandardCharsets.UTF_8))));
        return o;
    }

    /** An AES cipher with the key and iv that the secured body carries under the stand-in's RSA public key. */
    private static javax.crypto.Cipher aes(int mode, String body) throws Exception {
        JsonObject secured = JsonParser.parseString(body).getAsJsonObject();
        byte[] der = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                System.getProperty("stub.rsa.key", "stubs/server/stub_rsa_private.der")));
        javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(javax.crypto.Cipher.DECRYPT_MODE, java.security.KeyFactory.getInstance("RSA")
                .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der)));
        JsonObject key = JsonParser.parseString(new String(rsa.doFinal(java.util.Base64.getMimeDecoder()
                .decode(secured.get("key").getAsString())), StandardCharsets.UTF_8)).getAsJsonObject();
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, new javax.crypto.spec.SecretKeySpec(key.get("key").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.IvParameterSpec(key.get("iv").getAsString().getBytes(StandardCharsets.UTF_8)));
        return aes;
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

    /** The parent whose token the request carries, or null: for every routes class. */
    static JsonObject parentOf(JsonObject store, Request r) {
        String token = r.param("token");
        for (JsonElement e : store.getAsJsonArray("parents")) {
            JsonObject p = e.getAsJsonObject();
            if (token != null && token.equals(p.get("token").getAsString())) {
                return p;
            }
        }
        return null;
    }

    /** The store's array under key, made empty when the seed has none: for every routes class. */
    static JsonArray arrayOf(JsonObject store, String key) {
        JsonArray a = store.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            store.add(key, a);
        }
        return a;
    }

    static JsonObject notLoggedIn() {
        return fail("20001", "not logged in");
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
        return parentOf(store, r);
    }

    /** The account fields the app keeps for a parent (its login answer and user info). */
    static JsonObject account(JsonObject parent) {
        JsonObject o = parent.deepCopy();
        o.remove("password");
        o.remove("smsCode");
        return o;
    }

    private JsonObject loginByPassword(Request r) {
        JsonObject p = parentBy("mobile", r.param("mobile"));
        if (p == null || !p.get("password").getAsString().equals(r.param("password"))) {
            return fail("20001", "用户名或者密码错误");
        }
        return ok(account(p));
    }

    private JsonObject loginByCode(Request r) {
        JsonObject p = parentBy("mobile", r.param("mobile"));
        if (p == null || !p.get("smsCode").getAsString().equals(r.param("vcode"))) {
            return fail("20021", "验证码不正确");
        }
        return ok(account(p));
    }

    private JsonObject userInfo(Request r) {
        JsonObject p = user(r);
        if (p == null) {
            return notLoggedIn();
        }
        JsonObject data = new JsonObject();
        data.add("userInfo", account(p));
        data.add("menu", store.getAsJsonArray("menu"));
        return ok(data);
    }
}
