// Stand-in for the app's server (NOT the real one): a small in-memory HTTP/HTTPS server for tests and manual runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP plumbing of the stand-in: starts the listeners, parses requests (query, form, multipart, JSON body),
 * serves stored media under /files/ and writes JSON replies. The API itself is in {@link Api}.
 *
 * Start with {@link #start()} (idempotent for the whole JVM) or run {@link #main} from the command line.
 * System properties: stubserver.keystore (default target/stub-keystore.jks), javax.net.ssl.trustStorePassword
 * (key store password, default changeit), stubserver.httpPort (80), stubserver.httpsPort (443),
 * stubserver.subjects (default stubs/server/subjects.json).
 */
public final class StubServer {

    /** Host under which stored media are handed out (mapped to 127.0.0.1 by stubs/hosts). */
    static final String FILE_BASE = "http://files.example/files/";

    /** 1x1 grey PNG served for the app's fixed default avatar URLs. */
    private static final byte[] DEFAULT_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYOXMmAAOaAcwPZWQaAAAAAElFTkSuQmCC");

    private static final Api API = new Api();

    /** Loopback address to listen on; the hosts file the client JVM gets maps every host name to it. */
    private static final String ADDRESS = System.getProperty("stubserver.address", "127.0.0.1");

    private StubServer() {
    }

    /** Starts HTTP on ADDRESS:80 and HTTPS on ADDRESS:443 once per JVM (guarded by a System property). */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        System.setProperty("stubserver.started", "true");
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-worker");
            t.setDaemon(true);
            return t;
        });
        int httpPort = Integer.getInteger("stubserver.httpPort", 80);
        int httpsPort = Integer.getInteger("stubserver.httpsPort", 443);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, httpPort), 50);
            http.createContext("/", StubServer::handle);
            http.setExecutor(pool);
            startDaemon(http);
        } catch (Exception e) {
            System.err.println("stubserver: http on port " + httpPort + " not started: " + e);
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::handle);
            https.setExecutor(pool);
            startDaemon(https);
        } catch (Exception e) {
            System.err.println("stubserver: https on port " + httpsPort + " not started: " + e);
        }
    }

    /** Starts the server and blocks (manual runs). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stubserver: listening on " + ADDRESS + " (http " + Integer.getInteger("stubserver.httpPort", 80)
                + ", https " + Integer.getInteger("stubserver.httpsPort", 443) + ")");
        Thread.currentThread().join();
    }

    /** The JDK's dispatcher thread inherits the daemon flag of the thread that calls start(). */
    private static void startDaemon(HttpServer server) throws InterruptedException {
        Thread t = new Thread(server::start, "stubserver-start");
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", "target/stub-keystore.jks");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = null;
        Exception first = null;
        for (String type : new String[] {"PKCS12", "JKS"}) {
            try (InputStream in = new FileInputStream(path)) {
                ks = KeyStore.getInstance(type);
                ks.load(in, pass);
                break;
            } catch (Exception e) {
                ks = null;
                if (first == null) {
                    first = e;
                }
            }
        }
        if (ks == null) {
            throw new IllegalStateException("cannot load key store " + path, first);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------------------------------ requests

    /** An uploaded file part. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request: path, text parameters (query plus body), file parts, caller uid. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String uidHeader;

        String str(String name) {
            return params.get(name);
        }

        int num(String name, int def) {
            return toInt(str(name), def);
        }

        /** The caller: header uid, else a uid parameter; 0 when absent or not a number. */
        int uid() {
            int u = toInt(uidHeader, 0);
            return u > 0 ? u : Math.max(0, num("uid", 0));
        }
    }

    static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Api.Media m = API.media(path.substring("/files/".length()));
                if (m == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, m.contentType, m.data);
                }
                return;
            }
            if (path.endsWith("/head.png") || path.endsWith("/default_avatar.jpg")) {
                send(ex, 200, "image/png", DEFAULT_PNG);
                return;
            }
            Req r = parse(ex);
            Object reply;
            int status = 200;
            try {
                reply = API.dispatch(r);
                if (reply == null) {
                    status = 404;
                    reply = Api.fail("接口不存在: " + path);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = Api.fail("服务器错误: " + e);
            }
            send(ex, status, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        toJson(Api.fail("服务器错误: " + t)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the connection is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws java.io.IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.uidHeader = ex.getRequestHeaders().getFirst("uid");
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return r;
        }
        if (lower.startsWith("multipart/")) {
            Matcher m = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1) != null ? m.group(1) : m.group(2), r);
            }
        } else if (lower.contains("json")) {
            Object o = parseJson(new String(body, StandardCharsets.UTF_8));
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    Object v = e.getValue();
                    r.params.put(String.valueOf(e.getKey()), v instanceof String ? (String) v : toJson(v));
                }
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    static void parseUrlEncoded(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern DISPOSITION_PARAM =
            Pattern.compile("(?i);\\s*(name|filename)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]*))");

    /** Binary-safe multipart/form-data parser: text parts go to params, parts with a filename to files. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        byte[] blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int after = pos + first.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                break; // closing delimiter
            }
            int lineEnd = indexOf(body, crlf, after);
            if (lineEnd < 0) {
                break;
            }
            int headEnd = indexOf(body, blank, lineEnd);
            if (headEnd < 0) {
                break;
            }
            String headers = headEnd == lineEnd ? ""
                    : new String(body, lineEnd + 2, headEnd - lineEnd - 2, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int end = indexOf(body, next, dataStart);
            if (end < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, end);
            String name = null;
            String filename = null;
            String ctype = null;
            for (String h : headers.split("\r\n")) {
                int colon = h.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String hn = h.substring(0, colon).trim().toLowerCase();
                String hv = h.substring(colon + 1).trim();
                if (hn.equals("content-disposition")) {
                    Matcher m = DISPOSITION_PARAM.matcher(hv);
                    while (m.find()) {
                        String v = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3);
                        if (m.group(1).equalsIgnoreCase("name")) {
                            name = v;
                        } else {
                            filename = v;
                        }
                    }
                } else if (hn.equals("content-type")) {
                    ctype = hv;
                }
            }
            if (name != null) {
                if (filename == null) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                } else if (data.length > 0 || !filename.isEmpty()) {
                    r.files.put(name, new Part(filename, ctype, data));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------ JSON

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(o, sb);
        return sb.toString();
    }

    private static void writeJson(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean firstEntry = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!firstEntry) {
                    sb.append(',');
                }
                firstEntry = false;
                writeString(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean firstItem = true;
            for (Object item : (List<?>) o) {
                if (!firstItem) {
                    sb.append(',');
                }
                firstItem = false;
                writeJson(item, sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            writeString(o.toString(), sb);
        }
    }

    private static void writeString(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** Minimal JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static Object parseJson(String s) {
        int[] pos = {0};
        Object v = readValue(s, pos);
        skipWs(s, pos);
        if (pos[0] != s.length()) {
            throw new IllegalArgumentException("trailing text in JSON at " + pos[0]);
        }
        return v;
    }

    private static void skipWs(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
            p[0]++;
        }
    }

    private static Object readValue(String s, int[] p) {
        skipWs(s, p);
        if (p[0] >= s.length()) {
            throw new IllegalArgumentException("unexpected end of JSON");
        }
        char c = s.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            p[0]++;
            skipWs(s, p);
            if (s.charAt(p[0]) == '}') {
                p[0]++;
                return m;
            }
            while (true) {
                skipWs(s, p);
                String key = (String) readValue(s, p);
                skipWs(s, p);
                expect(s, p, ':');
                m.put(key, readValue(s, p));
                skipWs(s, p);
                if (s.charAt(p[0]) == ',') {
                    p[0]++;
                } else {
                    expect(s, p, '}');
                    return m;
                }
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++;
            skipWs(s, p);
            if (s.charAt(p[0]) == ']') {
                p[0]++;
                return l;
            }
            while (true) {
                l.add(readValue(s, p));
                skipWs(s, p);
                if (s.charAt(p[0]) == ',') {
                    p[0]++;
                } else {
                    expect(s, p, ']');
                    return l;
                }
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            p[0]++;
            while (true) {
                char ch = s.charAt(p[0]++);
                if (ch == '"') {
                    return sb.toString();
                }
                if (ch == '\\') {
                    char esc = s.charAt(p[0]++);
                    switch (esc) {
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                        default: sb.append(esc);
                    }
                } else {
                    sb.append(ch);
                }
            }
        }
        for (String lit : new String[] {"true", "false", "null"}) {
            if (s.startsWith(lit, p[0])) {
                p[0] += lit.length();
                return lit.equals("null") ? null : Boolean.valueOf(lit);
            }
        }
        int start = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) {
            p[0]++;
        }
        String num = s.substring(start, p[0]);
        if (num.isEmpty()) {
            throw new IllegalArgumentException("bad JSON at " + start);
        }
        if (num.matches("-?\\d+")) {
            return Long.parseLong(num);
        }
        return Double.parseDouble(num);
    }

    private static void expect(String s, int[] p, char c) {
        if (p[0] >= s.length() || s.charAt(p[0]) != c) {
            throw new IllegalArgumentException("expected '" + c + "' in JSON at " + p[0]);
        }
        p[0]++;
    }
}
