/*
 * Every Janus request is built by request, filled with the session, handle and body it needs, then
 * handed to send. send stamps a fresh random transaction id, stores the JSON under it and writes
 * it to the socket. Callers use the returned id to match a later reply through getTransactionData.
 * An entry stays in the map until removeTransaction drops it, and that includes the keepalives
 * sent every 25 seconds.
 */
package io.lorralor.sdk.rtc;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.lorralor.sdk.rtc.util.Log;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * Builds and sends the Janus requests, and keeps each request under its transaction id until the
 * server acknowledges it, so a reply can be matched to what was asked.
 */
public class MTKTransactionUtil {
    /**
     * A concurrent map, because keep-alive timers send from their own threads while other requests
     * are sent elsewhere.
     */
    private static final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();

    public static JSONObject getTransactionData(String transactionId) {
        return transactions.get(transactionId);
    }

    public static void removeTransaction(String transactionId) {
        transactions.remove(transactionId);
    }

    private static String send(WebSocket socket, JSONObject json) {
        // A random UUID for each request, so two identical requests get different ids.
        String transactionId = UUID.randomUUID().toString();
        try {
            json.put("transaction", transactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored before the socket send, so a reply that arrives quickly still finds its entry.
        // The stored object is the same one that was sent.
        transactions.put(transactionId, json);
        Log.d("websocket protocol send : " + json);
        // OkHttp queues the text and returns at once. The id is returned whatever send reports.
        socket.send(json.toString());
        return transactionId;
    }

    private static JSONObject request(MTKTransactionType type) {
        JSONObject json = new JSONObject();
        try {
            // The janus field is the enum constant's name, so the constants must be spelled as the
            // protocol's verbs, such as create or keepalive.
            json.put("janus", type.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String createSession(WebSocket socket) {
        return send(socket, request(MTKTransactionType.create));
    }

    /**
     * Attaches a plugin to a session that already exists, so the session id from the create reply
     * must already be set.
     */
    public static String attach(WebSocket socket, MTKVideoChatSession session, String plugin) {
        JSONObject json = request(MTKTransactionType.attach);
        try {
            json.put("session_id", session.sessionId);
            json.put("plugin", plugin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send(socket, json);
    }

    /**
     * Every plugin request goes through here. The session and handle address it, body holds the
     * plugin request, and jsep is added only when an SDP goes with it.
     */
    public static String message(WebSocket socket, MTKVideoChatSession session, long handleId, JSONObject body, JSONObject jsep) {
        JSONObject json = request(MTKTransactionType.message);
        try {
            json.put("session_id", session.sessionId);
            json.put("handle_id", handleId);
            json.put("body", body);
            if (jsep != null) {
                json.put("jsep", jsep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send(socket, json);
    }

    public static String setupTextRoom(WebSocket socket, MTKVideoChatSession session, long handleId) {
        JSONObject body = new JSONObject();
        try {
            body.put("request", "setup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message(socket, session, handleId, body, null);
    }

    public static String watchMountpoint(WebSocket socket, long mountpointId, long handleId) {
        JSONObject body = new JSONObject();
        try {
            body.put("request", "watch");
            body.put("id", mountpointId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always sent on the store's main session, whichever session the handle was attached on,
        // so mainSession must be set.
        MTKVideoChatSession session = MTKDataStore.getInstance().mainSession;
        return message(socket, session, handleId, body, null);
    }

    public static String answerToOffer(WebSocket socket, MTKVideoChatSession session, String sdp, long handleId) {
        JSONObject body = new JSONObject();
        JSONObject jsep = new JSONObject();
        try {
            // Answers a server offer: the body acknowledges it and the jsep carries the local
            // answer SDP.
            body.put("request", "ack");
            jsep.put("type", "answer");
            jsep.put("sdp", sdp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message(socket, session, handleId, body, jsep);
    }

    /**
     * Sends one ICE candidate as a trickle request, with its mid and m-line index.
     */
    public static String sendSDP(WebSocket socket, MTKVideoChatSession session, long handleId, IceCandidate candidate) {
        JSONObject json = request(MTKTransactionType.trickle);
        JSONObject candidateJson = new JSONObject();
        try {
            json.put("session_id", session.sessionId);
            json.put("handle_id", handleId);
            candidateJson.put("candidate", candidate.sdp);
            candidateJson.put("sdpMid", candidate.sdpMid);
            candidateJson.put("sdpMLineIndex", candidate.sdpMLineIndex);
            json.put("candidate", candidateJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send(socket, json);
    }

    public static String keepAlive(WebSocket socket, long sessionId) {
        // Takes the raw session id instead of a session object, so the keep-alive timer can pass
        // the id it reads at each tick.
        JSONObject json = request(MTKTransactionType.keepalive);
        try {
            json.put("session_id", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send(socket, json);
    }

    public static String destroySession(WebSocket socket, MTKVideoChatSession session) {
        // Ends the given session. The returned id matches the server's reply like any other
        // request.
        JSONObject json = request(MTKTransactionType.destroy);
        try {
            json.put("session_id", session.sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send(socket, json);
    }
}
