/*
 * Backend replacement: stands in for the app's server (which can't be had) in tests and the start command.
 * JDK com.sun.net.httpserver + Gson, state in memory, one handler per endpoint the logic calls
 * (POST /api/<path>, JSON body, caller id in header X-User-Id; reply {"code","msg","data"}).
 * What the patient side would have made comes from seed.json on the class path.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** An answer with a non-zero code. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Endpoint {
        JsonElement handle(String uid, JsonObject req);
    }

    private final HttpServer http;
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> lastCode = new ConcurrentHashMap<>();
    final Random random = new Random();
    final State state;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/seed.json")) {
            state = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        state.register(endpoints);
        http.start();
    }

    /** Starts on a free port. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for that phone (tests can't receive SMS), or null. */
    public String smsCode(String mobile) {
        return lastCode.get(mobile);
    }

    /** Sets a doctor's certification state (what the backend's staff would do). */
    public void setApproved(String userId, int approved) {
        synchronized (state) {
            state.doctor(userId).addProperty("approved", approved);
        }
    }

    /** Publishes an app release (what the backend's staff would do): type 0 optional, 1 forced update. */
    public void publishApp(int versionCode, int type, String content) {
        synchronized (state) {
            JsonObject app = state.seed.getAsJsonObject("app");
            app.addProperty("versionCode", versionCode);
            app.addProperty("type", type);
            app.addProperty("content", content);
        }
    }

    /** Publishes an app version (what the update check answers with). */
    public void setAppVersion(int versionCode, int type, String content) {
        synchronized (state) {
            state.setApp(versionCode, type, content);
        }
    }

    /** The state's user id for a phone number, or null. */
    public String userIdOf(String mobile) {
        synchronized (state) {
            return state.byMobile(mobile);
        }
    }

    String makeCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastCode.put(mobile, code);
        return code;
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject res = new JsonObject();
        try (InputStream in = ex.getRequestBody()) {
            Endpoint e = endpoints.get(ex.getRequestURI().getPath().substring("/api/".length()));
            if (e == null) {
                throw new ApiError("404", "接口不存在");
            }
            JsonElement body = JsonParser.parseString(new String(read(in), StandardCharsets.UTF_8));
            String uid = ex.getRequestHeaders().getFirst("X-User-Id");
            JsonElement data;
            synchronized (state) {
                data = e.handle(uid, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            }
            res.addProperty("code", "0");
            res.addProperty("msg", "成功");
            res.add("data", data == null ? new JsonObject() : data);
        } catch (ApiError err) {
            res.addProperty("code", err.code);
            res.addProperty("msg", err.getMessage());
        } catch (RuntimeException err) {
            res.addProperty("code", "500");
            res.addProperty("msg", "参数错误: " + err);
        }
        send(ex, 200, new Gson().toJson(res).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] bytes = files.get(ex.getRequestURI().getPath().substring(1));
        send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "image/jpeg");
    }

    String saveFile(String name, String base64) {
        String path = "files/" + files.size() + "_" + name;
        files.put(path, Base64.getDecoder().decode(base64));
        return path;
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
