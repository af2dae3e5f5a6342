// Stands in for the app's backend API (POST <site>/api/method/<endpoint>), which cannot be had:
// a small working server with all data in memory, for runs and tests on this machine.
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP side of the replacement backend: parses form-urlencoded and multipart bodies, checks the
 * http-user-id / http-token headers, runs the endpoint and writes the {code, message, data}
 * envelope. Uploaded images are served back under /files/.
 */
public class ReplacementServer {

    /** One endpoint: returns the data of a successful answer, or throws ApiError. */
    interface Endpoint {
        Object handle(Call call);
    }

    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-backend");
        t.setDaemon(true);
        return t;
    });
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    final Store store;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        AccountApi.register(this, store);
        AppointmentApi.register(this, store);
        SocialApi.register(this, store);
        ShopApi.register(this, store);
        http.createContext("/api/method/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(workers);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return store.site + "/api/method/";
    }

    public void stop() {
        http.stop(0);
        workers.shutdown();
    }

    /** The SMS gateway stand-in: the last code getCode issued for this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.SmsCode sms = store.smsCodes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** Stands for the billing service's notification: the only way an order becomes paid. */
    public void confirmPayment(String orderNo) {
        synchronized (store) {
            store.confirmPayment(orderNo);
        }
    }

    /** Order numbers of a user, oldest first, paid or not. */
    public List<String> orderNos(String userId) {
        synchronized (store) {
            return store.orderNos(userId);
        }
    }

    /** Stands for the support desk: answers the user's oldest unanswered feedback. */
    public void replyFeedback(String userId, String reply) {
        synchronized (store) {
            store.replyFeedback(userId, reply);
        }
    }

    /** Stands for the moderation desk: reports filed against a user, as "model_name: content". */
    public List<String> reportsAgainst(String userId) {
        synchronized (store) {
            List<String> list = new java.util.ArrayList<>();
            for (Map<String, Object> r : store.reports) {
                if (userId.equals(r.get("user_id"))) list.add(r.get("model_name") + ": " + r.get("content"));
            }
            return list;
        }
    }

    /** Stands for the push console: the registration id the server pushes to for this user. */
    public String registrationId(String userId) {
        synchronized (store) {
            Store.User user = store.users.get(userId);
            return user == null ? null : user.registrationId;
        }
    }

    /** Stands for a release: a newer app version, "1" optional or "2" forced, as versions.json lists them. */
    public void releaseVersion(String version, String type, String info) {
        synchronized (store) {
            ((ArrayNode) store.versions).addObject().put("version", version).put("type", type)
                    .put("url", "/files/ppy-" + version + ".apk").put("info", info);
        }
    }

    /** Takes a released version back, so the data file's versions are the latest again. */
    public void withdrawVersion(String version) {
        synchronized (store) {
            for (int i = store.versions.size() - 1; i >= 0; i--) {
                if (version.equals(store.versions.get(i).path("version").asText())) ((ArrayNode) store.versions).remove(i);
            }
        }
    }

    /** Stands for the operator's console: the images of the running promotion; none ends it. */
    public void setPopUps(String... imagePaths) {
        synchronized (store) {
            ((ArrayNode) store.popups).removeAll();
            for (String path : imagePaths) ((ArrayNode) store.popups).addObject().put("img_url", path);
        }
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement backend at " + server.getBaseUrl());
    }

    /** Registers an endpoint; open ones answer without a logged-in user. */
    void route(String name, boolean openEndpoint, Endpoint endpoint) {
        routes.put(name, endpoint);
        if (openEndpoint) open.add(name);
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/method/".length());
        Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        try {
            Endpoint endpoint = routes.get(name);
            if (endpoint == null) {
                status = 404;
                throw new ApiError("404", "接口不存在: " + name);
            }
            Call call = new Call(readBytes(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestURI().getRawQuery());
            Object data;
            synchronized (store) {
                store.sweep();
                call.user = store.session(ex.getRequestHeaders().getFirst("http-user-id"),
                        ex.getRequestHeaders().getFirst("http-token"));
                if (call.user == null && !open.contains(name)) {
                    throw new ApiError("-2", "登录已失效,请重新登录");
                }
                if (call.user != null) call.user.lastActive = System.currentTimeMillis();
                data = endpoint.handle(call);
            }
            body.put("code", "0");
            body.put("message", "ok");
            body.put("data", data);
        } catch (ApiError e) {
            body.put("code", e.code);
            body.put("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body.put("code", "-1");
            body.put("message", "服务器错误: " + e);
        }
        send(ex, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Store.StoredFile f;
        synchronized (store) {
            f = store.file(name);
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, f.contentType, f.bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
