// Stand-in for the app's servers (webservice, uploadFile.do, storage bucket, image/thumbnail/video hosts): one loopback HTTP server over an in-memory Store.
package backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final Map<String, Handler> H = new HashMap<>();

    static {
        Handler[] hs = {new Qhw0001Handler(), new Qhw0101Handler(), new UserManageHandler(), new AppVersionHandler(),
                new HwqHandler(), new HuwaiqHandler(), new ClubHandler(), new FriendsHandler(), new UserFansHandler(),
                new DiscAndPraiseHandler(), new CollectHandler(), new DiscoveryHandler(), new ActivityHandler(),
                new InterestHandler(), new FootMarkHandler(), new RosterHandler(), new Qhw1001Handler(),
                new Qhw2001Handler(), new Qhw3001Handler()};
        for (Handler h : hs) H.put(h.getClass().getSimpleName().replace("Handler", "").toLowerCase(), h);
    }

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    public final Store store;

    BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static BackendServer start(int port) {
        return start(port, new Store(null));
    }

    public static BackendServer start(int port, Store store) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer b = new BackendServer(h, store);
            h.createContext("/webservice/", b::service);
            h.createContext("/uploadFile.do", b::upload);
            h.createContext("/oss/", b::bucket);
            for (String f : new String[]{"/image/", "/imgshrink/", "/video/"}) h.createContext(f, b::file);
            ImRelay.install(h, store);
            h.setExecutor(b.pool);
            h.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) {
        BackendServer b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089, new Store(a.length > 1 ? a[1] : null));
        System.out.println("backend: http://127.0.0.1:" + b.port() + " (set -Dquhuwai.server to this)");
    }

    /** POST /webservice/{className}/{methodName}, form or query parameters. */
    void service(HttpExchange x) throws IOException {
        String[] p = x.getRequestURI().getPath().split("/");
        Handler h = p.length == 4 ? H.get(p[2].toLowerCase()) : null;
        Map<String, String> params = form(x.getRequestURI().getRawQuery());
        params.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object r = null;
        if (h != null) synchronized (store) {
            try {
                r = h.run(store, p[3], params);
            } catch (RuntimeException e) {
                r = Handler.fail("参数错误: " + e);
            }
            if (r != null) store.save();
        }
        System.out.println("[ws] " + x.getRequestURI().getPath() + " -> " + (r == null ? "404" : ((Map<?, ?>) r).get("resultCode")));
        reply(x, r == null ? 404 : 200, r == null ? new byte[0] : JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
    }

    /** uploadFile.do: multipart (file part + type, source, userId) or a raw body; answers resultList[0].url. */
    void upload(HttpExchange x) throws IOException {
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String name = null;
        byte[] data = body;
        if (ct.contains("boundary=")) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""))) {
                int i = part.indexOf("\r\n\r\n");
                int f = part.indexOf("filename=\"");
                if (i < 0 || f < 0 || f > i) continue;
                name = part.substring(f + 10, part.indexOf('"', f + 10));
                data = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        String key;
        synchronized (store) {
            key = "u" + store.id("file") + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            store.putFile(key, data);
            store.save();
        }
        reply(x, 200, JSON.toJSONString(Handler.ok(Handler.o("url", key))).getBytes(StandardCharsets.UTF_8));
    }

    /** The storage bucket: GET/PUT/POST /oss/{bucket}/{key}. */
    void bucket(HttpExchange x) throws IOException {
        String key = x.getRequestURI().getPath().substring(5);
        if ("GET".equals(x.getRequestMethod())) {
            byte[] b = store.file(key);
            reply(x, b == null ? 404 : 200, b == null ? new byte[0] : b);
            return;
        }
        byte[] body = x.getRequestBody().readAllBytes();
        synchronized (store) {
            store.putFile(key, body);
            store.save();
        }
        reply(x, 200, new byte[0]);
    }

    /** Image, thumbnail and video hosts: the stored file by its key or by its last path segment. */
    void file(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String key = path.substring(path.indexOf('/', 1) + 1);
        byte[] b = store.file(key);
        if (b == null) b = store.file(key.substring(key.lastIndexOf('/') + 1));
        reply(x, b == null ? 404 : 200, b == null ? new byte[0] : b);
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static void reply(HttpExchange x, int code, byte[] b) throws IOException {
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
