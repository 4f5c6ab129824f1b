/*
 * Replacement of the app's backend (stubs/server): a small HTTP server on the JDK that speaks the app's protocol
 * (GET /app/api/?c=..&a=.., a few form and JSON POSTs, uploads to /upload/appupload.php, media under /files/)
 * over an in-memory state seeded from stubs/server/seed.json. This file: start/stop, dispatch, the envelope,
 * the token check, paging and the JSON helpers the area files share.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {

    /** The server's whole state; tests may change it directly (for example set an order paid). */
    public final Store store;
    final String root;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Api> routes = new HashMap<>();
    private static StubServer once;

    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A business error: answered with HTTP 200 and this status. */
    static class Fail extends RuntimeException {
        final int status;
        final JsonElement data;

        Fail(int status, String msg) {
            this(status, msg, null);
        }

        Fail(int status, String msg, JsonElement data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        UserApi.register(this);
        MusicApi.register(this);
        SocialApi.register(this);
        MineApi.register(this);
        LiveApi.register(this);
        Media.register(this);
        http.createContext("/app/api/", ex -> api(ex, null));
        http.createContext("/upload/appupload.php", ex -> api(ex, "upload.appupload"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the state of the seed file. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.load(seedFile()));
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /**
     * One server per JVM (per class loader) on the port of the system property app.api.base that the pom sets
     * for the tests; later calls return the running one. Without the property it takes a free port and sets it.
     */
    public static synchronized StubServer startOnce() {
        if (once != null) return once;
        String base = System.getProperty("app.api.base");
        int port = base == null ? 0 : URI.create(base).getPort();
        try {
            once = new StubServer(Math.max(port, 0), Store.load(seedFile()));
        } catch (BindException e) {
            // the port is held by a copy loaded by another class loader (another Robolectric sandbox)
            once = start(0);
            System.out.println("[stub-server] port " + port + " in use, serving on " + once.baseUrl());
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
        if (base == null || port != once.port()) System.setProperty("app.api.base", once.baseUrl());
        return once;
    }

    /** Puts the state back to the seed file's (the tests do so before each test). */
    public void reset() {
        try {
            Store seed = Store.load(seedFile());
            synchronized (store) {
                store.replaceWith(seed);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public String baseUrl() {
        return root + "/app/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) {
            if (once == this) once = null;
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[stub-server] serving " + s.baseUrl() + " (seed " + seedFile() + ")");
    }

    static File seedFile() {
        return new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
    }

    void on(String c, String a, Api h) {
        routes.put(c.toLowerCase() + "." + a.toLowerCase(), h);
    }

    void context(String path, Handler h) {
        http.createContext(path, ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private void api(HttpExchange ex, String route) throws IOException {
        JsonObject env = new JsonObject();
        try {
            Req r = new Req(this, ex);
            Api h = routes.get(route != null ? route : r.p("c").toLowerCase() + "." + r.p("a").toLowerCase());
            if (h == null) throw new Fail(5, "未知接口: c=" + r.p("c") + " a=" + r.p("a"));
            Object data;
            synchronized (store) {
                r.auth();
                data = h.call(r);
            }
            env.addProperty("status", 0);
            env.addProperty("msg", r.msg);
            if (data != null) env.add("data", abs(json(data)));
        } catch (Fail f) {
            env.addProperty("status", f.status);
            env.addProperty("msg", f.getMessage());
            if (f.data != null) env.add("data", abs(f.data));
        } catch (Exception e) {
            e.printStackTrace();
            env = new JsonObject();
            env.addProperty("status", 7);
            env.addProperty("msg", "系统错误: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(env).getBytes(StandardCharsets.UTF_8));
        ex.close();
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Paths the server names ("/files/...") go out as absolute URLs on its own base. */
    JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), abs(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(abs(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(root + e.getAsString());
        }
        return e;
    }

    // ---- JSON and time helpers shared by the area files ----

    static JsonElement json(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        return new JsonPrimitive(String.valueOf(v));
    }

    /** An object from key/value pairs; numbers go out as integer strings, as the app reads them. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    /** Copies the named keys ("" for missing ones). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static void inc(JsonObject o, String k, int by) {
        o.addProperty(k, String.valueOf(i(o, k) + by));
    }

    static <T> JsonArray arr(Iterable<T> items, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }

    /** One page of a list: {listKey:[...], pagKey:{current,total,all,each}}; the server picks the page size. */
    static <T> JsonObject page(Req r, List<T> all, Function<T, JsonElement> f, String listKey, String pagKey) {
        int each = r.st.pageSize, n = all.size(), cur = Math.max(1, num(r.p("page"), 1));
        JsonArray a = new JsonArray();
        for (int k = (cur - 1) * each; k < Math.min(n, cur * each); k++) a.add(f.apply(all.get(k)));
        JsonObject o = new JsonObject();
        o.add(listKey, a);
        o.add(pagKey, obj("current", cur, "total", (n + each - 1) / each, "all", n, "each", each));
        return o;
    }

    static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000));
    }

    static String now() {
        return fmt(nowSec());
    }

    /** Unix seconds of a "yyyy-MM-dd HH:mm[:ss]" time (0 if it isn't one). */
    static long epoch(String t) {
        try {
            return new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(t).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One API request: its query and form parameters, body, and the user its token names. */
    static class Req {
        final StubServer s;
        final Store st;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final String remote;
        String uid;
        String msg = "ok";

        Req(StubServer s, HttpExchange ex) throws IOException {
            this.s = s;
            this.st = s.store;
            remote = String.valueOf(ex.getRemoteAddress().getAddress());
            parse(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8));
        }

        private void parse(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                q.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        /** A token that was sent must be known (34 otherwise); no token means an anonymous call. */
        void auth() {
            String tok = p("access_token");
            if (tok.isEmpty()) return;
            uid = st.tokens.get(tok);
            if (uid == null || st.get("users", uid) == null) throw new Fail(34, "登录已失效，请重新登录");
        }

        String p(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = p(k);
            if (v.isEmpty()) throw new Fail(5, "缺少参数 " + k);
            return v;
        }

        /** The logged-in user; 10 on a login-only call made without a token. */
        JsonObject me() {
            if (uid == null) throw new Fail(10, "请先登录");
            return st.get("users", uid);
        }

        JsonObject find(String table, String key) {
            JsonObject o = st.get(table, need(key));
            if (o == null) throw new Fail(2, "内容不存在");
            return o;
        }
    }
}
