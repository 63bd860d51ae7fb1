/*
 * Instances come only from Builder, which resets the MTKDataStore singleton, fills it with room
 * and credential settings, and registers the client in it at build. connect opens the video room
 * socket; publish then attaches a publisher over that socket using the store's main session, and
 * each text-room pair likewise builds a socket before attaching on it. disconnect winds all of
 * this down and resets the store, so a new session needs a new Builder.
 */
package io.lorralor.sdk.rtc;

import android.content.Context;

import io.lorralor.sdk.rtc.util.MTKError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.webrtc.PeerConnectionFactory;

/**
 * The live video client: it talks to the Janus server over websockets (the video room socket, and
 * the text-room sockets of the camera and the screen), publishes local streams and tells its core
 * listener of state changes and errors.
 */
public class MTKVideoChatClient {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public enum MTKVideoChatClientState {
        connecting,
        connected,
        disconnected
    }

    public interface MTKRTCClientCoreListener {
        void onChangedClientState(MTKVideoChatClientState state);

        void onError(MTKError error);
    }

    public interface MTKRTCClientOptionalListener {
        void onRemovedStreamOfSubscriber(MTKSubscriber subscriber);
    }

    /**
     * One OkHttp client is shared by all three sockets this class opens.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    Context context;
    public WebSocket janus;
    public WebSocket janusText;
    public WebSocket janusText_SS;
    /**
     * Called by connect without a null check, so it must be set through Builder before connect.
     */
    public MTKRTCClientCoreListener coreListener;
    /**
     * Defaults to a lambda that ignores its argument, so it is not null until someone assigns
     * null.
     */
    public MTKRTCClientOptionalListener optionalListener = subscriber -> { };

    /**
     * Created lazily by peerConnectionFactory and cleared by disconnect.
     */
    private PeerConnectionFactory factory;

    private MTKVideoChatClient() {
    }

    private WebSocket openSocket(String purpose) {
        // All sockets share the store's socketURL and the janus-protocol subprotocol header; only
        // the purpose string given to MTKWebSocketListener tells them apart.
        Request request = new Request.Builder()
                .url(MTKDataStore.getInstance().socketURL)
                .header("Sec-WebSocket-Protocol", "janus-protocol")
                .build();
        return httpClient.newWebSocket(request, new MTKWebSocketListener(purpose).getListener());
    }

    /** Opens the video room socket; the session is created once it is open. */
    public void connect() {
        coreListener.onChangedClientState(MTKVideoChatClientState.connecting);
        // publish sends its attach over this socket, so connect must run before publish.
        janus = openSocket("camera_video");
    }

    /** Attaches the publisher to the video room on the main session. */
    public void publish(MTKPublisher publisher) {
        MTKDataStore store = MTKDataStore.getInstance();
        // The publisher is stored and given the main session before attaching; the returned
        // transaction id goes into tempTransactionId, the field MTKUtil.isPublisherTransaction
        // matches on.
        store.mainPublisher = publisher;
        publisher.session = store.mainSession;
        publisher.tempTransactionId = MTKTransactionUtil.attach(janus, store.mainSession, "janus.plugin.videoroom");
    }

    public void textroomSocketBuild() {
        // Must run before textRoomAttach, which sends its attach over janusText.
        janusText = openSocket("camera_text");
    }

    public void textRoomAttach() {
        MTKDataStore store = MTKDataStore.getInstance();
        // Needs store.textRoomParticipant set beforehand; a null participant throws here.
        store.textRoomParticipant.tempTransactionId = MTKTransactionUtil.attach(janusText, store.textRoomSession, "janus.plugin.textroom");
    }

    public void startScreenshareSetup() {
        // Opens the screen-share text-room socket that textRoomAttach_SS then attaches over.
        janusText_SS = openSocket("screen_text");
    }

    public void textRoomAttach_SS() {
        MTKDataStore store = MTKDataStore.getInstance();
        store.textRoomParticipant_SS.tempTransactionId = MTKTransactionUtil.attach(janusText_SS, store.textRoomSession_SS, "janus.plugin.textroom");
    }

