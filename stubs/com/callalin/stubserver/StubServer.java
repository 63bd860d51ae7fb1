/*
 * Stand-in for the game's servers (the hosts NXPDefaultApplicationConfig names): one plain HTTP
 * server on localhost that answers the requests the SDK's jobs send, in the encodings the SDK's own
 * request and response classes use. It is not a rebuild of any server: each part registers the
 * routes its jobs reach (in its own *Routes class beside this one), and every request is kept so a
 * test can read back what arrived.
 */
package com.callalin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** One request as it arrived. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Call(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers, e.g. an upload's ETag. */
        public final Map<String, String> headers = new ConcurrentHashMap<>();

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers the calls of one route. */
    public interface Route {
        Answer answer(Call call) throws Exception;
    }

    private static StubServer running;

    private final HttpServer server;
    private HttpsServer httpsServer;
    private SSLContext tls;
    private HostnameVerifier exampleHosts;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The running server, started on a free loopback port on first use. */
    public static synchronized StubServer get() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** http://127.0.0.1:port, with no slash at the end. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * https://127.0.0.1:port, the same routes over TLS (started on first use), for clients that
     * only speak HTTPS. This JVM's default HTTPS connections then trust the server's certificate,
     * and reach it under any https://name.example host too (StubTunnel).
     */
    public synchronized String httpsUrl() {
        try {
            if (httpsServer == null) {
                tls = StubTls.create();
                httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
                httpsServer.setExecutor(Executors.newCachedThreadPool());
                httpsServer.createContext("/", this::handle);
                httpsServer.start();
                StubTunnel.start(httpsServer.getAddress().getPort());
            }
            // set on every call: the Android host resets these defaults between tests
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
            if (verifier != exampleHosts) {
                exampleHosts = (host, session) -> host.endsWith(".example") || verifier.verify(host, session);
                HttpsURLConnection.setDefaultHostnameVerifier(exampleHosts);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return "https://127.0.0.1:" + httpsServer.getAddress().getPort();
    }

    /** Answers every path that starts with the prefix; the longest prefix wins. */
    public StubServer route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
        return this;
    }

    /** Every request so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public void clearCalls() {
        calls.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), read(exchange.getRequestBody()));
        calls.add(call);
        Route route = null;
        String best = null;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (call.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                best = e.getKey();
                route = e.getValue();
            }
        }
        Answer answer;
        try {
            answer = route == null ? new Answer(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8))
                    : route.answer(call);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        // No connection is kept for the next call: the clients' pools would otherwise reuse one this
        // server has closed after its idle time.
        exchange.getResponseHeaders().set("Connection", "close");
        answer.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** The bytes as lower-case hex (a digest as the servers write it). */
    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
