// Stand-in for the patch server that com.youzan.hotpatch.PatchServer talks to, which is not rebuilt: a
// JDK HttpServer on 127.0.0.1. It checks each request's signature as SignUrlCreator makes it (HMAC-SHA256,
// keyed by the app's secret, of the parameters sorted by name as "k=v&k=v"), answers the patch of a
// client version (youzan.patch.params/get) and the download URL of a patch file (youzan.patch.url/get),
// serves the files (/files/<name>) and keeps the reports (youzan.patch.report/create), counting each
// patch's successes and failures. Answers: {"response": ...} or {"error_response": {"code": N, "msg": ...}}.
// Run alone: stubserver.PatchServerStandIn [port] (see README).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PatchServerStandIn {
    public static final int INVALID_SIGN = 40002;
    public static final int NOT_FOUND = 40004;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final List<JsonObject> patches = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100);
    /** The fields of every report, in order. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The API of every request, in order (files aside). */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private PatchServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static PatchServerStandIn start(int port) {
        try {
            PatchServerStandIn standIn = new PatchServerStandIn(port);
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addApp(String appId, String secret) {
        secrets.put(appId, secret);
    }

    /**
     * Publishes a patch for a client's version: its record (patch_id, patch_file_name, conditions,
     * patch_publish, publish_type, gray_type, gray_value, success_count, failed_count), which the caller
     * may change. A null content publishes the record without its file.
     */
    public JsonObject publish(String client, String version, String fileName, byte[] content) {
        JsonObject patch = new JsonObject();
        patch.addProperty("client", client);
        patch.addProperty("version", version);
        patch.addProperty("patch_id", ids.incrementAndGet());
        patch.addProperty("patch_file_name", fileName);
        patch.addProperty("conditions", "");
        patch.addProperty("patch_publish", true);
        patch.addProperty("publish_type", 0);
        patch.addProperty("success_count", 0);
        patch.addProperty("failed_count", 0);
        patches.add(patch);
        if (content != null) {
            files.put(fileName, content);
        }
        return patch;
    }

    public static void main(String[] args) throws InterruptedException {
        PatchServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        for (int i = 1; i + 1 < args.length; i += 2) {
            standIn.addApp(args[i], args[i + 1]);
        }
        System.out.println("Patch server stand-in at " + standIn.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring(7));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String api = path.replaceAll("^/+", "");
            calls.add(api);
            if (!signed(params)) {
                answer(exchange, null, INVALID_SIGN, "invalid sign");
                return;
            }
            switch (api) {
                case "youzan.patch.params/get":
                    answer(exchange, find("client", params.get("client"), "version", params.get("version")), 0, null);
                    break;
                case "youzan.patch.url/get":
                    String name = params.get("patch_file_name");
                    if (name == null || !files.containsKey(name)) {
                        answer(exchange, null, NOT_FOUND, "patch file not found");
                    } else {
                        JsonObject file = new JsonObject();
                        file.addProperty("patch_file_url", url() + "/files/" + name);
                        answer(exchange, file, 0, null);
                    }
                    break;
                case "youzan.patch.report/create":
                    params.keySet().removeAll(java.util.Arrays.asList("app_id", "timestamp", "sign"));
                    reports.add(params);
                    JsonObject patch = find("patch_id", params.get("patch_id"), null, null);
                    if (patch != null) {
                        String count = "true".equals(params.get("success")) ? "success_count" : "failed_count";
                        synchronized (patch) {
                            patch.addProperty(count, patch.get(count).getAsInt() + 1);
                        }
                    }
                    JsonObject done = new JsonObject();
                    done.addProperty("is_success", true);
                    answer(exchange, done, 0, null);
                    break;
                default:
                    answer(exchange, null, NOT_FOUND, "unknown api " + api);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private JsonObject find(String key, String value, String key2, String value2) {
        synchronized (patches) {
            for (JsonObject patch : patches) {
                if (matches(patch, key, value) && (key2 == null || matches(patch, key2, value2))) {
                    return patch;
                }
            }
        }
        return null;
    }

    private static boolean matches(JsonObject patch, String key, String value) {
        JsonElement field = patch.get(key);
        return field != null && !field.isJsonNull() && field.getAsString().equals(value);
    }

    /** The app is known and sign is the HMAC-SHA256 of the other parameters, sorted, keyed by its secret. */
    private boolean signed(Map<String, String> params) {
        String secret = params.get("app_id") == null ? null : secrets.get(params.get("app_id"));
        String sign = params.get("sign");
        if (secret == null || sign == null || params.get("timestamp") == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sign);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(HttpExchange exchange, JsonObject response, int code, String msg) throws IOException {
        JsonObject body = new JsonObject();
        if (code != 0) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("msg", msg);
            body.add("error_response", error);
        } else {
            body.add("response", response);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new TreeMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int at = pair.indexOf('=');
                String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8");
                params.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
