/*
 * Turns the JSON signaling messages arriving on the Janus sockets into state changes on the shared
 * MTKDataStore singleton and into callbacks on the client. The constructor picks one of three
 * listener factories by purpose string, and getListener hands the result to whoever opens the
 * socket. On open, a listener calls MTKTransactionUtil.createSession and keeps the returned
 * transaction id. Later replies are matched against that id and against stored transaction data. A
 * create success stores the session id, starts a keep-alive and leads to attach, and an attach
 * success stores a handle id and moves on to text room setup or a join. Messages carrying a sender
 * are routed to the participant owning that handle for ICE candidates, SDP offers and answers, and
 * plugin events such as leaving, kicks and room destruction, with most client callbacks posted to
 * the main looper.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.rtc.util.Log;
import io.lorralor.sdk.rtc.util.MTKError;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * Holds one OkHttp listener, chosen once when the object is built; the purpose string also
 * prefixes most log lines so output from concurrent sockets can be told apart.
 */
public class MTKWebSocketListener {
    /**
     * Set once in the constructor and read only to build log tags such as "[camera_text]".
     */
    private String purpose;
    /**
     * Stays null for any purpose the constructor does not match, in which case getListener returns
     * null.
     */
    private WebSocketListener webSocketListener;

    /**
     * Package-private, so only code in this package builds these; p must be non-null because
     * p.equals is called on it directly.
     */
    MTKWebSocketListener(String p) {
        purpose = p;

        // "screen_video" gets no listener of its own
        if (p.equals("camera_video")) {
            // The video listener serves both the main and the sub session and all publisher and
            // subscriber handles on the main Janus socket.
            webSocketListener = videoWebSocketListener();
        } else if (p.equals("camera_text")) {
            webSocketListener = cameraTextWebSocketListener();
        } else if (p.equals("screen_text")) {
            webSocketListener = screenTextWebSocketListener();
        }
    }

