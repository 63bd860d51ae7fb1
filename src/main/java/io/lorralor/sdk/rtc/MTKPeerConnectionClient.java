/*
 * Wraps one WebRTC peer connection for a participant and acts as its observer, so every connection
 * event arrives on this object. The constructor creates the connection and, for a text room, a
 * data channel. A failed ICE state becomes an error on the client's core listener, and a channel
 * opened by the remote side replaces the stored one; the other callbacks only log or do nothing.
 * close() ends both, data channel first.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;

import io.lorralor.sdk.rtc.util.Log;
import io.lorralor.sdk.rtc.util.MTKError;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * The peer connection of one participant. A text-room connection also opens the data channel the
 * textroom messages go over; a failed ICE connection is reported to the client's core listener.
 */
public class MTKPeerConnectionClient implements PeerConnection.Observer {
    public final PeerConnection peerConnection;
    /**
     * Null unless the room is a text room or the remote side opens a channel; onDataChannel
     * overwrites it, so close() acts on whichever channel arrived last.
     */
    public DataChannel dataChannel;

    protected final MTKVideoChatSession session;
    protected final String videoType;
    protected final MTKPerson person;
    protected final MTKPublisher masterPublisher;
    protected final String mountpoints;

    public MTKPeerConnectionClient(PeerConnectionFactory factory, PeerConnection.RTCConfiguration rtcConfig,
                                   MTKVideoChatSession session, boolean isTextRoom, String videoType,
                                   MTKPerson person, MTKPublisher masterPublisher, String mountpoints) {
        this.session = session;
        this.videoType = videoType;
        this.person = person;
        this.masterPublisher = masterPublisher;
        this.mountpoints = mountpoints;
        this.peerConnection = factory.createPeerConnection(rtcConfig, this);
        if (isTextRoom) {
            dataChannel = peerConnection.createDataChannel("JanusDataChannel", new DataChannel.Init());
        }
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Log.d("onSignalingChange() : " + signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d("onIceConnectionChange() : " + iceConnectionState);
        // Reported on the main thread, as the Janus hangup of the same failure is.
        if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            // The client is looked up inside the posted task rather than before posting, so a
            // client cleared in between gets no callback instead of a null dereference.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (MTKDataStore.getInstance().client != null) {
                    MTKDataStore.getInstance().client.coreListener.onError(new MTKError(MTKError.ErrorCode.IceFailed));
                }
            });
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Log.d("onIceGatheringChange() : " + iceGatheringState);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // Local candidates are only logged; nothing in this class sends them to the other side.
        Log.d("local candidate : " + candidate.sdp);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel channel) {
        dataChannel = channel;
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    public void close() {
        // Connections outside a text room normally have no channel, hence the null check.
        if (dataChannel != null) {
            dataChannel.close();
        }
        peerConnection.close();
    }
}
