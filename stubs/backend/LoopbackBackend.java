// Stand-in for the maker's backend servers (city lookup, remote A/B config, risk uploads, offer
// switch and upload): one small HTTP server on loopback. It answers from what it is sent and from
// its data, and keeps every request it received so a run can read it back. Fixed host names in
// the code and in the shipped config reach it through the JVM's standard http.proxyHost and
// http.proxyPort settings, which start() sets; settings such as the risk URL can use baseUrl().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoopbackBackend {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final byte[] body;
        public final String remoteAddress;

        Received(String method, String host, String path, String query, byte[] body, String remoteAddress) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.remoteAddress = remoteAddress;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers one request with a body (JSON text). */
    public interface Route {
        String answer(LoopbackBackend backend, Received request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Received> received = new ArrayList<>();

    private LoopbackBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points plain HTTP to any host at it. */
    public static LoopbackBackend start() {
        try {
            LoopbackBackend backend = new LoopbackBackend();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            CityConfigRoutes.install(backend);
            RiskRoutes.install(backend);
            OfferRoutes.install(backend);
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestURI().getHost();
        if (host == null) host = exchange.getRequestHeaders().getFirst("Host");
        Received request = new Received(exchange.getRequestMethod(), host,
                exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body,
                exchange.getRemoteAddress().getAddress().getHostAddress());
        synchronized (this) {
            received.add(request);
        }
        Route route = routes.get(request.path);
        int status = 200;
        String answer;
        if (route == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no route\"}";
        } else {
            try {
                answer = route.answer(this, request);
            } catch (Exception e) {
                status = 500;
                answer = "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
