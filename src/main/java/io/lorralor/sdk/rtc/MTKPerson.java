/*
 * Base for every room participant. It holds the plugin handle id, the role, the video type and the
 * peer connection client that subclasses create. Each subclass decides how to handle an offer,
 * while applying the answer and adding ICE candidates are shared here.
 */
package io.lorralor.sdk.rtc;

import io.lorralor.sdk.rtc.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * A participant of the Janus room on one plugin handle: a publisher, a subscriber or a text-room
 * participant, each with its own peer connection.
 */
public abstract class MTKPerson {
    public enum StreamVideoType {
        camera,
        screen
    }

    public long handleId;
    public String tempTransactionId;
    public String role = "publisher";
    public StreamVideoType videoType = StreamVideoType.camera;

    protected SurfaceViewRenderer renderer;
    protected MTKPeerConnectionClient pcClient;

    public SurfaceViewRenderer getRenderer() {
        return renderer;
    }

    protected abstract void receiveOffer(String sdp, String plugin);

    /** Sets the server's answer to the offer this participant sent. */
    public void receiveAnswer(String sdp) {
        // Needs pcClient to exist, so call it only after the connection is built; for a publisher
        // that happens in joinedPublisher.
        pcClient.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                Log.d("remote answer set");
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetFailure(String s) {
                // A failure is only logged; nothing is reported to the core listener.
                Log.e("setRemoteDescription(answer) onSetFailure : " + s);
            }
        }, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

    public void addIceCandidate(IceCandidate candidate) {
        // Candidates that arrive before the connection exists are dropped, not queued.
        if (pcClient != null) {
            pcClient.peerConnection.addIceCandidate(candidate);
        }
    }
}