    /**
     * Builds the listener for the camera text room socket, whose state lives in textRoomSession
     * and textRoomParticipant and whose keep-alive is registered under "camera_text".
     */
    private WebSocketListener cameraTextWebSocketListener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // A session is created only when none exists, so a second open cannot overwrite
                // the pending create transaction id that the create-success branch compares
                // against.
                if (MTKDataStore.getInstance().textRoomSession == null) {
                    MTKDataStore.getInstance().textRoomSession = new MTKVideoChatSession();
                    // The returned transaction id is what the create-success reply must carry for
                    // the session id to be stored on this session.
                    MTKDataStore.getInstance().textRoomSession.tempTransactionId = MTKTransactionUtil.createSession(MTKDataStore.getInstance().client.janusText);
                } else {
                    // The exception is thrown and caught on the spot just to print a stack trace;
                    // nothing propagates and the callback returns normally.
                    try {
                        throw new IllegalAccessException("TextRoom session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Locks on the anonymous listener instance, so messages on this socket are handled
                // one at a time; the other listeners built here use their own instances and do not
                // share this lock.
                synchronized (this) {
                    try {
                        JSONObject bodyJson = new JSONObject(text);
                        // Acks are logged at verbose level and everything else at debug;
                        // toString(4) pretty-prints the JSON with an indent of four spaces.
                        if (bodyJson.has("janus") && bodyJson.getString("janus").equals("ack")) {
                            Log.v("[" + purpose + "] websocket protocol receive : " + bodyJson.toString(4));
                        } else {
                            Log.d("[" + purpose + "] websocket protocol receive : " + bodyJson.toString(4));
                        }

                        // Stays null when the reply has no "data" object; the create and attach
                        // success branches read the new id from it.
                        JSONObject dataJson = null;
                        if (bodyJson.has("data")) {
                            dataJson = bodyJson.getJSONObject("data");
                        }

                        // getString throws JSONException when "janus" is missing, which lands in
                        // the outer catch and drops the whole message.
                        String janusType = bodyJson.getString("janus");

                        if (bodyJson.has("transaction")) {
                            String tId = bodyJson.getString("transaction");
                            // Looks up what was recorded when the request with this id was made;
                            // for an unknown id it returns null, the transaction block is skipped,
                            // and sender handling below still runs.
                            JSONObject tData = MTKTransactionUtil.getTransactionData(tId);

                            if (tData != null) {
                                // methodType is the verb of the original request (create, attach,
                                // message), while janusType is the verb of this reply; the
                                // branches below key on the pair.
                                String methodType = tData.getString("janus");

                                // Once an ack arrives the transaction is dropped, so any later
                                // reply with the same id finds no data and skips this block.
                                if (janusType.equals(MTKTransactionType.ack.name())) {
                                    MTKTransactionUtil.removeTransaction(tId);
                                }

                                if (methodType.equals(MTKTransactionType.create.name()) && janusType.equals(MTKTransactionType.success.name())) { // 최초 접속하여 세션 연결한 상태
                                    /*
                                        MESSAGE : {
                                            janus: 'success',
                                            session_id: <session id>,
                                            transaction: <transaction id> // 이 값을 가지고 transaction data를 찾아서 create로 되어있으면 정상.
                                        }
                                    */

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted to the main looper so the client listener
                                            // runs on the UI thread rather than OkHttp's reader
                                            // thread; it is posted before the id check below, so
                                            // every create success on this socket reports
                                            // connected.
                                            MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.connected);
                                        }
                                    });

                                    // Confirms the reply answers this socket's own create; the
                                    // null check covers a reply that arrives when no text room
                                    // session has been set up.
                                    if (MTKDataStore.getInstance().textRoomSession != null && MTKDataStore.getInstance().textRoomSession.tempTransactionId.equals(tId)) {
                                        // The participant is created with the "camera" tag and is
                                        // given the same Janus text client as the session.
                                        MTKDataStore.getInstance().textRoomParticipant = new MTKTextRoomParticipant(MTKDataStore.getInstance().client.janusText, "camera");

                                        // Both objects take data.id; for example
                                        // {"janus":"success","transaction":"t1","data":{"id":123}}
                                        // sets sessionId to 123 on the session and on the
                                        // participant.
                                        MTKDataStore.getInstance().textRoomSession.sessionId = dataJson.getLong("id");
                                        MTKDataStore.getInstance().textRoomParticipant.sessionId = dataJson.getLong("id");

                                        // Registered under "camera_text", the same key the leaving
                                        // handler below uses to stop it; the manager is given the
                                        // participant, whose session id was set just above.
                                        MTKDataStore.getInstance().keepAliveManagers.put(
                                                "camera_text",
                                                new KeepAliveManager<>(
                                                        MTKDataStore.getInstance().client.janusText,
                                                        MTKDataStore.getInstance().textRoomParticipant,
                                                        "camera_text"
                                                )
                                        );

                                        MTKDataStore.getInstance().keepAliveManagers.get("camera_text").startKeepAliveTask();

                                        // Starts the attach step; its success reply comes back
                                        // through the attach branch below, matched against
                                        // textRoomParticipant.tempTransactionId.
                                        MTKDataStore.getInstance().client.textRoomAttach();
                                    } else {
                                        Log.e("[" + purpose + "] textroom session create transaction is wrong");
                                    }
                                } else if (methodType.equals(MTKTransactionType.attach.name())) {
                                    // Only success replies to an attach act; any other reply type
                                    // for an attach transaction is ignored here.
                                    if (janusType.equals(MTKTransactionType.success.name())) {
                                        if (MTKDataStore.getInstance().textRoomParticipant.tempTransactionId.equals(tId)) {
                                            // The handle id is stored first because setupTextRoom
                                            // takes it; the returned setup transaction id then
                                            // replaces the attach id, so the participant now waits
                                            // on the setup reply.
                                            MTKDataStore.getInstance().textRoomParticipant.handleId = dataJson.getLong("id");
                                            MTKDataStore.getInstance().textRoomParticipant.tempTransactionId = MTKTransactionUtil
                                                    .setupTextRoom(
                                                            MTKDataStore.getInstance().client.janusText,
                                                            MTKDataStore.getInstance().textRoomSession,
                                                            MTKDataStore.getInstance().textRoomParticipant.handleId
                                                    );
                                        } else {
                                            Log.e("[" + purpose + "] textRoom attach transaction Id is different.");
                                        }
                                    }
                                } else if (methodType.equals(MTKTransactionType.message.name()) && bodyJson.has("textroom")) {
                                    // For replies to a message request carrying a "textroom"
                                    // field, only "join" does anything, and it only logs the
                                    // joiner's display value.
                                    String textRoomType = bodyJson.getString("textroom");

                                    if (textRoomType.equals("join")) {
                                        // The display field is a JSON document stored as a string,
                                        // so it is read with getString and parsed a second time.
                                        JSONObject tmpDisplay = new JSONObject(bodyJson.getString("display"));
                                        Log.d("[" + purpose + "] received textroom data: " + tmpDisplay);
                                    }
                                }
                            }
                        }
                        // Handled independently of the transaction block, so a single message can
                        // pass through both.
                        if (bodyJson.has("sender")) {
                            long handleId = bodyJson.getLong("sender");

                            // Finds the text participant that owns the sender handle id.
                            MTKTextRoomParticipant participant = MTKUtil.getTextPublisherFromHandleId(handleId);

                            if (bodyJson.has("jsep")) {
                                JSONObject jsepObject = bodyJson.getJSONObject("jsep");
                                if (jsepObject.getString("type").equals("offer")) {
                                    // An offer is applied only when the sender is this socket's
                                    // own text room handle, and the plugin name passed along is
                                    // fixed to the text room plugin.
                                    if (MTKDataStore.getInstance().textRoomParticipant.handleId == handleId) {
                                        participant.receiveOffer(jsepObject.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }
                            // getJSONObject throws when plugindata is not an object, so the null
                            // comparison on its own result is reached only for an object value.
                            if (bodyJson.has("plugindata")
                                    && bodyJson.getJSONObject("plugindata") != null) {
                                JSONObject pluginDataObject = bodyJson.getJSONObject("plugindata");

                                JSONObject dataObject = null;

                                if (pluginDataObject.has("data")) {
                                    dataObject = pluginDataObject.getJSONObject("data");
                                }

                                // A leaving event stops the "camera_text" keep-alive; when the
                                // reason is also "kicked", a PublisherUnableToPublish error is
                                // posted to the client on the main thread.
                                if (dataObject.has("leaving")) {
                                    MTKDataStore.getInstance().keepAliveManagers.get("camera_text").stopKeepAliveTask();
                                    if (dataObject.has("reason") && dataObject.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                MTKDataStore.getInstance().client.coreListener.onError(error);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // webrtcup is recognised on this socket but triggers no handling.
                        if (janusType.equals("webrtcup")) {
                            /*
                                MESSAGE : {
                                    janus: 'webrtcup',
                                }
                             */
                        }
                    } catch (Exception e) {
                        // Any exception, JSON errors included, is printed and the message dropped;
                        // because it is caught here, OkHttp keeps the socket open and keeps
                        // delivering messages.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // OkHttp passes a null response when the failure did not come from an HTTP reply,
                // such as a network error.
                if (response != null)
                    Log.e("[" + purpose + "] onFailure() : " + response.toString());

                // The error is reported only while a client exists, and it is delivered directly
                // on OkHttp's thread rather than posted to the main looper as the message-path
                // errors are.
                if (MTKDataStore.getInstance().client != null) {
                    MTKError mtkSessionError = new MTKError(MTKError.ErrorCode.SessionUnexpectedGetSessionInfoResponse.getErrorCode(),
                            "Could not open session");
                    MTKDataStore.getInstance().client.coreListener.onError(mtkSessionError);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected directly on the socket thread once the close handshake
                // completes.
                MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }
        };
    }

    /**
     * Mirrors the camera text listener on the _SS fields and the "screen_text" keep-alive key;
     * onOpen replaces the session without checking for an existing one, replies to message
     * requests are ignored, and onFailure also logs the throwable's message.
     */
    private WebSocketListener screenTextWebSocketListener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Assigned unconditionally, so reopening this socket discards the previous screen
                // text session and its pending create id.
                MTKDataStore.getInstance().textRoomSession_SS = new MTKVideoChatSession();
                MTKDataStore.getInstance().textRoomSession_SS.tempTransactionId = MTKTransactionUtil.createSession(MTKDataStore.getInstance().client.janusText_SS);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (this) {
                    try {
                        JSONObject bodyJson = new JSONObject(text);
                        if (bodyJson.has("janus") && bodyJson.getString("janus").equals("ack")) {
                            // Logs the raw text rather than pretty-printed JSON.
                            Log.v("[" + purpose + "] websocket protocol receive : " + text);
                        } else {
                            Log.d("[" + purpose + "] websocket protocol receive : " + text);
                        }

                        JSONObject dataJson = null;
                        if (bodyJson.has("data")) {
                            dataJson = bodyJson.getJSONObject("data");
                        }

                        // A missing "janus" field throws here, and the outer catch drops the
                        // message.
                        String janusType = bodyJson.getString("janus");

                        if (bodyJson.has("transaction")) {
                            String tId = bodyJson.getString("transaction");
                            JSONObject tData = MTKTransactionUtil.getTransactionData(tId);

                            if (tData != null) {
                                String methodType = tData.getString("janus");

                                // As on the camera socket, an ack removes the stored transaction,
                                // so later replies with that id skip this block.
                                if (janusType.equals(MTKTransactionType.ack.name())) {
                                    MTKTransactionUtil.removeTransaction(tId);
                                }
                                if (methodType.equals(MTKTransactionType.create.name()) && janusType.equals(MTKTransactionType.success.name())) { // 최초 접속하여 세션 연결한 상태
                                    /*
                                        MESSAGE : {
                                            janus: 'success',
                                            session_id: <session id>,
                                            transaction: <transaction id> // 이 값을 가지고 transaction data를 찾아서 create로 되어있으면 정상.
                                        }
                                    */

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted ahead of the id check below, so every create
                                            // success on this socket reports connected.
                                            MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.connected);
                                        }
                                    });

                                    // The reply must answer the create made in onOpen, whose id is
                                    // held on textRoomSession_SS.
                                    if (MTKDataStore.getInstance().textRoomSession_SS != null && MTKDataStore.getInstance().textRoomSession_SS.tempTransactionId.equals(tId)) {
                                        // Built with the "screen" tag and the screen text Janus
                                        // client, keeping it apart from the camera text
                                        // participant.
                                        MTKDataStore.getInstance().textRoomParticipant_SS = new MTKTextRoomParticipant(MTKDataStore.getInstance().client.janusText_SS, "screen");

                                        // Session and participant both take data.id from the
                                        // success reply.
                                        MTKDataStore.getInstance().textRoomSession_SS.sessionId = dataJson.getLong("id");
                                        MTKDataStore.getInstance().textRoomParticipant_SS.sessionId = dataJson.getLong("id");

                                        // Keyed "screen_text", the key the leaving handler below
                                        // stops.
                                        MTKDataStore.getInstance().keepAliveManagers.put(
                                                "screen_text",
                                                new KeepAliveManager<>(
                                                        MTKDataStore.getInstance().client.janusText_SS,
                                                        MTKDataStore.getInstance().textRoomParticipant_SS,
                                                        "screen_text"
                                                )
                                        );

                                        MTKDataStore.getInstance().keepAliveManagers.get("screen_text").startKeepAliveTask();

                                        // Its success reply returns to the attach branch below,
                                        // matched against
                                        // textRoomParticipant_SS.tempTransactionId.
                                        MTKDataStore.getInstance().client.textRoomAttach_SS();
                                    } else {
                                        Log.e("[" + purpose + "] textroom session create transaction is wrong");
                                    }

                                } else if (methodType.equals(MTKTransactionType.attach.name())) {
                                    if (janusType.equals(MTKTransactionType.success.name())) {
                                        // The handle id is stored before setupTextRoom uses it,
                                        // and the setup transaction id then replaces the attach id
                                        // on the participant.
                                        if (MTKDataStore.getInstance().textRoomParticipant_SS.tempTransactionId.equals(tId)) {
                                            MTKDataStore.getInstance().textRoomParticipant_SS.handleId = dataJson.getLong("id");
                                            MTKDataStore.getInstance().textRoomParticipant_SS.tempTransactionId = MTKTransactionUtil
                                                    .setupTextRoom(MTKDataStore.getInstance().client.janusText_SS,
                                                            MTKDataStore.getInstance().textRoomSession_SS,
                                                            MTKDataStore.getInstance().textRoomParticipant_SS.handleId
                                                    );
                                        } else {
                                            Log.e("[" + purpose + "] textRoom attach transaction Id is different.");
                                        }
                                    }
                                } else if (methodType.equals(MTKTransactionType.message.name())) {
                                }
                            }
                        }
                        // Sender handling runs whether or not the transaction block matched.
                        if (bodyJson.has("sender")) {
                            long handleId = bodyJson.getLong("sender");

                            // Looks the participant up among the screen text publishers.
                            MTKTextRoomParticipant participant = MTKUtil.getTextPublisherFromHandleId_SS(handleId);

                            if (bodyJson.has("jsep")) {
                                JSONObject jsepObject = bodyJson.getJSONObject("jsep");
                                if (jsepObject.getString("type").equals("offer")) {
                                    // The offer is applied only when the sender is the screen text
                                    // handle itself.
                                    if (MTKDataStore.getInstance().textRoomParticipant_SS.handleId == handleId) {
                                        participant.receiveOffer(jsepObject.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }
                            if (bodyJson.has("plugindata")
                                    && bodyJson.getJSONObject("plugindata") != null) {
                                JSONObject pluginDataObject = bodyJson.getJSONObject("plugindata");

                                JSONObject dataObject = null;

                                if (pluginDataObject.has("data")) {
                                    dataObject = pluginDataObject.getJSONObject("data");
                                }

                                // A leaving event stops the "screen_text" keep-alive, and a
                                // "kicked" reason also posts a PublisherUnableToPublish error to
                                // the main thread.
                                if (dataObject.has("leaving")) {
                                    MTKDataStore.getInstance().keepAliveManagers.get("screen_text").stopKeepAliveTask();
                                    if (dataObject.has("reason") && dataObject.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                MTKDataStore.getInstance().client.coreListener.onError(error);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are printed and swallowed, leaving the socket open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // getMessage can return null, which string concatenation prints as "null".
                Log.e("[" + purpose + "] onFailure() : " + t.getMessage());
                if (response != null)
                    Log.e("[failure reaion]: " + response.toString());
                // Reported only while a client exists, on OkHttp's thread rather than the main
                // looper.
                if (MTKDataStore.getInstance().client != null) {
                    MTKError mtkSessionError = new MTKError(MTKError.ErrorCode.SessionUnexpectedGetSessionInfoResponse.getErrorCode(),
                            "Could not open session");
                    MTKDataStore.getInstance().client.coreListener.onError(mtkSessionError);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected directly on the socket thread.
                MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }
        };
    }

    /**
     * Builds the listener for the main video socket, which carries the main and sub sessions, the
     * main and screen-sharing publishers and all subscribers, with keep-alives keyed
     * "camera_video" and "screen_video".
     */
    private WebSocketListener videoWebSocketListener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Guarded like the camera text socket, so a second open leaves the existing main
                // session and its pending create id in place.
                if (MTKDataStore.getInstance().mainSession == null) {
                    MTKDataStore.getInstance().mainSession = new MTKVideoChatSession();
                    // The sub session is not created here; its create reply is still handled below
                    // by matching subSession's transaction id.
                    MTKDataStore.getInstance().mainSession.tempTransactionId = MTKTransactionUtil.createSession(MTKDataStore.getInstance().client.janus);
                } else {
                    try {
                        throw new IllegalAccessException("Main session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Serialises message handling on this listener instance.
                synchronized (this) {
                    try {
                        JSONObject bodyJson = new JSONObject(text);
                        if (bodyJson.has("janus") && bodyJson.getString("janus").equals("ack")) {
                            // Log lines here carry no purpose prefix, unlike the text sockets.
                            Log.v("websocket protocol receive : " + text);
                        } else {
                            Log.d("websocket protocol receive : " + text);
                        }
                        JSONObject dataJson = null;
                        if (bodyJson.has("data")) {
                            dataJson = bodyJson.getJSONObject("data");
                        }

                        // Throws when "janus" is absent, dropping the message through the outer
                        // catch.
                        String janusType = bodyJson.getString("janus");

                        if (bodyJson.has("transaction")) {
                            String tId = bodyJson.getString("transaction");
                            JSONObject tData = MTKTransactionUtil.getTransactionData(tId);

                            if (tData != null) {
                                String methodType = tData.getString("janus");

                                // After an ack the transaction is removed, so a later reply with
                                // the same id finds no data.
                                if (janusType.equals(MTKTransactionType.ack.name())) {
                                    MTKTransactionUtil.removeTransaction(tId);
                                }
                                if (methodType.equals(MTKTransactionType.create.name()) && janusType.equals(MTKTransactionType.success.name())) { // 최초 접속하여 세션 연결한 상태
                                    /*
                                        MESSAGE : {
                                            janus: 'success',
                                            session_id: <session id>,
                                            transaction: <transaction id> // 이 값을 가지고 transaction data를 찾아서 create로 되어있으면 정상.
                                        }
                                    */

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted before the session match, so a create success
                                            // for either session reports connected.
                                            MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.connected);
                                        }
                                    });

                                    // The main session is checked first and then the sub session;
                                    // if neither pending id matches, only the connected state is
                                    // posted.
                                    if (MTKDataStore.getInstance().mainSession != null && MTKDataStore.getInstance().mainSession.tempTransactionId.equals(tId)) {
                                        MTKDataStore.getInstance().mainSession.sessionId = dataJson.getLong("id");

                                        // Unlike the text sockets, the keep-alive is handed the
                                        // session object itself rather than a participant.
                                        MTKDataStore.getInstance().keepAliveManagers.put(
                                                "camera_video",
                                                new KeepAliveManager<>(
                                                        MTKDataStore.getInstance().client.janus,
                                                        MTKDataStore.getInstance().mainSession,
                                                        "camera_video"
                                                )
                                        );

                                        // Start keep alive socket
                                        MTKDataStore.getInstance().keepAliveManagers.get("camera_video").startKeepAliveTask();

                                        Log.d("set main session id : " + MTKDataStore.getInstance().mainSession.sessionId);
                                    } else if (MTKDataStore.getInstance().subSession != null && MTKDataStore.getInstance().subSession.tempTransactionId.equals(tId)) {
                                        // The sub session gets the same treatment under the
                                        // "screen_video" key, sharing the main Janus client.
                                        MTKDataStore.getInstance().subSession.sessionId = dataJson.getLong("id");

                                        MTKDataStore.getInstance().keepAliveManagers.put(
                                                "screen_video",
                                                new KeepAliveManager<>(
                                                        MTKDataStore.getInstance().client.janus,
                                                        MTKDataStore.getInstance().subSession,
                                                        "screen_video"
                                                )
                                        );

                                        // Start keep alive socket
                                        MTKDataStore.getInstance().keepAliveManagers.get("screen_video").startKeepAliveTask();

                                        Log.d("set sub session id : " + MTKDataStore.getInstance().subSession.sessionId);
                                    }
                                } else if (methodType.equals(MTKTransactionType.attach.name())) {
                                    if (janusType.equals(MTKTransactionType.success.name())) {
                                        // Decides whether the attach belongs to a publisher or a
                                        // subscriber.
                                        if (MTKUtil.isPublisherTransaction(tId)) {
                                            // The main publisher is checked first; the
                                            // screen-sharing publisher's id is compared only when
                                            // the main one does not match.
                                            if (MTKDataStore.getInstance().mainPublisher.tempTransactionId.equals(tId)) {
                                                MTKDataStore.getInstance().mainPublisher.handleId = dataJson.getLong("id");
                                                // The handle id must be stored before joinPublisher,
                                                // which joins the room on that handle.
                                                MTKDataStore.getInstance().mainPublisher.joinPublisher();

                                                // The camera text socket is built only after the
                                                // main publisher's attach succeeds, so the text room
                                                // flow starts after the video handle exists.
                                                MTKDataStore.getInstance().client.textroomSocketBuild();
                                            } else if (MTKDataStore.getInstance().screenSharingPublisher.tempTransactionId.equals(tId)) {
                                                MTKDataStore.getInstance().screenSharingPublisher.handleId = dataJson.getLong("id");
                                                MTKDataStore.getInstance().screenSharingPublisher.joinPublisher();
                                            }

                                        } else {
                                            // subscriber create handle
                                            MTKSubscriber subscriber = MTKUtil.getSubscriberFromTransactionId(tId);
                                            // The subscriber found by the attach transaction gets
                                            // its handle id, and watchMountpoint then requests its
                                            // mountpoint on that handle.
                                            subscriber.handleId = dataJson.getLong("id");

                                            MTKTransactionUtil.watchMountpoint(MTKDataStore.getInstance().client.janus, subscriber.mountpointId, subscriber.handleId);
                                        }
                                    }
                                }
                            }
                        }
                        // Messages carrying a sender are routed to whichever publisher or
                        // subscriber owns that handle.
                        if (bodyJson.has("sender")) {
                            long handleId = bodyJson.getLong("sender");

                            MTKPerson participant;

                            // A handle that is not a publisher's is looked up among the
                            // subscribers.
                            if (MTKUtil.isPublisherFromHandleId(handleId)) {
                                participant = MTKUtil.getPublisherFromHandleId(handleId);
                            } else {
                                participant = MTKUtil.getSubscriberFromHandleId(handleId);
                            }

                            if (janusType.equals("trickle")) {
                                JSONObject candidate = bodyJson.getJSONObject("candidate");
                                // Builds the candidate from sdpMid, sdpMLineIndex and candidate,
                                // e.g.
                                // {"sdpMid":"0","sdpMLineIndex":0,"candidate":"candidate:..."}
                                // becomes IceCandidate("0", 0, "candidate:...").
                                participant.addIceCandidate(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")));
                            } else if (janusType.equals("hangup")) {
                                // An ICE failure is reported to the listener on the main thread,
                                // as the session's other errors are, while a client is set, and
                                // ends handling of the message, so no subscriber is removed and
                                // jsep and plugindata are not read.
                                if (bodyJson.has("reason") && bodyJson.getString("reason").equals("ICE failed")) {

                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (MTKDataStore.getInstance().client != null) {
                                            MTKDataStore.getInstance().client.coreListener.onError(new MTKError(MTKError.ErrorCode.IceFailed));
                                        }
                                    });
                                    // Returning inside the synchronized block releases the lock as
                                    // usual.
                                    return;
                                }
                                // Any other hangup is treated as a subscriber going away; when the
                                // handle belongs to a publisher, the lookup yields null and
                                // nothing is removed.
                                MTKSubscriber temp = MTKUtil.getSubscriberFromHandleId(handleId);
                                if (temp != null) {
                                    // Removal runs on the main looper, and the lambda captures
                                    // temp, so it acts on the subscriber found here even if the
                                    // list changes first.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (MTKDataStore.getInstance().client != null) {
                                            // Observers are unsubscribed and removed like other
                                            // subscribers, but the client is not told that their
                                            // stream went away.
                                            if (!temp.role.equals("observer")) {
                                                MTKDataStore.getInstance().client.optionalListener.onRemovedStreamOfSubscriber(temp);
                                            }
                                            temp.unsubscribe();
                                            MTKDataStore.getInstance().subscribers.remove(temp);
                                            // stop once only observers remain
                                            if (MTKDataStore.getInstance().subscribers != null && MTKUtil.equalObserverCountAndSubscriberCount()) {
                                                // stop recording
                                                if (MTKDataStore.getInstance().baseFeature.equals("thinker_app")) {
                                                    // For "thinker_app" the stop is requested only when
                                                    // the client, its Janus client, the main publisher
                                                    // and its session all exist; for "apptest_sdk" it is
                                                    // requested without those checks, and other features
                                                    // do not stop recording.
                                                    if (MTKDataStore.getInstance().client != null && MTKDataStore.getInstance().client.janus != null && MTKDataStore.getInstance().mainPublisher != null && MTKDataStore.getInstance().mainPublisher.session != null) {
                                                        MTKDataStore.getInstance().mainPublisher.requestRecordingStop();
                                                    }
                                                } else if (MTKDataStore.getInstance().baseFeature.equals("apptest_sdk")) {
                                                    MTKDataStore.getInstance().mainPublisher.requestRecordingStop();
                                                }

                                            }
                                        }
                                    });
                                }
                            } else if (janusType.equals("webrtcup")) {
                                /*
                                        MESSAGE : {
                                            janus: 'webrtcup',
                                            sender: <handle id>
                                            session_id: <session id>
                                        }
                                    */
                                if (MTKDataStore.getInstance().screenSharingPublisher != null && MTKDataStore.getInstance().screenSharingPublisher.handleId == handleId) {
                                    // A webrtcup for the screen-sharing publisher's own handle
                                    // means its media is flowing, which triggers the client's
                                    // screen share setup.
                                    MTKDataStore.getInstance().client.startScreenshareSetup();
                                }
                                // The comparison is on the exact class, so only instances whose
                                // runtime class is MTKSubscriber itself qualify; audio detection
                                // then starts only for camera-type streams.
                                if (participant.getClass().equals(MTKSubscriber.class)) {
                                    if (participant.videoType == MTKPerson.StreamVideoType.camera) {
                                        ((MTKSubscriber) participant).startAudioDetection();
                                    }
                                }
                            }

                            // An offer is answered through receiveOffer, and every other jsep type
                            // is treated as an answer to an offer this side sent.
                            if (bodyJson.has("jsep")) {
                                JSONObject jsepObject = bodyJson.getJSONObject("jsep");

                                // The plugin name sent with the offer is read from
                                // plugindata.plugin and passed to the participant together with
                                // the SDP.
                                if (jsepObject.getString("type").equals("offer")) {
                                    // answer
                                    /*
                                        websocket protocol receive :{
                                            jsep: {
                                                type: "offer",
                                                sdp: "v=0\r\no=- 464235776 499327 IN IP4 127.0.0.1\r\ns=Twilight.........a=transport:1 udp\r\na=control:trackID=0\r\n\r\n"
                                            },
                                            sender: 8474765384642753,
                                            session_id: 4755477962693634,
                                            janus: "event",
                                        }
                                    */
                                    String pId = bodyJson.getJSONObject("plugindata").getString("plugin");
                                    // receiveOffer is given both the SDP and that plugin name.
                                    participant.receiveOffer(jsepObject.getString("sdp"), pId);
                                } else {
                                    // publisher and subscriber
                                    /*
                                        websocket protocol receive :{
                                            jsep: {
                                                type: "answer",
                                                sdp: "v=0\r\no=- 4755477962693634 0 IN IP4 0.0.0.0\r\ns=VideoRoom 8757455458591740\r\nt=0 0\r\na=group:BUNDLE 0\r\n......"
                                            },
                                            sender: 8757455458591740,
                                            session_id: 4755477962693634,
                                            janus: "event",
                                        }
                                    */
                                    participant.receiveAnswer(jsepObject.getString("sdp"));
                                }
                            }
                            // Plugin events are read after any jsep, so a single message can both
                            // set a remote description and report a room event.
                            if (bodyJson.has("plugindata")) {
                                JSONObject pluginDataObject = bodyJson.getJSONObject("plugindata");

                                if (pluginDataObject != null) {
                                    JSONObject dataObject = null;

                                    if (pluginDataObject.has("data")) {
                                        dataObject = pluginDataObject.getJSONObject("data");
                                    }

                                    if (MTKUtil.isPublisherFromHandleId(handleId)) {
                                        // Every plugindata event for a publisher handle is handed
                                        // to joinedPublisher before the leaving and destroyed
                                        // checks below; dataObject is null when the event has no
                                        // data.
                                        MTKUtil.getPublisherFromHandleId(handleId).joinedPublisher(dataObject);
                                    }

                                    // Leaving and room destruction are checked as alternatives, so
                                    // at most one of the two errors is posted per message; a
                                    // leaving event without a "kicked" reason posts nothing.
                                    if (dataObject.has("leaving")) {
                                        /*
                                            plugindata: {plugin: "janus.plugin.videoroom",…}
                                            data: {videoroom: "event", leaving: "ok", …}
                                            leaving: "ok"
                                            reason: "kick"
                                            room: 876192882065029
                                            videoroom: "event"
                                        */
                                        if (dataObject.has("reason") && dataObject.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Publish is kicked");
                                                    MTKDataStore.getInstance().client.coreListener.onError(error);
                                                }
                                            });
                                        }

                                    } else if (dataObject.has("videoroom") && dataObject.getString("videoroom").equals("destroyed")) {
                                        // Room destruction is reported with the same
                                        // PublisherUnableToPublish code as a kick, told apart only
                                        // by its message text.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MTKError error = new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Interview is canceled");
                                                MTKDataStore.getInstance().client.coreListener.onError(error);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any exception is printed and the message dropped, leaving the socket
                        // open for the next one.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Unlike the text sockets, a failure here is only logged; no error reaches the
                // client listener.
                Log.e("[" + purpose + "] onFailure() Vid : " + t.getMessage());
                if (response != null)
                    Log.e("[failure reaion]: " + response.toString());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Reports disconnected directly on the socket thread.
                MTKDataStore.getInstance().client.coreListener.onChangedClientState(MTKVideoChatClient.MTKVideoChatClientState.disconnected);
            }
        };
    }

    /**
     * Returns null when the purpose matched none of the three listener types.
     */
    public WebSocketListener getListener() {
        return webSocketListener;
    }

}
