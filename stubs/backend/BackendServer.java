/*
 * Stand-in for the SDK backend (a server this project does not hold): a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the two calls the SDK makes, from a JSON data file:
 *
 * {
 *   "sdk_conf": { "<openappid>": { "ysdk_rules": [ {...}, ... ] } },
 *   "msg_push": { "<scene>": [ { "message_id": "...", "text": "...", ... }, ... ] },
 *   "pay_data": { "pay_enable": "1", ... }
 * }
 *
 * GET /conf/get_conf?openappid=X answers {"ret":0,"msg":"","data":{"sdk_conf":<sdk_conf[X]>}},
 * and a non-zero ret with a msg when X is missing or unknown.
 * GET /msg/msg_push?scene=S answers {"ret":0,"msg":"","data":<msg_push[S] or []>,"pay_data":<pay_data>},
 * and a non-zero ret with a msg when S is missing.
 *
 * Run: java -cp <classes and android-all> backend.BackendServer <port> <data file>
 */
package backend;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    private final HttpServer server;
    private final JSONObject data;

    /**
     * @param port 0 picks a free port
     */
    public BackendServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/conf/get_conf", exchange -> answer(exchange, () -> getConf(query(exchange))));
        server.createContext("/msg/msg_push", exchange -> answer(exchange, () -> msgPush(query(exchange))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject getConf(Uri query) throws JSONException {
        String openAppId = query.getQueryParameter("openappid");
        JSONObject conf = data.optJSONObject("sdk_conf");
        JSONObject appConf = (openAppId == null || conf == null) ? null : conf.optJSONObject(openAppId);
        if (appConf == null) {
            return failure("unknown openappid " + openAppId);
        }
        return success().put("data", new JSONObject().put("sdk_conf", appConf));
    }

    private JSONObject msgPush(Uri query) throws JSONException {
        String scene = query.getQueryParameter("scene");
        if (scene == null || scene.isEmpty()) {
            return failure("missing scene");
        }
        JSONObject messages = data.optJSONObject("msg_push");
        JSONArray sceneMessages = messages == null ? null : messages.optJSONArray(scene);
        return success().put("data", sceneMessages == null ? new JSONArray() : sceneMessages)
                .put("pay_data", data.optJSONObject("pay_data"));
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "");
    }

    private static JSONObject failure(String msg) throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", msg);
    }

    private static Uri query(HttpExchange exchange) {
        return Uri.parse(exchange.getRequestURI().toString());
    }

    private interface Answer {
        JSONObject get() throws JSONException;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        byte[] bytes;
        try {
            bytes = answer.get().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("SDK backend stand-in on port " + server.getPort());
    }
}
