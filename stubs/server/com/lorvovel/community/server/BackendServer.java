package com.lorvovel.community.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Backend stand-in for the app's server. It listens on a loopback port and the app's JVM uses it
 * as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port), so requests arrive with
 * absolute URLs (http://api.example/api/play/footertab, the Constants URLs, image URLs).
 *
 * Dispatch, through one registry of {@link Endpoint}s:
 * - a path with "/api/" is looked up by what follows it ("play/footertab");
 * - any other request with a form field m is looked up as m + "." + act ("countapi.openappcount"),
 *   then as m + ".*" (every act of that m);
 * - any other GET/HEAD is a file: one put with {@link #putFile}, one under files/host/path next
 *   to this class, or, for an image name (.png, .jpg …), a small solid-colour PNG made here;
 * - anything else answers 404 {"status":"0","msg":"unknown"}.
 * Areas (see {@link Areas}) register their endpoints and keep their own state; they read their
 * start data from seed.json (top-level key per area).
 */
public class BackendServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int KEEP_REQUESTS = 500;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Object> areas = new CopyOnWriteArrayList<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final ArrayDeque<Request> recent = new ArrayDeque<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port = -1;

    public BackendServer() {
        seed = loadSeed();
        Areas.install(this);
    }

    // ---------------------------------------------------------------- registry and areas

    /**
     * Registers an endpoint: key "play/footertab" answers http://any-host/…/api/play/footertab;
     * key "m.act" answers a request with those form fields; "m.*" every act of m.
     */
    public void register(String key, Endpoint endpoint) {
        endpoints.put(key, endpoint);
    }

    public void addArea(Object area) {
        areas.add(area);
    }

    /** The installed area of that class, e.g. area(CoreApi.class). */
    public <T> T area(Class<T> type) {
        for (Object a : areas) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        throw new IllegalArgumentException("no area " + type.getName());
    }

    private final Accounts accounts = new Accounts();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    /** The accounts every area shares. */
    public Accounts accounts() {
        return accounts;
    }

    public CoreApi core() {
        return area(CoreApi.class);
    }

    /** Statistics posts (m=countapi) with this act and objid; id null counts every one of the act. */
    public int count(String act, String id) {
        return core().count(act, id);
    }

    /** A copy of seed.json's top-level entry key, else of seed-KEY.json (an empty object when absent). */
    public JsonObject seed(String key) {
        JsonElement e = seed.get(key);
        if (e == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed-" + key + ".json")) {
                e = in == null ? null : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException ex) {
                throw new IllegalStateException("cannot read seed-" + key + ".json", ex);
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    public Gson gson() {
        return gson;
    }

    /** value as a JsonElement: JSON text is parsed, a JsonElement kept, anything else serialised. */
    public JsonElement toJson(Object value) {
        if (value instanceof String) {
            return new JsonParser().parse((String) value);
        }
        return value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value);
    }

    /** Serves bytes at a URL (query ignored), e.g. an APK an area makes. */
    public void putFile(String url, byte[] data, String contentType) {
        files.put(stripQuery(url), new StoredFile(data, contentType));
    }

    // ---------------------------------------------------------------- life cycle

    public int start() throws IOException {
        return start(0);
    }

    public synchronized int start(int wanted) throws IOException {
        if (http != null) {
            return port;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        port = http.getAddress().getPort();
        return port;
    }

    public int port() {
        return port;
    }

    /** Requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    // ---------------------------------------------------------------- requests seen

    /** The requests kept (the last 500), oldest first. */
    public List<Request> requests() {
        synchronized (recent) {
            return new ArrayList<>(recent);
        }
    }

    public void clearRequests() {
        synchronized (recent) {
            recent.clear();
        }
    }

    /** The latest request dispatched on key, or null. */
    public Request lastRequest(String key) {
        synchronized (recent) {
            Request found = null;
            for (Request r : recent) {
                if (key.equals(r.key)) {
                    found = r;
                }
            }
            return found;
        }
    }

    /** Waits up to timeoutMs until a request dispatched on key has been answered; null if none. */
    public Request awaitRequest(String key, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (recent) {
            Request r;
            while ((r = lastRequest(key)) == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                recent.wait(left);
            }
            return r;
        }
    }

    private void remember(Request req) {
        System.out.println("[backend] " + (req.status == 404 ? "UNKNOWN " : "") + req);
        synchronized (recent) {
            recent.addLast(req);
            while (recent.size() > KEEP_REQUESTS) {
                recent.removeFirst();
            }
            recent.notifyAll();
        }
    }

    // ---------------------------------------------------------------- handling

    private void handle(HttpExchange ex) throws IOException {
        Request req = null;
        inFlight.incrementAndGet();
        try {
            req = parse(ex);
            Endpoint endpoint = null;
            int api = req.path.indexOf("/api/");
            if (api >= 0) {
                req.key = trimSlashes(req.path.substring(api + 5));
                endpoint = endpoints.get(req.key);
            }
            if (endpoint == null && req.param("m") != null) { // also m+act posts to …/app/api/cn
                req.key = req.param("m") + "." + req.param("act", "");
                endpoint = endpoints.get(req.key);
                if (endpoint == null) {
                    endpoint = endpoints.get(req.param("m") + ".*");
                }
            }
            if (endpoint != null) {
                Object answer = endpoint.handle(req);
                String json = answer instanceof String ? (String) answer : gson.toJson(answer);
                sendJson(ex, req, 200, json);
            } else if ((req.method.equals("GET") || req.method.equals("HEAD")) && req.key == null
                    && serveFile(ex, req)) {
                req.key = "file";
            } else {
                sendJson(ex, req, 404, "{\"status\":\"0\",\"msg\":\"unknown\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (req != null && req.status == 0) {
                sendJson(ex, req, 500, gson.toJson(Reply.fail("-1", "server error: " + e)));
            }
        } finally {
            if (req != null) {
                remember(req);
            }
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private Request parse(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "localhost" : h.replaceFirst(":\\d+$", "");
        }
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String url = "http://" + host + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        Map<String, String> params = Request.newParams();
        Request.parseForm(uri.getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            Request.parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = Request.newParams();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        return new Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), url, host, path, params, headers);
    }

    private void sendJson(HttpExchange ex, Request req, int status, String json) throws IOException {
        send(ex, req, status, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void send(HttpExchange ex, Request req, int status, byte[] data, String type) throws IOException {
        req.status = status;
        ex.getResponseHeaders().set("Content-Type", type);
        if (req.method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------------------------------------------------------------- files and images

    private boolean serveFile(HttpExchange ex, Request req) throws IOException {
        StoredFile file = files.get(stripQuery(req.url));
        if (file == null) {
            File dir = filesDir();
            File onDisk = dir == null ? null : new File(dir, req.host + req.path);
            if (onDisk != null && onDisk.isFile()
                    && onDisk.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                file = new StoredFile(Files.readAllBytes(onDisk.toPath()), contentType(req.path));
            } else if (contentType(req.path).startsWith("image/")) {
                file = new StoredFile(placeholderPng(req.host + req.path), "image/png");
                files.put(stripQuery(req.url), file);
            } else {
                return false;
            }
        }
        byte[] data = file.data;
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        h.set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "-" + data.length + "\"");
        Matcher m = RANGE.matcher(String.valueOf(req.headers.get("Range")));
        if (m.matches() && Long.parseLong(m.group(1)) < data.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
            byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(ex, req, 206, part, file.type);
        } else {
            send(ex, req, 200, data, file.type);
        }
        return true;
    }

    /** A 64×64 PNG of one colour, the colour taken from the name so different URLs differ. */
    static byte[] placeholderPng(String name) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".bmp")) return "image/bmp";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=utf-8";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static final class StoredFile {
        final byte[] data;
        final String type;

        StoredFile(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    // ---------------------------------------------------------------- seed data and folders

    /**
     * This package's folder in the source tree (stubs/server/com/lorvovel/community/server):
     * -Dbackend.dir, else found from the working directory or the class folder upwards. Null when
     * not found.
     */
    static File sourceDir() {
        String set = System.getProperty("backend.dir");
        if (set != null) {
            return new File(set);
        }
        String rel = "stubs/server/com/lorvovel/community/server";
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")));
        try {
            starts.add(new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception | Error e) {
            // no code source: the working directory alone
        }
        for (File start : starts) {
            for (File d = start.getAbsoluteFile(); d != null; d = d.getParentFile()) {
                File candidate = new File(d, rel);
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static File filesDir() {
        File dir = sourceDir();
        return dir == null ? null : new File(dir, "files");
    }

    private JsonObject loadSeed() {
        try (InputStream in = openSeed()) {
            if (in == null) {
                System.out.println("[backend] seed.json not found, starting empty");
                return new JsonObject();
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in != null) {
            return in;
        }
        File dir = sourceDir();
        File f = dir == null ? null : new File(dir, "seed.json");
        return f != null && f.isFile() ? new FileInputStream(f) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private static String trimSlashes(String s) {
        return s.replaceAll("^/+|/+$", "");
    }

    /** Runs the stand-in alone: optional argument = port (default: a free one). */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        System.out.println(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }
}
