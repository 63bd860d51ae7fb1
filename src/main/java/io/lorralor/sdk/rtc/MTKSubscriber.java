/*
 * A room participant tied to one streaming mountpoint id. Its offers and audio detection are only
 * logged here, and unsubscribe closes its connection.
 */
package io.lorralor.sdk.rtc;

import io.lorralor.sdk.rtc.util.Log;

/**
 * Watches one streaming mountpoint of the room.
 */
public class MTKSubscriber extends MTKPerson {
    public long mountpointId;

    public MTKSubscriber(long mountpointId, String role, StreamVideoType videoType) {
        this.mountpointId = mountpointId;
        this.role = role;
        this.videoType = videoType;
    }

    @Override
    protected void receiveOffer(String sdp, String plugin) {
        Log.d("subscriber offer from " + plugin);
    }

    public void startAudioDetection() {
        Log.d("audio detection started for handle " + handleId);
    }

    public void unsubscribe() {
        // The null check and the reset make a second unsubscribe do nothing.
        if (pcClient != null) {
            pcClient.close();
            pcClient = null;
        }
    }
}
