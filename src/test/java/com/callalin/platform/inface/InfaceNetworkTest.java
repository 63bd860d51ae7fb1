/*
 * Sends the SDK's network requests, and the livestream's HTTP client and web socket, to StubServer
 * and checks what the server records. setUp routes every /inface/ path to an echo of method and
 * body and clears earlier calls. infaceCalls() keeps only this test's paths, because other
 * services may call the same server while the test runs.
 */
package com.callalin.platform.inface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.platform.inface.livestream.NXPHttpClientAndroid;
import com.callalin.platform.inface.livestream.NXPWebSocketAndroid;
import com.callalin.platform.inface.network.NXPRequest;
import com.callalin.platform.inface.network.NXPRequestKtKt;
import com.callalin.stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfaceNetworkTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.get();
        // The route's reply is the method, a space and the body text, so an empty body ends in a
        // bare space.
        server.route("/inface/", call -> StubServer.Answer.json("{\"echo\":\"" + call.method + " " + call.bodyText() + "\"}"));
        server.clearCalls();
    }

    /** The calls of this test's routes; other parts' services may call the server meanwhile. */
    private List<StubServer.Call> infaceCalls() {
        List<StubServer.Call> calls = new ArrayList<>();
        for (StubServer.Call call : server.calls()) {
            if (call.path.startsWith("/inface/")) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** An NXPRequest goes out over the SDK's OkHttp client with its method, headers and body. */
    @Test
    public void requestReachesServerWithHeadersAndBody() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Stream", "s1");
        // The request takes the URL, method, headers and body, in that order.
        NXPRequest request = new NXPRequest(server.url() + "/inface/subscribe", "POST", headers, "{\"a\":1}");

        // The try-with-resources block closes the response and releases its connection.
        try (Response response = NXPRequestKtKt.asOKHttpCall(request).execute()) {
            assertEquals(200, response.code());
            assertEquals("{\"echo\":\"POST {\"a\":1}\"}", response.body().string());
        }

        StubServer.Call call = infaceCalls().get(0);
        assertEquals("/inface/subscribe", call.path);
        // Header names are looked up in the form the server records them, here "X-stream" and
        // "Content-type".
        assertEquals("s1", call.headers.get("X-stream").get(0));
        // No Content-Type header was given, so the request defaults to JSON.
        assertTrue(call.headers.get("Content-type").get(0).startsWith("application/json"));
    }

    /** A GET carries no body, and a Content-Type header replaces the JSON default. */
    @Test
    public void getSendsNoBodyAndContentTypeHeaderWins() throws Exception {
        // The body passed with a GET is dropped: the echo ends after "GET " and the recorded body
        // has length 0.
        NXPRequest get = new NXPRequest(server.url() + "/inface/list", "GET", null, "{\"ignored\":true}");
        try (Response response = NXPRequestKtKt.asOKHttpCall(get).execute()) {
            assertEquals("{\"echo\":\"GET \"}", response.body().string());
        }

        HashMap<String, String> headers = new HashMap<>();
        // A lower-case "content-type" header still replaces the JSON default.
        headers.put("content-type", "text/plain");
        NXPRequest post = new NXPRequest(server.url() + "/inface/text", "POST", headers, "hi");
        // The response is closed at once; only the recorded call is checked.
        NXPRequestKtKt.asOKHttpCall(post).execute().close();

        List<StubServer.Call> calls = infaceCalls();
        assertEquals("/inface/list", calls.get(0).path);
        assertEquals(0, calls.get(0).body.length);
        assertTrue(calls.get(1).headers.get("Content-type").get(0).startsWith("text/plain"));
    }

    /**
     * The livestream's HTTP client and web socket (driven by the native module) reach the server;
     * their answers go back to native callbacks, which the JVM cannot load.
     */
    @Test
    public void livestreamClientsReachServer() throws Exception {
        new NXPHttpClientAndroid(7L, server.url() + "/inface/stream").sendRequest("PUT", null, "{\"s\":1}");
        // Replacing "http" with "ws" turns the server URL into a web-socket URL; the same handle,
        // 7, is passed to both clients.
        NXPWebSocketAndroid.INSTANCE.initialize(7L, server.url().replace("http", "ws") + "/inface/socket", new HashMap<>());
        NXPWebSocketAndroid.INSTANCE.connect();

        StubServer.Call httpCall = null;
        StubServer.Call socketCall = null;
        // Both requests go out on other threads, so the loop checks every 20 ms for up to 200
        // rounds, about four seconds; if either never arrives, the variable stays null and the
        // assertions below fail.
        for (int i = 0; i < 200 && (httpCall == null || socketCall == null); i++) {
            Thread.sleep(20);
            for (StubServer.Call call : infaceCalls()) {
                if (call.path.equals("/inface/stream")) httpCall = call;
                if (call.path.equals("/inface/socket")) socketCall = call;
            }
        }
        assertEquals("PUT", httpCall.method);
        assertEquals("{\"s\":1}", httpCall.bodyText());
        // The Upgrade header shows the socket handshake reached the server, yet the client still
        // reports not connected afterwards.
        assertEquals("websocket", socketCall.headers.get("Upgrade").get(0));
        assertFalse(NXPWebSocketAndroid.INSTANCE.isConnected());
    }
}
