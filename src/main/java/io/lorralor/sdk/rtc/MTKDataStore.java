/*
 * A process-wide singleton that holds what one live video session needs. The client, publishers
 * and peer connections read and write it directly through public fields. reset swaps in a fresh
 * instance instead of clearing fields, so code still holding the old instance keeps the old state.
 */
package io.lorralor.sdk.rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.PeerConnectionFactory;

/**
 * The state of the one live video session: the room settings the client was built with, the Janus
 * sessions, publishers, subscribers and text-room participants, and the keep-alive tasks.
 */
public class MTKDataStore {
    /**
     * Not final, because reset replaces it. Fetch getInstance each time instead of keeping a
     * reference.
     */
    private static MTKDataStore instance = new MTKDataStore();

    public static MTKDataStore getInstance() {
        return instance;
    }

    /** Drops the whole session state, so the next client starts from nothing. */
    static void reset() {
        instance = new MTKDataStore();
    }

    public MTKVideoChatClient client;

    public String roomType;
    public long roomId;
    public String roomPin;
    public String bucket;
    public String sId;
    public String projectId;
    public String secret;
    public String stunUri;
    public String socketURL;
    public String userId;
    public String userName;
    public String roomToken;
    public String apiToken;
    /**
     * These defaults hold until the client sets them: an empty feature, region US and role
     * publisher.
     */
    public String baseFeature = "";
    public String targetServer;
    public boolean isMicrophoneAllowed;
    public String region = "US";
    public String role = "publisher";

    public long textRoomId;
    public String textRoomPin;
    /**
     * Both mountpoint strings start as an empty JSON object, so they parse before the server fills
     * them.
     */
    public String mountpoints = "{}";
    public String mountpoints_SS = "{}";

    public PeerConnectionFactory pcFactory;

    public MTKVideoChatSession mainSession;
    public MTKVideoChatSession subSession;
    public MTKVideoChatSession textRoomSession;
    public MTKVideoChatSession textRoomSession_SS;

    public MTKPublisher mainPublisher;
    public MTKPublisher screenSharingPublisher;
    public MTKTextRoomParticipant textRoomParticipant;
    public MTKTextRoomParticipant textRoomParticipant_SS;
    public List<MTKSubscriber> subscribers = new ArrayList<>();

    /**
     * Keep-alive managers by string key. Each key maps to one manager, so a new put replaces the
     * old entry.
     */
    public Map<String, KeepAliveManager<?>> keepAliveManagers = new HashMap<>();
}
