/*
 * Errors can be built from any code and message, or from an ErrorCode, whose pair is copied in;
 * both fields are then fixed for the error's life.
 */
package io.lorralor.sdk.rtc.util;

/**
 * An error of the live video session, with the code of its kind and a message.
 */
public class MTKError {
    public enum ErrorCode {
        SessionUnexpectedGetSessionInfoResponse(1001, "Unexpected session info response"),
        PublisherUnableToPublish(2001, "Unable to publish"),
        SubscriberWebRTCError(3001, "Subscriber WebRTC error"),
        IceFailed(4001, "ICE failed");

        private final int errorCode;
        private final String message;

        ErrorCode(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }
    }

    private final int code;
    private final String message;

    /**
     * The code need not match any ErrorCode constant.
     */
    public MTKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Copies the constant's code and message, so getCode and getMessage then return exactly the
     * enum's values.
     */
    public MTKError(ErrorCode errorCode) {
        this(errorCode.getErrorCode(), errorCode.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
