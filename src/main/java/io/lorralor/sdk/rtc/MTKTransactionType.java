/*
 * Lists Janus request types, and toString returns each constant's exact name, such as "message",
 * for JSON fields.
 */
package io.lorralor.sdk.rtc;

public enum MTKTransactionType {
    success,
    ack,
    attach,
    message,
    create,
    destroy,
    trickle,
    keepalive;
    
    public String toString() {
        return name();
    }
    
    enum MessageType {
        configure;
        public String toString() {
            return name();
        }
    }
}
