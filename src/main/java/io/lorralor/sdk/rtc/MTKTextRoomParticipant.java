/*
 * Connects one local stream, camera or screen share, to a Janus-style text room over a WebRTC data
 * channel. The constructor uses videoType to pick the publisher, mountpoints and sessions from
 * MTKDataStore. receiveOffer builds the peer connection and runs the offer/answer chain: set
 * remote offer, create answer, set it locally, then send it with MTKTransactionUtil, while ICE
 * candidates are trickled over the websocket. The join, leave, list and text methods write JSON
 * requests to pcClient's data channel, so they need pcClient, which only receiveOffer creates in
 * this class. Failures in the SDP chain reach the client's coreListener on the main thread as
 * SubscriberWebRTCError.
 */
package io.lorralor.sdk.rtc;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import io.lorralor.sdk.rtc.util.Log;
import io.lorralor.sdk.rtc.util.MTKError;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class MTKTextRoomParticipant extends MTKPerson {
    
    protected long sessionId;
    
    /**
     * Websocket used to send ICE candidates and the SDP answer; text-room requests go over the
     * data channel instead.
     */
    protected WebSocket janus;
    
    /**
     * Session passed with every candidate and with the answer, chosen per stream in the
     * constructor.
     */
    protected MTKVideoChatSession textRoomSession;
    
    protected MTKPublisher masterPublisher;
    
    protected MTKVideoChatSession masterSession;
    
    /**
     * Mountpoint JSON text captured at construction and handed to the peer connection client;
     * mountpointInfoSetup reads the store again instead of using this copy.
     */
    protected String mountpoints;
    
    /**
     * Exactly "camera" selects the main set of store values; any other string selects the
     * screen-sharing set (_SS fields and subSession).
     */
    protected String videoType;
    
    /**
     * Each field keeps the store reference that was current at construction, so later reassignment
     * of these store fields is not seen here; a null videoType throws NullPointerException at the
     * first equals.
     */
    public MTKTextRoomParticipant(WebSocket janus, String videoType) {
        this.janus = janus;
        this.videoType = videoType;
        this.masterPublisher = videoType.equals("camera") ? MTKDataStore.getInstance().mainPublisher : MTKDataStore.getInstance().screenSharingPublisher;
        this.mountpoints = videoType.equals("camera") ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS;
        this.textRoomSession = videoType.equals("camera") ? MTKDataStore.getInstance().textRoomSession : MTKDataStore.getInstance().textRoomSession_SS;
        this.masterSession = videoType.equals("camera") ? MTKDataStore.getInstance().mainSession : MTKDataStore.getInstance().subSession;
    }
    
    /**
     * Resets the renderer to wrap its content; the cast requires the renderer's layout params to
     * be FrameLayout.LayoutParams. The params object is changed on the calling thread, but
     * setLayoutParams is posted to the main looper because views must be updated there.
     */
    private void processRendererFrameWithRotation() {
        Log.d("current : "+MTKUtil.getOrientation()+", subscriber's stream : ");
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) renderer.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        
        new Handler(Looper.getMainLooper()).post(() -> {
            renderer.setLayoutParams(layoutParams);
        });
    }
    
    
    /**
     * Every call posts another layout reset before returning the base renderer, so repeated calls
     * queue repeated, identical updates.
     */
    @Override
    public SurfaceViewRenderer getRenderer() {
        processRendererFrameWithRotation();
        return super.getRenderer();
    }
    
    /**
     * Builds the join request and sends it on the data channel. The username "userId@videoType"
     * gives a user's camera and screen-share entries distinct names. The display field carries the
     * mountpoint info as a JSON string, and the join is skipped entirely if that info cannot be
     * built.
     */
    void joinTextRoom(MTKVideoChatSession session, String videoType) {
        try {
            JSONObject mountpointInfo = mountpointInfoSetup(videoType);
            if (mountpointInfo == null) {
                Log.e("joinTextRoom: mountpoint info could not be built");
                return;
            }
            JSONObject json = new JSONObject();
            json.put("janus", MTKTransactionType.message.name());
            json.put("session_id", session.sessionId);
            json.put("textroom", "join");
            json.put("room", MTKDataStore.getInstance().textRoomId);
            json.put("pin", MTKDataStore.getInstance().textRoomPin);
            json.put("username", MTKDataStore.getInstance().userId + "@" + videoType);
            // mountpointInfo is non-null here; a null result from mountpointInfoSetup returns
            // early above.
            json.put("display", mountpointInfo.toString());
            json.put("transaction", createTransactionId());
            
            // toString(4) pretty-prints with four-space indent and can throw JSONException, which
            // the catch below absorbs.
            Log.d("joinTextRoom Params: " + json.toString(4));
            sendTextroomSignal(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends no session_id or pin; the username must match the one used to join with the same
     * videoType for the right entry to leave.
     */
    void leaveTextRoom(String videoType) {
        try {
            JSONObject json = new JSONObject();
            json.put("janus", MTKTransactionType.message.name());
            json.put("textroom", "leave");
            json.put("room", MTKDataStore.getInstance().textRoomId);
            json.put("username", MTKDataStore.getInstance().userId + "@" + videoType);
            json.put("transaction", createTransactionId());
            
            Log.d("leaving textroom...\n"+json.toString(4));
            sendTextroomSignal(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Asks for the configured room's participant list; only the request is sent here.
     */
    void listParticipants(MTKVideoChatSession session) {
        try {
            JSONObject json = new JSONObject();
            json.put("janus", MTKTransactionType.message.name());
            json.put("session_id", session.sessionId);
            json.put("textroom", "listParticipants");
            json.put("room", MTKDataStore.getInstance().textRoomId);
            json.put("transaction", createTransactionId());
            
            sendTextroomSignal(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the store fresh each call and parses the mountpoint text as a JSON object; if that
     * text is not a valid JSON object, the JSONException turns into a null return, which
     * joinTextRoom treats as a reason to abort. For example, "screen" reads mountpoints_SS.
     */
    JSONObject mountpointInfoSetup(String videoType) {
        JSONObject json = null;
        String mountpoints = videoType.equals("camera") ? MTKDataStore.getInstance().mountpoints : MTKDataStore.getInstance().mountpoints_SS;
        try {
            json = new JSONObject();
            json.put("location", MTKDataStore.getInstance().region);
            json.put("role", MTKDataStore.getInstance().role);
            json.put("user_id", MTKDataStore.getInstance().userId);
            json.put("mountpointInfo", new JSONObject(mountpoints));
            json.put("video_type", videoType);
            json.put("device_type", "aos_app");
            json.put("name", MTKDataStore.getInstance().userName);
        } catch (JSONException e) {
            return null;
        }
        
        return json;
    }
    
    /**
     * Answers a remote offer with a single STUN server from the store and Unified Plan semantics;
     * each SDP step is queued on MTKVideoChatClient.executor from the previous observer's callback
     * instead of being called inline.
     */
    @Override
    protected void receiveOffer(String sdp, String plugin) {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        
        Log.i("USING STUN by textroom: " + MTKDataStore.getInstance().stunUri);
        iceServers.add(PeerConnection.IceServer.builder(MTKDataStore.getInstance().stunUri).createIceServer());
        
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        pcClient = new MTKPeerConnectionClient(MTKDataStore.getInstance().pcFactory, rtcConfig,
            masterSession, true, videoType, this, masterPublisher, mountpoints) {
            // Lets the base client handle the candidate first, then trickles it to the server
            // through the websocket on textRoomSession with this participant's handleId.
            @Override
            public void onIceCandidate(IceCandidate candidate) {
                super.onIceCandidate(candidate);
                Log.i("onIceCandidate()");
                MTKTransactionUtil.sendSDP(MTKTextRoomParticipant.this.janus, MTKTextRoomParticipant.this.textRoomSession, MTKTextRoomParticipant.this.handleId, candidate);
            }
        };
        
        pcClient.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport report) {
            
            }
        });
        
        MediaConstraints mediaConstraints = new MediaConstraints();
        // For set calls WebRTC reports through onSetSuccess or onSetFailure; success here starts
        // answer creation with empty constraints.
        MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    Log.i("onCreateSuccess() : \n" + sessionDescription);
                }
                
                @Override
                public void onSetSuccess() {
                    MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.createAnswer(new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            MTKVideoChatClient.executor.execute(() -> pcClient.peerConnection.setLocalDescription(new SdpObserver() {
                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {
                                
                                }
                                
                                @Override
                                public void onCreateFailure(String s) {
                                    // Errors are posted to the main looper so coreListener.onError
                                    // always runs on the UI thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating local SDP\n" + s);
                                            MTKDataStore.getInstance().client.coreListener.onError(error);
                                        }
                                    });
                                }
                                
                                @Override
                                public void onSetSuccess() {
                                    // sessionDescription here is the answer captured from
                                    // createAnswer's onCreateSuccess; the same-named parameter of
                                    // this observer's own onCreateSuccess only hides it inside
                                    // that method. The answer is sent only after it is applied
                                    // locally.
                                    MTKTransactionUtil.answerToOffer(janus, textRoomSession, sessionDescription.description, handleId);
                                }
                                
                                @Override
                                public void onSetFailure(String s) {
                                    // The original offer SDP is logged with the failure message.
                                    Log.e("setLocalDescription onSetFailure : " + s + "\n" + sdp);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting local SDP\n" + s);
                                            MTKDataStore.getInstance().client.coreListener.onError(error);
                                        }
                                    });
                                }
                            }, sessionDescription));
                        }
                        
                        @Override
                        public void onSetSuccess() {
                        
                        }
                        
                        @Override
                        public void onCreateFailure(String s) {
                            Log.e("createAnswer() onCreateFailure : " + s);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating Answer\n" + s);
                                    MTKDataStore.getInstance().client.coreListener.onError(error);
                                }
                            });
                        }
                        
                        @Override
                        public void onSetFailure(String s) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting Answer\n" + s);
                                    MTKDataStore.getInstance().client.coreListener.onError(error);
                                }
                            });
                        }
                    }, mediaConstraints));
                }
                
                @Override
                public void onCreateFailure(String s) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed creating remote SDP\n" + s);
                            MTKDataStore.getInstance().client.coreListener.onError(error);
                        }
                    });
                }
                
                @Override
                public void onSetFailure(String s) {
                    Log.e("setRemoteDescription() onSetFailure : " + s + "\n" + sdp);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MTKError error = new MTKError(MTKError.ErrorCode.SubscriberWebRTCError.getErrorCode(), "Failed setting remote SDP\n" + s);
                            MTKDataStore.getInstance().client.coreListener.onError(error);
                        }
                    });
                }
            },
            new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }
    
    /**
     * Sends the request exactly as given: the caller must already have set its transaction.
     * getBytes uses the platform default charset, which is UTF-8 on Android. The false flag marks
     * the buffer as text, not binary. pcClient and its data channel must already exist.
     */
    public void sendTextroomSignal(JSONObject protocol) {
        // Send a text message [UTF-8]
        String strMessage = protocol.toString();
        byte[] bytes = strMessage.getBytes();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        DataChannel.Buffer webrtcBuffer = new DataChannel.Buffer(buffer, false);
        pcClient.dataChannel.send(webrtcBuffer);
    }
    
    /**
     * Adds or overwrites "transaction" in the caller's own JSONObject, so the caller sees the new
     * id afterwards, then sends it like sendTextroomSignal.
     */
    public void sendTextroomText(JSONObject protocol) {
        try {
            // Add a random transaction
            protocol.put("transaction", createTransactionId());
            
            // Send a text message [UTF-8]
            String strMessage = protocol.toString();
            byte[] bytes = strMessage.getBytes();
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            DataChannel.Buffer webrtcBuffer = new DataChannel.Buffer(buffer, false);
            pcClient.dataChannel.send(webrtcBuffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a 12-character id from a 62-character alphabet, giving 62^12 combinations but no
     * guarantee of uniqueness.
     */
    private static String createTransactionId() {
        String transaction = "";
        for(int i = 0; i < 12; i++) {
            // Math.random is in [0, 1), so rand is 0..61 and substring(rand, rand+1) stays in
            // range; for example 0.5 gives 31, which is 'f'.
            int rand = (int)Math.floor(Math.random() * 62);
            transaction += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(rand, rand+1);
        }
        return transaction;
    }
    
}
