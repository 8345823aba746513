package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on 127.0.0.1 that answers the
 * endpoints the app's Retrofit services call from its own in-memory state. Each area of the app adds its
 * endpoints in its own *Endpoints class, registered in the constructor.
 */
public class BackendServer {
    /** The port that the app's assets/api.properties points at. */
    public static final int PORT = 18080;
    private static final String LIVE = "stubs.backend.live";
    private static BackendServer running;

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;
    public final BackendState state = new BackendState();

    /** Answers one call: the data of a success envelope, a Raw text, or an ApiError thrown. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A failure answered as {"code": code, "message": message}. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope. */
    public static class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        new CoreEndpoints(this);
        new ProfileEndpoints(this);
        new LoginEndpoints(this);
        new HomeEndpoints(this);
        new StreamEndpoints(this);
        new ConfigEndpoints(this);
        new SplashEndpoints(this);
        server.start();
    }

    /**
     * Starts the server and returns it. Robolectric loads these classes once per sandbox, so the HttpServer
     * serving the port is kept in a system property (a JDK class, the same in every sandbox): a server of
     * another sandbox is stopped and this one's takes the port.
     */
    public static synchronized BackendServer start() {
        Object live = System.getProperties().get(LIVE);
        if (running == null || live != running.server) {
            if (live instanceof HttpServer) {
                ((HttpServer) live).stop(0);
            }
            try {
                running = new BackendServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(LIVE, running.server);
        }
        return running;
    }

    /** Forgets all state: users, sessions, codes and everything the endpoints hold. */
    public BackendServer reset() {
        state.reset();
        return this;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String text;
        int status = 200;
        try {
            Handler handler = routes.get(path);
            if (handler == null) {
                status = 404;
                text = error(404, "no such endpoint: " + path);
            } else {
                Object result = handler.handle(new Call(exchange, readAll(exchange.getRequestBody())));
                if (result instanceof Raw) {
                    text = ((Raw) result).text;
                } else {
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("code", 0);
                    envelope.addProperty("message", "");
                    envelope.add("data", gson.toJsonTree(result));
                    text = envelope.toString();
                }
            }
        } catch (ApiError e) {
            text = error(e.code, e.getMessage());
        } catch (Exception e) {
            status = 500;
            text = error(500, String.valueOf(e));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        return envelope.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its query, form or JSON fields, its headers and its body. */
    public class Call {
        public final HttpExchange exchange;
        public final byte[] body;
        private final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange, byte[] body) throws IOException {
            this.exchange = exchange;
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text);
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The value of a required field; its absence is answered with code 400. */
        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "missing " + name);
            }
            return value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in user of the call's session; no session is answered with code 401. */
        public JsonObject user() {
            JsonObject user = state.userBySid(header("sid"));
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }
}
