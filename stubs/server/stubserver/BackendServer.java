/*
 * Backend replacement: stands in for the app's server (which can't be had) in tests and the start command.
 * JDK com.sun.net.httpserver + Gson, state in memory, one handler per endpoint the logic calls
 * (POST /api/<path>, JSON body, caller id in header X-User-Id; reply {"code","msg","data"}).
 * What the patient side would have made comes from seed.json on the class path.
 */
package stubserver;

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
import java.util.HashMap;
import java.util.Map;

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
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final State state;

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/seed.json")) {
            state = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        state.register(endpoints);
        http.start();
    }

    /** Starts on a free port. */
    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code waiting for that phone (tests can't receive SMS), or null. */
    public String smsCode(String mobile) {
        synchronized (state) {
            return state.codes.has(mobile) ? state.codes.getAsJsonObject(mobile).get("code").getAsString() : null;
        }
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

    /** The state's user id for a phone number, or null. */
    public String userIdOf(String mobile) {
        synchronized (state) {
            return state.byMobile(mobile);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject res = new JsonObject();
        try (InputStream in = ex.getRequestBody()) {
            Endpoint e = endpoints.get(ex.getRequestURI().getPath().substring("/api/".length()));
            if (e == null) {
                throw new ApiError("404", "接口不存在");
            }
            JsonObject body = JsonParser.parseString(new String(read(in), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement data;
            synchronized (state) {
                data = e.handle(ex.getRequestHeaders().getFirst("X-User-Id"), body);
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
        send(ex, 200, res.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] bytes = state.files.get(ex.getRequestURI().getPath().substring(1));
        send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "image/jpeg");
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
