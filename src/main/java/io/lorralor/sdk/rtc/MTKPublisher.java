/*
 * Drives one local stream through the Janus video room. joinPublisher sends the join, and
 * joinedPublisher reacts to the room's reply by building a peer connection, starting the capturer
 * and creating an offer. configure then sends that offer and turns recording on. The recording
 * timer calls back to stop the recording and configure again with the same offer. The audio and
 * video flags must be set before the offer goes out, because configure reads them at that point.
 */
package io.lorralor.sdk.rtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

import io.lorralor.sdk.rtc.util.Log;
import io.lorralor.sdk.rtc.util.MTKError;
import io.lorralor.sdk.rtc.util.MTKRecordingTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Publishes one local stream to the video room: it joins the room as a publisher on its handle,
 * then offers its capturer's video on a new peer connection and asks the server to record it.
 */
public class MTKPublisher extends MTKPerson {
    /**
     * Capture asks for 720x1280 portrait at 15 frames per second, for camera and screen publishers
     * alike.
     */
    private static final int CAPTURE_WIDTH = 720;
    private static final int CAPTURE_HEIGHT = 1280;
    private static final int CAPTURE_FPS = 15;

    /**
     * Never set in this class, yet the join and every configure message are sent on this session,
     * so it must be assigned before joinPublisher.
     */
    public MTKVideoChatSession session;

    private final VideoCapturer capturer;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    /**
     * Records whether startCapture ran, so stopScreenCapturer stops only a capturer that was
     * started.
     */
    private boolean capturing = false;

    /**
     * Package-private; code outside the package gets a screen publisher through
     * makeScreenPublisher.
     */
    MTKPublisher(VideoCapturer capturer, StreamVideoType videoType) {
        this.capturer = capturer;
        this.videoType = videoType;
    }

    /** A publisher of the device screen, from the media projection the user granted. */
    public static MTKPublisher makeScreenPublisher(Intent projectionData, MediaProjection.Callback callback) {
        return new MTKPublisher(new ScreenCapturerAndroid(projectionData, callback), StreamVideoType.screen);
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public void stopScreenCapturer() {
        if (!capturing) {
            return;
        }
        try {
            capturer.stopCapture();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees the interruption.
            // capturing is cleared either way.
            Thread.currentThread().interrupt();
        }
        capturing = false;
    }

    /** Joins the video room as a publisher on this handle. */
    public void joinPublisher() {
        MTKDataStore store = MTKDataStore.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("request", "join");
            body.put("ptype", "publisher");
            body.put("room", store.roomId);
            body.put("pin", store.roomPin);
            // The display name sent is the user id, not the user name.
            body.put("display", store.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends on the shared client's socket, so the store's client must be set. The room's reply
        // is handled later by joinedPublisher.
        MTKTransactionUtil.message(store.client.janus, session, handleId, body, null);
    }

    /** Once the room answers the join, offers the local stream on a new peer connection. */
    public void joinedPublisher(JSONObject data) {
        // Ignores null and any reply that is not a joined event, so those replies build no
        // connection.
        if (data == null || !"joined".equals(data.optString("videoroom"))) {
            return;
        }
        MTKDataStore store = MTKDataStore.getInstance();
        PeerConnectionFactory factory = store.client.peerConnectionFactory();

        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // A single STUN server taken from the store.
        iceServers.add(PeerConnection.IceServer.builder(store.stunUri).createIceServer());
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Unified Plan is the semantics under which addTrack with stream ids, used below, applies.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // The publisher passes itself as both the person and the master publisher.
        pcClient = new MTKPeerConnectionClient(factory, rtcConfig, session, false, videoType.name(), this, this, store.mountpoints);

        // With video off, no capturer starts and no video track is added, so the offer carries no
        // video.
        if (publishVideo) {
            VideoSource source = factory.createVideoSource(capturer.isScreencast());
            // The helper thread's name is fixed, and it gets no shared EGL context.
            SurfaceTextureHelper helper = SurfaceTextureHelper.create("MTKCapture", null);
            capturer.initialize(helper, store.client.context, source.getCapturerObserver());
            capturer.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FPS);
            capturing = true;
            // Track and stream ids come from the handle id. For example, handle 42 gives video-42
            // and stream-42, so they differ for each handle.
            VideoTrack track = factory.createVideoTrack("video-" + handleId, source);
            pcClient.peerConnection.addTrack(track, Collections.singletonList("stream-" + handleId));
        }

        // The offer is created on the client's executor instead of the caller's thread.
        MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription offer) {
                // The same observer is reused for setLocalDescription, so its set callbacks report
                // that step. The offer is sent without waiting for the set to finish.
                pcClient.peerConnection.setLocalDescription(this, offer);
                configure(offer);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String s) {
                // Offer failure is the one error here passed to the core listener, with the WebRTC
                // reason appended.
                store.client.coreListener.onError(new MTKError(MTKError.ErrorCode.PublisherUnableToPublish.getErrorCode(), "Failed creating offer\n" + s));
            }

            @Override
            public void onSetFailure(String s) {
                Log.e("setLocalDescription(offer) onSetFailure : " + s);
            }
        }, new MediaConstraints()));
    }

    /** Sends the offer and starts the recording, restarted by the recording timer. */
    private void configure(SessionDescription offer) {
        JSONObject body = new JSONObject();
        JSONObject jsep = new JSONObject();
        try {
            body.put("request", "configure");
            body.put("audio", publishAudio);
            body.put("video", publishVideo);
            // Recording is on exactly when a recording path is set. The file name is that path
            // plus the handle id, so path /rec and handle 42 give /rec/42.
            body.put("record", MTKRTCDataManager.getRecordingPath() != null);
            if (MTKRTCDataManager.getRecordingPath() != null) {
                body.put("filename", MTKRTCDataManager.getRecordingPath() + "/" + handleId);
            }
            jsep.put("type", "offer");
            jsep.put("sdp", offer.description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MTKTransactionUtil.message(MTKDataStore.getInstance().client.janus, session, handleId, body, jsep);
        // Each configure starts the recording timer. Its callback stops recording and calls
        // configure again with the same offer and file name, which starts the timer anew.
        MTKRecordingTimer.startRecordingTimer(this, () -> {
            requestRecordingStop();
            configure(offer);
            // The callback is a Kotlin function type, so it must return Unit.
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Asks the server to stop recording this stream. */
    public void requestRecordingStop() {
        // The timer is stopped before the request, so this stop is not followed by a timed
        // reconfigure.
        MTKRecordingTimer.stopRecordingTimer(this);
        JSONObject body = new JSONObject();
        try {
            body.put("request", "configure");
            body.put("record", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MTKTransactionUtil.message(MTKDataStore.getInstance().client.janus, session, handleId, body, null);
    }

    @Override
    protected void receiveOffer(String sdp, String plugin) {
        // A publisher takes no offers, so an incoming one is only logged.
        Log.d("publisher got an offer from " + plugin);
    }

    /**
     * The capturer and connection steps check their own state, so a second call leaves them
     * untouched. No leave request is sent to the server.
     */
    void unpublish() {
        MTKRecordingTimer.stopRecordingTimer(this);
        stopScreenCapturer();
        if (pcClient != null) {
            pcClient.close();
            pcClient = null;
        }
    }
}
