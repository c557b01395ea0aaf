// The local stand-in for the app's web API (stubs/), for local runs and tests. Not the real service.
// Serves, routed by the Host header, over http (127.0.0.1:80) and https (127.0.0.1:443):
//   api.bgm.tv           the JSON API, backed by Store (state in memory, loaded from stubs/data.json)
//   bgm.tv               one-line HTML pages naming the requested path
//   *.../update.php      the update description from data.json; *.apk a small generated package
//   any *.jpg/png/gif    a generated solid-colour PNG placeholder
// Errors are HTTP 200 with {"code":N}; every body is a single line.
// Usage: java -cp <classes> stub.StubServer <data.json> [-Dstub.http.port=80 -Dstub.https.port=443
//        -Dstub.keystore=<p12> -Dstub.keystore.password=changeit]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {
    private static final String JSON = "application/json; charset=utf-8";
    private final Store store;
    private final Map<String, byte[]> generated = new ConcurrentHashMap<>();

    private StubServer(Store store) { this.store = store; }

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/data.json");
        Store store = new Store(Store.map(Json.parse(Files.readString(data, StandardCharsets.UTF_8))));
        StubServer handler = new StubServer(store);
        var pool = Executors.newCachedThreadPool();
        int httpPort = Integer.getInteger("stub.http.port", 80);
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        String keystore = System.getProperty("stub.keystore", "stubs/.work/stub.p12");

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", handler);
        http.setExecutor(pool);
        http.start();
        log("http on 127.0.0.1:" + httpPort + ", data " + data);

        if (httpsPort > 0 && Files.exists(Path.of(keystore))) {
            char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();
            log("https on 127.0.0.1:" + httpsPort + ", keystore " + keystore);
        } else {
            log("no https: keystore " + keystore + " missing or port 0");
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = hostOf(ex);
        String path = ex.getRequestURI().getRawPath();
        String lower = path.toLowerCase(Locale.ROOT);
        try {
            if (host.equals("api.bgm.tv")) api(ex, path);
            else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif"))
                send(ex, 200, "image/png", generated.computeIfAbsent("png:" + path, k -> png(path)));
            else if (lower.endsWith("/update.php")) json(ex, store.update());
            else if (lower.endsWith(".apk"))
                send(ex, 200, "application/vnd.android.package-archive", generated.computeIfAbsent("apk:" + path, k -> apk(path)));
            else page(ex, host, path);
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + ": " + e);
            send(ex, 500, JSON, "{\"code\":500}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- api.bgm.tv

    private void api(HttpExchange ex, String rawPath) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] p = rawPath.replaceAll("^/+|/+$", "").split("/+");
        for (int k = 0; k < p.length; k++) p[k] = urlDecode(p[k]);
        String route = String.join("/", p);
        int id = p.length > 1 ? Store.parseInt(p[1], -1) : -1;

        if (route.equals("auth")) { auth(ex, form); return; }
        if (route.equals("calendar")) { json(ex, store.calendar()); return; }
        if (p[0].equals("search") && p.length == 3 && p[1].equals("subject")) {
            List<Object> hits = store.search(p[2], Store.parseInt(query.getOrDefault("type", "0"), 0),
                Store.parseInt(query.getOrDefault("start", "0"), 0), Store.parseInt(query.getOrDefault("max_results", "20"), 20));
            json(ex, hits.isEmpty() ? Store.obj("code", 404, "results", 0, "list", hits) : Store.obj("results", hits.size(), "list", hits));
            return;
        }
        if (p[0].equals("user") && p.length == 2) { orCode(ex, store.userJson(id), 404); return; }
        if (p[0].equals("user") && p.length == 3 && p[2].equals("collection")) { json(ex, store.watching(id)); return; }
        if (p[0].equals("subject") && p.length == 2) { orCode(ex, store.subject(id, query.get("responseGroup")), 404); return; }
        if (p[0].equals("subject") && p.length == 3 && p[2].equals("ep")) { orCode(ex, store.subjectEps(id), 404); return; }

        // everything below needs a valid auth token (query parameter, or a form field as a fallback)
        boolean authed = route.equals("notify/count") || (p[0].equals("user") && p.length == 3 && p[2].equals("progress"))
            || p[0].equals("collection") || p[0].equals("ep") || route.matches("subject/[^/]+/update/watched_eps");
        if (!authed) { code(ex, 404); return; }
        Integer uid = store.userForToken(query.containsKey("auth") ? query.get("auth") : form.get("auth"));
        if (uid == null) { code(ex, 401); return; }

        if (route.equals("notify/count")) json(ex, Store.obj("count", store.notifyCount(uid)));
        else if (p[0].equals("user")) json(ex, store.progress(id, Store.parseInt(query.getOrDefault("subject_id", ""), -1)));
        else if (p[0].equals("collection") && p.length == 2) orCode(ex, store.collection(uid, id), 400);
        else if (p[0].equals("collection") && p.length == 3 && (p[2].equals("update") || p[2].equals("create")))
            orCode(ex, store.hasSubject(id) ? store.saveCollection(uid, id, form) : null, 404);
        else if (p[0].equals("ep") && p.length == 4 && p[2].equals("status")) code(ex, store.setEpStatus(uid, id, p[3]));
        else if (p[0].equals("subject")) code(ex, store.watchedEps(uid, id, Store.parseInt(form.getOrDefault("watched_eps", query.get("watched_eps")), 0)));
        else code(ex, 404);
    }

    /** Form fields username/password, else HTTP Basic; with neither, a 401 challenge so that Basic gets sent. */
    private void auth(HttpExchange ex, Map<String, String> form) throws IOException {
        String name = form.get("username"), password = form.get("password");
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (name == null && header == null) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"api\"");
            send(ex, 401, JSON, "{\"code\":401}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (name == null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon >= 0) { name = pair.substring(0, colon); password = pair.substring(colon + 1); }
            } catch (IllegalArgumentException ignored) { /* bad base64: wrong credentials */ }
        }
        Map<String, Object> user = store.login(name, password);
        log("login " + name + (user == null ? " refused" : " -> user " + user.get("id")));
        orCode(ex, user, 401);
    }

    // ---- other hosts

    private void page(HttpExchange ex, String host, String path) throws IOException {
        String shown = (host.equals("bgm.tv") ? "" : host) + urlDecode(path).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<html><head><meta charset=\"utf-8\"><title>page " + shown + "</title></head><body><h1>page " + shown
            + "</h1><p>Local stand-in page.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid-colour PNG; the colour comes from the path, squares for people, portrait covers otherwise. */
    static byte[] png(String path) {
        boolean square = path.contains("/user/") || path.contains("/crt/") || path.contains("/person/");
        int w = square ? 96 : 120, h = square ? 96 : 168, hash = path.hashCode();
        byte[] rgb = {(byte) (96 + (hash & 0x7f)), (byte) (96 + ((hash >> 8) & 0x7f)), (byte) (96 + ((hash >> 16) & 0x7f))};
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) System.arraycopy(rgb, 0, raw, y * (1 + 3 * w) + 1 + 3 * x, 3);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A small zip archive standing in for the update package. */
    static byte[] apk(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder update package " + path + " served by the local API stand-in.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers

    private static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) return "api.bgm.tv";
        host = host.trim().toLowerCase(Locale.ROOT);
        int colon = host.lastIndexOf(':');
        if (colon > 0 && !host.endsWith("]")) host = host.substring(0, colon);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** Parses a=b&c=d; names and values are URL-decoded leniently (a body that was never encoded stays as it is). */
    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isBlank()) return m;
        for (String pair : s.trim().split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
        return m;
    }

    /** Like URLDecoder.decode, but a '%' not followed by two hex digits is kept as it is. */
    static String urlDecode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '+') b.write(' ');
            else if (c == '%' && k + 2 < s.length() && hex(s.charAt(k + 1)) >= 0 && hex(s.charAt(k + 2)) >= 0) {
                b.write(hex(s.charAt(k + 1)) * 16 + hex(s.charAt(k + 2)));
                k += 2;
            } else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) { return Character.digit(c, 16); }

    private void orCode(HttpExchange ex, Object body, int code) throws IOException {
        if (body == null) code(ex, code); else json(ex, body);
    }

    private void code(HttpExchange ex, int code) throws IOException { json(ex, Store.obj("code", code)); }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, JSON, Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        log(ex.getRequestMethod() + " " + hostOf(ex) + ex.getRequestURI() + " -> " + status + " " + body.length + "b");
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private static void log(String line) {
        System.out.println(java.time.LocalTime.now().withNano(0) + " " + line);
        System.out.flush();
    }
}
