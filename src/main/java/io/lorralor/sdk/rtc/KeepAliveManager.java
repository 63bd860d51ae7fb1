/*
 * One manager owns at most one timer. Starting again replaces the running timer, and stopping
 * cancels it. The session id is read from the holder on every tick, not when the manager is built.
 */
package io.lorralor.sdk.rtc;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocket;

/**
 * Sends a Janus keepalive for one session every 25 seconds, so the server does not drop it. The
 * holder is the session itself or the text-room participant that carries its id.
 */
public class KeepAliveManager<T> {
    private static final long INTERVAL_MILLIS = 25_000L;

    private final WebSocket socket;
    private final T holder;
    private final String purpose;
    private Timer timer;

    public KeepAliveManager(WebSocket socket, T holder, String purpose) {
        this.socket = socket;
        this.holder = holder;
        this.purpose = purpose;
    }

    private long sessionId() {
        if (holder instanceof MTKVideoChatSession) {
            return ((MTKVideoChatSession) holder).sessionId;
        }
        // Any holder that is not a video-chat session is read as a text-room participant.
        return ((MTKTextRoomParticipant) holder).sessionId;
    }

    public synchronized void startKeepAliveTask() {
        // Stopping first means a repeated start still leaves only one timer sending keepalives.
        stopKeepAliveTask();
        // A daemon timer, so it does not keep the JVM alive. The first keepalive goes out 25
        // seconds after start, then one every 25 seconds.
        timer = new Timer("keepalive-" + purpose, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MTKTransactionUtil.keepAlive(socket, sessionId());
            }
        }, INTERVAL_MILLIS, INTERVAL_MILLIS);
    }

    public synchronized void stopKeepAliveTask() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a second stop do nothing.
            timer = null;
        }
    }
}
