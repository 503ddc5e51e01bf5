// Stand-in for the app's API server (HttpMethods' base URL, https://api.service.example/google/):
// serves the endpoints of request/api/ApiService on 127.0.0.1 from stubserver/data.json, with the
// files it makes at start, and records what the app sends. Point the app at it with the system
// property api.base.url set to baseUrl().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubApiServer {
    private static final String BASE_PATH = "/google/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * What it serves: apps, config, ads, update. At start each app and the update get the URL,
     * size and MD5 of their served file. Tests may change it while the server runs.
     */
    public final JsonObject data;
    /** Files served under files/, made at start: name to bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Body (for GET, the query parameters) of every request an endpoint accepted, by path, e.g.
     * "app/feedback", "app/repairSuccess", "apk/downloadSuccess", "app/getUser".
     */
    public final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    /** User id given to each guid that app/getUser has seen. */
    public final Map<String, Integer> users = new ConcurrentHashMap<>();
    private final AtomicInteger successCount = new AtomicInteger();
    /** By package, what a phone without root gets in place of an app served as a zip. */
    private final Map<String, JsonObject> withoutRoot = new ConcurrentHashMap<>();

    private StubApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String json;
        try (InputStream in = StubApiServer.class.getResourceAsStream("data.json")) {
            json = new String(readAll(in), StandardCharsets.UTF_8);
        }
        data = JsonParser.parseString(json.replace("{base}", baseUrl())).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            String name = app.get("appName").getAsString();
            String type = app.get("fileType").getAsString();
            byte[] apk = apk(app.get("packageName").getAsString(), app.get("versionCode").getAsInt());
            // A zip holds the app's folder, as the root repair copies it: <appName>/<appName>.apk.
            serve(app, name + "." + type, "zip".equals(type) ? zip(name + "/" + name + ".apk", apk) : apk, "apkUrl", "size");
            if ("zip".equals(type)) {
                // A phone without root installs it through the system installer: it gets the APK itself.
                JsonObject asApk = app.deepCopy();
                asApk.addProperty("fileType", "apk");
                serve(asApk, name + ".apk", apk, "apkUrl", "size");
                withoutRoot.put(app.get("packageName").getAsString(), asApk);
            }
        }
        JsonObject update = data.getAsJsonObject("update");
        serve(update, "GoogleInstaller.apk", apk("com.ixveto.googleinstaller", update.get("versionCode").getAsInt()), "downloadUrl", "fileSize");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("ad.png", png.toByteArray());
        files.put("ad.html", "<html><body><h1>推荐</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        server.setExecutor(executor);
        server.createContext(BASE_PATH, this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubApiServer start(int port) throws IOException {
        StubApiServer stub = new StubApiServer(port);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Starts it on the port given (default 8080) and prints the base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private void serve(JsonObject model, String name, byte[] bytes, String urlField, String sizeField) {
        files.put(name, bytes);
        model.addProperty(urlField, baseUrl() + "files/" + name);
        model.addProperty(sizeField, bytes.length);
        model.addProperty("md5", md5(bytes));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        String route = exchange.getRequestMethod() + " " + path;
        byte[] file = files.get(path.replaceFirst("^files/", ""));
        if (route.startsWith("GET files/") && file != null) {
            send(exchange, 200, contentType(path), file);
            return;
        }
        JsonObject result = new JsonObject();
        int status = 200;
        try {
            JsonObject params = route.startsWith("GET ") ? form(exchange.getRequestURI().getRawQuery()) : body(exchange);
            JsonElement answer = answer(route, params);
            received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(params);
            result.addProperty("code", 0);
            result.addProperty("returnMsg", "success");
            result.add("data", answer);
        } catch (Fail fail) {
            status = fail.code == 404 ? 404 : 200;
            result.addProperty("code", fail.code);
            result.addProperty("returnMsg", fail.getMessage());
        }
        send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement answer(String route, JsonObject params) {
        JsonObject answer = new JsonObject();
        switch (route) {
            case "GET app/update":
                return data.get("update");
            case "POST app/getUser":
                String guid = require(params, "guid");
                answer.addProperty("guid", guid);
                answer.addProperty("id", users.computeIfAbsent(guid, g -> users.size() + 1));
                return answer;
            case "POST app/getConfig":
                require(params, "guid");
                return data.get("config");
            case "POST apk/getApks":
                return apps(params);
            case "GET ad/get_adv_info":
                return ads(params);
            case "POST apk/downloadSuccess":
                require(params, "guid");
                require(params, "url");
                return answer;
            case "POST app/feedback":
                require(params, "guid");
                require(params, "feedback");
                return null; // a success without data
            case "POST app/repairSuccess":
                require(params, "guid");
                answer.addProperty("successCount", successCount.incrementAndGet());
                return answer;
            default:
                throw new Fail(404, "接口不存在：" + route);
        }
    }

    /** One app per requested package, in the order asked; a zip only to a rooted phone. */
    private JsonElement apps(JsonObject params) {
        require(params, "guid");
        boolean root = params.has("isRoot") && params.get("isRoot").getAsBoolean();
        JsonElement packages = params.get("packages");
        if (packages == null || !packages.isJsonArray()) {
            throw new Fail(1002, "缺少参数：packages");
        }
        JsonArray apps = new JsonArray();
        for (JsonElement packageName : packages.getAsJsonArray()) {
            JsonElement found = null;
            for (JsonElement app : data.getAsJsonArray("apps")) {
                if (app.getAsJsonObject().get("packageName").equals(packageName)) {
                    found = app;
                    break;
                }
            }
            if (found == null) {
                throw new Fail(1003, "不支持的应用：" + (packageName.isJsonPrimitive() ? packageName.getAsString() : packageName));
            }
            apps.add(root ? found : withoutRoot.getOrDefault(packageName.getAsString(), found.getAsJsonObject()));
        }
        return apps;
    }

    /** Every ad slot for an empty positionKey, else only that slot. */
    private JsonElement ads(JsonObject params) {
        JsonObject ads = data.getAsJsonObject("ads");
        String key = params.has("positionKey") ? params.get("positionKey").getAsString() : "";
        if (key.isEmpty()) {
            return ads;
        }
        if (!ads.has(key)) {
            throw new Fail(1003, "不存在的广告位：" + key);
        }
        JsonObject slot = new JsonObject();
        slot.add(key, ads.get(key));
        return slot;
    }

    private static String require(JsonObject params, String name) {
        if (params == null) {
            throw new Fail(1001, "请求体格式错误");
        }
        JsonElement value = params.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw new Fail(1002, "缺少参数：" + name);
        }
        return value.getAsString();
    }

    /** A JSON object, or a form body such as the common params interceptor builds; else null. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            return form(text);
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // a bad body: require() answers it
        }
        return null;
    }

    private static JsonObject form(String text) throws UnsupportedEncodingException {
        JsonObject params = new JsonObject();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static String contentType(String path) {
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (path.endsWith(".zip")) {
            return "application/zip";
        }
        return path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small stand-in APK: a zip naming its package and version. */
    private static byte[] apk(String packageName, int versionCode) throws IOException {
        return zip("stub.txt", (packageName + " " + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Upper-case hex, as the app's Md5Digester gives it. */
    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /** A failure answered with a non-zero code and its message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
