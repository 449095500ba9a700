/* Stand-in for the app's own backend, which cannot be had: a JDK-only HTTP server on this machine (see below). */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's own backend, which cannot be had: a small JDK-only HTTP server on
 * 127.0.0.1:8765 serving the poster, background and sticker lists, the poster templates and their
 * images from the files in stubs/backend/data (JSON + placeholder PNGs). The JSON keys are the ones
 * the app's model classes annotate.
 *
 * GET /api/posters?key&page[&cat_id][&ratio]   {"data":[category...]}        (cat_id 0 / ratio "0": all)
 * GET /api/backgrounds?key&page                {"thumbnail_bg":[category...]}
 * GET /api/stickers?key&page                   {"thumbnail_stiker":[category...]}
 * GET /api/template?key&post_id                one template (post_id, cat_id, ..., text_info, sticker_info)
 * GET /upload/...                              the image files
 * Lists come PAGE_SIZE categories a page (page 1 first); their image paths are made absolute from
 * the address the request came to. A template keeps its paths relative, as the editor reads them.
 * A wrong key (data/key.txt) answers 401, an unknown template 404, a bad argument 400, each
 * {"error":"true","message":...}.
 *
 * Tests and the README's start call {@link #start()}; {@code java stubs/backend/java/backend/BackendStub.java}
 * runs it alone from the repository root.
 */
public final class BackendStub {
    public static final int PORT = 8765;
    static final int PAGE_SIZE = 20;
    private static HttpServer server;
    private static File data;
    private static String key;

    private BackendStub() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/ serving " + data);
        Thread.currentThread().join();
    }

    /** Starts the server once; returns at once if it (or another copy of it) already serves the port. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            data = findData();
            key = new String(Files.readAllBytes(new File(data, "key.txt").toPath()), StandardCharsets.UTF_8).trim();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", BackendStub::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            if (!answering()) {
                throw new IllegalStateException("port " + PORT + " is taken by something else", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File findData() {
        String[] places = {System.getProperty("backend.data", ""), "stubs/backend/data", "../stubs/backend/data"};
        for (String place : places) {
            if (!place.isEmpty() && new File(place, "key.txt").isFile()) {
                return new File(place).getAbsoluteFile();
            }
        }
        throw new IllegalStateException("stubs/backend/data not found from " + new File("").getAbsolutePath());
    }

    private static boolean answering() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/stickers?key=&page=1").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            return c.getResponseCode() == 401;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/upload/")) {
                sendFile(exchange, path);
            } else if (!path.startsWith("/api/")) {
                error(exchange, 404, "Unknown path " + path);
            } else if (!key.equals(query.get("key"))) {
                error(exchange, 401, "Invalid key");
            } else if (path.equals("/api/template")) {
                template(exchange, intArg(query, "post_id", null));
            } else if (path.equals("/api/posters")) {
                posters(exchange, intArg(query, "page", null), intArg(query, "cat_id", 0),
                        query.getOrDefault("ratio", "0"));
            } else if (path.equals("/api/backgrounds")) {
                list(exchange, "thumbnail_bg", read("backgrounds.json", "thumbnail_bg"), intArg(query, "page", null), true);
            } else if (path.equals("/api/stickers")) {
                list(exchange, "thumbnail_stiker", read("stickers.json", "thumbnail_stiker"), intArg(query, "page", null), true);
            } else {
                error(exchange, 404, "Unknown path " + path);
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        } catch (RuntimeException e) {
            error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void posters(HttpExchange exchange, int page, int catId, String ratio) throws IOException {
        List<Object> categories = new ArrayList<>();
        for (Object item : read("posters.json", "data")) {
            Map<String, Object> category = map(item);
            if (catId != 0 && !String.valueOf(catId).equals(category.get("cat_id"))) {
                continue;
            }
            if (!"0".equals(ratio)) {
                List<Object> posters = new ArrayList<>();
                for (Object poster : (List<?>) category.get("poster_list")) {
                    if (ratio.equals(map(poster).get("ratio"))) {
                        posters.add(poster);
                    }
                }
                if (posters.isEmpty()) {
                    continue;
                }
                category.put("poster_list", posters);
            }
            categories.add(category);
        }
        list(exchange, "data", categories, page, false);
    }

    /** One page of a list; withStatus adds the "error"/"message" pair Background and Sticker carry. */
    private static void list(HttpExchange exchange, String listKey, List<Object> all, int page, boolean withStatus) throws IOException {
        if (page < 1) {
            throw new IllegalArgumentException("page starts at 1");
        }
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(listKey, new ArrayList<>(all.subList(from, to)));
        if (withStatus) {
            answer.put("error", "false");
            answer.put("message", "");
        }
        String base = "http://" + host(exchange) + "/";
        send(exchange, 200, Json.write(absolute(answer, base)));
    }

    private static void template(HttpExchange exchange, int postId) throws IOException {
        for (Object item : read("templates.json", "templates")) {
            if (((Number) map(item).get("post_id")).intValue() == postId) {
                send(exchange, 200, Json.write(item));
                return;
            }
        }
        error(exchange, 404, "Template not found");
    }

    /** The host:port the request was sent to (its Host header, else the socket's address). */
    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && !host.isEmpty()) {
            return host;
        }
        InetSocketAddress local = exchange.getLocalAddress();
        return local.getAddress().getHostAddress() + ":" + local.getPort();
    }

    /** A copy of value with every string naming a data file ("upload/...") turned into base + path. */
    private static Object absolute(Object value, String base) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put((String) e.getKey(), absolute(e.getValue(), base));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<?>) value) {
                copy.add(absolute(o, base));
            }
            return copy;
        }
        if (value instanceof String && ((String) value).startsWith("upload/")) {
            return base + value;
        }
        return value;
    }

    private static void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(data, path.substring(1)).getCanonicalFile();
        if (!file.getPath().startsWith(new File(data, "upload").getCanonicalPath() + File.separator) || !file.isFile()) {
            error(exchange, 404, "No file " + path);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", "true");
        answer.put("message", message);
        send(exchange, code, Json.write(answer));
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The list under listKey in a data file, read afresh on every request. */
    @SuppressWarnings("unchecked")
    private static List<Object> read(String file, String listKey) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        return (List<Object>) map(Json.parse(text)).get(listKey);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static int intArg(Map<String, String> query, String name, Integer fallback) {
        String value = query.get(name);
        if (value == null && fallback != null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad or missing " + name);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** Just enough JSON for the data files: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) {
                throw new IllegalStateException("trailing text at " + p.i);
            }
            return value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    space();
                    String name = string();
                    space();
                    expect(':');
                    m.put(name, value());
                    space();
                } while (s.charAt(i++) == ',');
                check(s.charAt(i - 1) == '}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                check(s.charAt(i - 1) == ']');
                return l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            check(i > start);
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Number) Long.valueOf(number) : (Number) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void expect(char c) {
            check(s.charAt(i++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalStateException("bad JSON at " + i);
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