    /** The native peer connection factory, made on first use. */
    PeerConnectionFactory peerConnectionFactory() {
        if (factory == null) {
            // WebRTC requires initialize before a factory is built; it uses the client's context,
            // so Builder.context must have been set.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
            // The same factory is also put in the store for code that reads it there.
            MTKDataStore.getInstance().pcFactory = factory;
        }
        return factory;
    }

    /** Ends the session: stops publishing and keep-alives, destroys the sessions, closes the sockets. */
    public void disconnect() {
        MTKDataStore store = MTKDataStore.getInstance();
        // Keep-alive tasks stop first, before the sessions they belong to are destroyed below.
        for (KeepAliveManager<?> manager : store.keepAliveManagers.values()) {
            manager.stopKeepAliveTask();
        }
        if (store.mainPublisher != null) {
            store.mainPublisher.unpublish();
        }
        if (store.screenSharingPublisher != null) {
            store.screenSharingPublisher.unpublish();
        }
        for (MTKSubscriber subscriber : store.subscribers) {
            subscriber.unsubscribe();
        }
        // The destroy request goes over janus, so it has to be sent before that socket is closed.
        if (janus != null && store.mainSession != null) {
            MTKTransactionUtil.destroySession(janus, store.mainSession);
        }
        if (janus != null) {
            // 1000 is the WebSocket normal-closure status code.
            janus.close(1000, "disconnect");
        }
        if (janusText != null) {
            janusText.close(1000, "disconnect");
        }
        if (janusText_SS != null) {
            janusText_SS.close(1000, "disconnect");
        }
        if (factory != null) {
            // Disposed and nulled so a later peerConnectionFactory call builds a fresh one.
            factory.dispose();
            factory = null;
        }
        // Reset comes last, after every step above has read the store.
        MTKDataStore.reset();
    }

    public static class Builder {
        private final MTKDataStore store;
        private final MTKVideoChatClient client = new MTKVideoChatClient();

        public Builder() {
            // Resets the shared store before any setter runs; every setter below writes into that
            // store, not into the client, except context and coreListener.
            MTKDataStore.reset();
            store = MTKDataStore.getInstance();
        }

        public Builder context(Context context) {
            client.context = context;
            return this;
        }

        public Builder roomType(String roomType) {
            store.roomType = roomType;
            return this;
        }

        public Builder roomId(long roomId) {
            store.roomId = roomId;
            return this;
        }

        public Builder roomPin(String roomPin) {
            store.roomPin = roomPin;
            return this;
        }

        public Builder bucket(String bucket) {
            store.bucket = bucket;
            return this;
        }

        public Builder sId(String sId) {
            store.sId = sId;
            return this;
        }

        public Builder projectId(String projectId) {
            store.projectId = projectId;
            return this;
        }

        public Builder secret(String secret) {
            store.secret = secret;
            return this;
        }

        public Builder stunUri(String stunUri) {
            store.stunUri = stunUri;
            return this;
        }

        public Builder socketURL(String socketURL) {
            store.socketURL = socketURL;
            return this;
        }

        public Builder userId(String userId) {
            store.userId = userId;
            // userName is set to the same value; there is no separate setter for it.
            store.userName = userId;
            return this;
        }

        public Builder roomToken(String roomToken) {
            store.roomToken = roomToken;
            return this;
        }

        public Builder apiToken(String apiToken) {
            store.apiToken = apiToken;
            return this;
        }

        public Builder baseFeature(String baseFeature) {
            store.baseFeature = baseFeature;
            return this;
        }

        public Builder targetServer(String targetServer) {
            store.targetServer = targetServer;
            return this;
        }

        public Builder isMicrophoneAllowed(boolean isMicrophoneAllowed) {
            store.isMicrophoneAllowed = isMicrophoneAllowed;
            return this;
        }

        public Builder coreListener(MTKRTCClientCoreListener coreListener) {
            client.coreListener = coreListener;
            return this;
        }

        public MTKVideoChatClient build() {
            // Registers the client in the store; build can be called more than once but always
            // returns the same client instance.
            store.client = client;
            return client;
        }
    }
}
