/*
 * Plain mutable holder; both public fields start as 0 and null until assigned.
 */
package io.lorralor.sdk.rtc;

/**
 * One Janus session: the id the server gave it, and the transaction id of the create request that
 * is waiting for that id.
 */
public class MTKVideoChatSession {
    public long sessionId;
    public String tempTransactionId;
}
