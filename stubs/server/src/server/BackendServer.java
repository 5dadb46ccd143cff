package server;

// Stand-in for the technician app's backend: a small HTTP server (JDK com.sun.net.httpserver) that answers
// the app's form-encoded POSTs at /<action> with {"statusCode":..,"message":..,"data":..}, on an in-memory State
// loaded from a seed JSON file. Each area registers its actions in its own file (LoginApi, OrderApi, ...).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    public interface Handler {
        JSONObject handle(Session s, Map<String, String> p) throws Exception;
    }

    private final HttpServer http;
    private final String seed;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> publics = new ConcurrentHashMap<>();
    /** SMS inbox: phone -> last code sent */
    final Map<String, String> inbox = new ConcurrentHashMap<>();
    public volatile State state;

    BackendServer(int port, String seedJsonText) throws Exception {
        seed = seedJsonText;
        state = new State(seed);
        LoginApi.register(this);
        OrderApi.register(this);
        LocationApi.register(this);
        AttendanceApi.register(this);
        RankApi.register(this);
        LeaveApi.register(this);
        CashApi.register(this);
        ShopApi.register(this);
        ProfileApi.register(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port, String seedJsonText) {
        try {
            return new BackendServer(port, seedJsonText);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "stubs/server/seed.json";
        start(port, new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        System.out.println("backend stand-in on http://localhost:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed: fresh state, empty inbox. */
    public synchronized void reset() {
        state = new State(seed);
        inbox.clear();
    }

    public String lastCode(String phone) {
        return inbox.get(phone);
    }

    public void on(String action, Handler h) {
        handlers.put(action, h);
    }

    public void onPublic(String action, Handler h) {
        handlers.put(action, h);
        publics.put(action, true);
    }

    public static JSONObject ok(Object data) {
        try {
            return new JSONObject().put("statusCode", 1).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject err(int code, String msg) {
        try {
            return new JSONObject().put("statusCode", code).put("message", msg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void serve(HttpExchange ex) {
        try {
            // Leading and trailing slashes are stripped, so "/login/" and "/login" both select the
            // action "login".
            String action = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
            JSONObject res;
            Handler h = handlers.get(action);
            if (action.startsWith("file/")) {
                sendFile(ex, action.substring(5));
                return;
            } else if (h == null) {
                res = err(-2, "unknown action " + action);
            } else {
                // Handlers run one at a time under the server's lock, the same lock reset() takes,
                // so a reset never swaps the state in the middle of a request.
                synchronized (this) {
                    // Public actions get a null session; any other action for which Session.of
                    // finds no session is answered with code -5, and its handler is not called.
                    Session s = publics.containsKey(action) ? null : Session.of(state, p);
                    if (s == null && !publics.containsKey(action)) {
                        res = err(-5, "请重新登录");
                    } else {
                        try {
                            res = h.handle(s, p);
                        } catch (Exception e) {
                            e.printStackTrace();
                            res = err(-1, String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
            byte[] out = res.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** An uploaded file (ShopApi "upload"), 404 when unknown. */
    private void sendFile(HttpExchange ex, String key) throws Exception {
        JSONObject f = state.find("files", "key", key);
        // The stored file is base64 text; an unknown key sends 404 with length -1, which in the
        // JDK server means no response body.
        byte[] out = f == null ? new byte[0] : java.util.Base64.getDecoder().decode(f.optString("data"));
        ex.sendResponseHeaders(f == null ? 404 : 200, f == null ? -1 : out.length);
        if (f != null) try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
