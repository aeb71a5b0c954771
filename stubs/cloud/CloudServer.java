// Stand-in for the restaurant cloud (accounts, master data, uploads, reports, messages, updates),
// a server of the program's maker that can't be had: an HTTP server on this machine's loopback.
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Answers the cloud paths the program calls, each family of paths in a class of its own (listed in
 * {@link #FAMILIES}), on the store of {@link CloudStore}.
 *
 * <p>Requests come as JSON, gzipped or plain (a gzipped body carries Data-Length), or as a query
 * string; the session is the sessionId argument or the IRSSID cookie. Replies are plain JSON in the
 * envelope both of the program's parsers read: success/errorCode/errorMsg and code/message, with
 * the data under "data". A request without a live session gets code 2000, which makes the program
 * log in again.
 */
public final class CloudServer {

    /** The families of paths; a new family is one class more here. */
    static final Family[] FAMILIES = {new AccountPaths(), new MasterDataPaths(), new UploadPaths(), new ReportPaths(),
            new OfficePaths(), new MemberPaths(), new CrmPaths(),
            new OrderPaths(), new CouponPaths(), new PayGatewayPaths(), new InvoicePaths()};

    /** One family of paths: it registers its handlers on the server. */
    interface Family {
        void register(CloudServer server);
    }

    /**
     * A reply whose entries stand beside the envelope's (a caller that reads its fields at the
     * top of the reply, e.g. the update check); its "data" entry, if any, is the reply's data.
     */
    static final class Top extends LinkedHashMap<String, Object> {
    }

    /** A page of HTML, as a browser opens it. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** A file, as a download takes it. */
    static final class Bytes {
        final byte[] bytes;

        Bytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /** One path's work: the reply's data (null for none) or a {@link CloudError}. */
    interface Handler {
        Object handle(Call call);
    }

    /** A refused request: its code and message go in the reply's envelope. */
    static final class CloudError extends RuntimeException {
        final int code;

        CloudError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, its arguments and the account of its session (null before a login). */
    static final class Call {
        final String path;
        final JsonObject args;
        final String user;
        final CloudStore store;
        /** The host (and port) the caller reached the stand-in at. */
        String host;
        String cookie;

        Call(String path, JsonObject args, String user, CloudStore store) {
            this.path = path;
            this.args = args;
            this.user = user;
            this.store = store;
        }

        String string(String name) {
            JsonElement value = args.get(name);
            return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        long number(String name) {
            try {
                return Long.parseLong(string(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final Gson GSON = new Gson();

    final CloudStore store;
    final HttpServer http;
    final Map<String, Handler> paths = new LinkedHashMap<>();
    final Map<String, Handler> prefixes = new LinkedHashMap<>();
    final Map<String, Boolean> open = new LinkedHashMap<>();
    /** Prints each request's path and the code answered. */
    public boolean log;

    CloudServer(CloudStore store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        for (Family family : FAMILIES) {
            family.register(this);
        }
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
    }

    /** A path that needs a logged-in session. */
    void on(String path, Handler handler) {
        paths.put(path, handler);
    }

    /** A path that answers without a session (the login). */
    void onOpen(String path, Handler handler) {
        paths.put(path, handler);
        open.put(path, true);
    }

    /** Paths that end in a value of the caller's (e.g. ".../auth-status/POS_TIME"). */
    void onPrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** Starts the stand-in on this machine's loopback; port 0 takes a free port. */
    public static CloudServer start(File dataFile, File storeDir, int port) throws IOException {
        CloudServer server = new CloudServer(new CloudStore(dataFile, storeDir), port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public CloudStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: the data file, the store folder, the port (default 8089). */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: cloud.CloudServer DATA_FILE STORE_FOLDER [PORT]");
            System.exit(2);
        }
        // the cloud keeps its shops' time, GMT+8, as the program's clock and receipts do
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08:00"));
        CloudServer server = start(new File(args[0]), new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 8089);
        server.log = true;
        System.out.println("cloud stand-in on http://127.0.0.1:" + server.port() + " data " + args[0] + " store " + args[1]);
    }

    final void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        String cookie = null;
        try {
            JsonObject args = readArgs(exchange);
            Handler handler = paths.get(path);
            if (handler == null) {
                for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        handler = entry.getValue();
                    }
                }
            }
            if (handler == null) {
                throw new CloudError(404, "no such path " + path);
            }
            String session = sessionOf(exchange, args);
            String user = store.userOf(session);
            if (user == null && !open.containsKey(path)) {
                throw new CloudError(2000, "请重新登录");
            }
            Call call = new Call(path, args, user, store);
            call.host = exchange.getRequestHeaders().getFirst("Host");
            Object data = handler.handle(call);
            cookie = call.cookie;
            if (data instanceof Page) {
                send(exchange, "text/html; charset=utf-8", ((Page) data).html.getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            if (data instanceof Bytes) {
                send(exchange, "application/octet-stream", ((Bytes) data).bytes, null);
                return;
            }
            reply.put("success", true);
            reply.put("status", true);
            reply.put("errorCode", 0);
            reply.put("errorMsg", "");
            reply.put("code", 200);
            reply.put("message", "");
            if (data instanceof Top) {
                reply.putAll((Top) data);
            } else {
                reply.put("data", data);
            }
        } catch (CloudError error) {
            reply.put("success", false);
            reply.put("status", false);
            reply.put("errorCode", error.code);
            reply.put("errorMsg", error.getMessage());
            reply.put("code", error.code);
            reply.put("message", error.getMessage());
        } catch (RuntimeException error) {
            error.printStackTrace();
            reply.put("success", false);
            reply.put("status", false);
            reply.put("errorCode", 500);
            reply.put("errorMsg", String.valueOf(error));
            reply.put("code", 500);
            reply.put("message", String.valueOf(error));
        }
        if (log) {
            System.out.println(path + " -> " + reply.get("code"));
        }
        send(exchange, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), cookie);
    }

    static void send(HttpExchange exchange, String type, byte[] body, String cookie) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "IRSSID=" + cookie + "; Path=/");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON body (gzipped or not), or else the query string and form fields, as one object. */
    static JsonObject readArgs(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject args = new JsonObject();
        if (text.startsWith("{")) {
            args = JsonParser.parseString(text).getAsJsonObject();
        } else if (text.startsWith("[")) {
            // a JSON array as the body (a signed upload's): kept as sent
            args.addProperty("body", text);
        } else if (!text.isEmpty()) {
            readForm(text, args);
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query, args);
        }
        return args;
    }

    static void readForm(String text, JsonObject args) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                args.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String sessionOf(HttpExchange exchange, JsonObject args) {
        JsonElement id = args.get("sessionId");
        if (id != null && id.isJsonPrimitive() && !id.getAsString().isEmpty() && !"null".equals(id.getAsString())) {
            return id.getAsString();
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith("IRSSID=")) {
                    return cookie.substring(7);
                }
            }
        }
        return null;
    }
}
