/*
 * Part of the stand-in for the game's servers: the network path to them. An HTTP proxy on
 * localhost that answers CONNECT by tunnelling to the server's TLS port, and the JVM's proxy
 * selector sends HTTPS to *.example hosts through it, so a client that keeps the URL's host (and
 * may drop ports, as the patcher's downloader does) reaches the stand-in.
 */
package com.callalin.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

final class StubTunnel {
    private StubTunnel() {
    }

    /** Starts the proxy in front of the TLS port and routes *.example HTTPS through it. */
    static void start(int tlsPort) throws IOException {
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, tlsPort), "stubserver-tunnel").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stubserver-proxy");
        accept.setDaemon(true);
        accept.start();

        ProxySelector direct = ProxySelector.getDefault();
        Proxy toStub = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), proxy.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    return Collections.singletonList(toStub);
                }
                return direct != null ? direct.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static void tunnel(Socket client, int tlsPort) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = c.getInputStream();
            // The CONNECT request: skip to the blank line that ends its headers.
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            OutputStream out = c.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread up = new Thread(() -> pump(in, server), "stubserver-tunnel-up");
            up.start();
            pump(server.getInputStream(), c);
            up.join();
        } catch (Exception ignored) {
            // the client or the server closed the connection
        }
    }

    private static void pump(InputStream from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed the connection
        }
    }
}
