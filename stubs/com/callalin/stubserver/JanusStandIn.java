/*
 * Part of the stand-in for the game's servers: the Janus WebRTC gateway the companion SDK's live
 * video session signals to over websockets (the socket URL the companion server's room info
 * gives). A plain websocket server on localhost that speaks the Janus signalling the SDK sends:
 * it creates sessions, attaches plugin handles, acknowledges keepalives, lets a publisher join the
 * video room it was given (or hangs it up there, when a test says its media failed), and keeps every
 * message so a test can read back what arrived. It holds no media: the peer connection itself needs
 * the native WebRTC library.
 */
package com.callalin.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class JanusStandIn {
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<>());
    private volatile String joinHangUpReason;

    public JanusStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "janus-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** ws://127.0.0.1:port/janus */
    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/janus";
    }

    /** Every Janus message that arrived, oldest first. */
    public List<JsonObject> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** Forgets the messages that arrived. */
    public void clear() {
        messages.clear();
    }

    /** The next publisher to join is hung up for this reason, as the gateway does when its media fails. */
    public void hangUpNextJoin(String reason) {
        joinHangUpReason = reason;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread connection = new Thread(() -> serve(socket), "janus-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            String protocol = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    if (name.equalsIgnoreCase("Sec-WebSocket-Key")) {
                        key = value;
                    } else if (name.equalsIgnoreCase("Sec-WebSocket-Protocol")) {
                        protocol = value;
                    }
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.UTF_8)));
            String handshake = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n"
                    + (protocol != null ? "Sec-WebSocket-Protocol: " + protocol + "\r\n" : "") + "\r\n";
            out.write(handshake.getBytes(StandardCharsets.UTF_8));
            out.flush();

            while (true) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                int opcode = first & 0x0f;
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    send(out, 8, payload);
                    return;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 1) {
                    handle(out, JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }

    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static void send(OutputStream out, JsonObject message) throws IOException {
        send(out, 1, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject reply(String janus, JsonObject request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("janus", janus);
        JsonElement transaction = request.get("transaction");
        if (transaction != null) {
            reply.add("transaction", transaction);
        }
        JsonElement session = request.get("session_id");
        if (session != null) {
            reply.add("session_id", session);
        }
        return reply;
    }

    private void handle(OutputStream out, JsonObject request) throws IOException {
        messages.add(request);
        String janus = request.get("janus").getAsString();
        switch (janus) {
            case "create":
            case "attach": {
                JsonObject reply = reply("success", request);
                JsonObject data = new JsonObject();
                // Sessions, handles and joined feeds all draw on one counter starting at 1001; the
                // Janus gateway gives random 64-bit ids instead.
                data.addProperty("id", ids.incrementAndGet());
                reply.add("data", data);
                send(out, reply);
                break;
            }
            case "keepalive":
                send(out, reply("ack", request));
                break;
            case "destroy":
                send(out, reply("success", request));
                break;
            case "message": {
                send(out, reply("ack", request));
                JsonObject body = request.getAsJsonObject("body");
                // Only a publisher join gets an event after its ack; other video room requests,
                // such as configure, get only the ack here, while the Janus video room plugin
                // answers them with an event as well.
                if (body != null && "join".equals(body.get("request").getAsString())
                        && "publisher".equals(body.get("ptype").getAsString())) {
                    String hangUpReason = joinHangUpReason;
                    if (hangUpReason != null) {
                        joinHangUpReason = null;
                        JsonObject hangup = new JsonObject();
                        hangup.addProperty("janus", "hangup");
                        hangup.add("session_id", request.get("session_id"));
                        hangup.add("sender", request.get("handle_id"));
                        hangup.addProperty("reason", hangUpReason);
                        send(out, hangup);
                        break;
                    }
                    JsonObject event = reply("event", request);
                    event.add("sender", request.get("handle_id"));
                    JsonObject data = new JsonObject();
                    // The joined data holds only videoroom, room and id; the Janus video room
                    // plugin also sends the room's publishers list, which this reply leaves out.
                    data.addProperty("videoroom", "joined");
                    data.add("room", body.get("room"));
                    data.addProperty("id", ids.incrementAndGet());
                    JsonObject pluginData = new JsonObject();
                    pluginData.addProperty("plugin", "janus.plugin.videoroom");
                    pluginData.add("data", data);
                    event.add("plugindata", pluginData);
                    send(out, event);
                }
                break;
            }
            // Any other request, unknown ones included, is acked here; the Janus gateway answers
            // an unknown request with an error.
            default:
                send(out, reply("ack", request));
        }
    }
}
