package io.lorralor.sdk.rtc.util

/**
 * MTKRTCDebugLogger is a utility for debug logging the library' internal events for development.
 */

internal object MTKRTCDebugLogger {
    /**
     * Defaults to a no-op, so messages are dropped until a callback is set.
     */
    private var logger:  (String)->Unit = { }

    /**
     * Log the debug message.
     *
     * @param message the debug message of String class.
     */
    fun printMessage(message: String) {
        logger(message)
    }

    /**
     * Designate a callback function for debugging the logs.
     * @param callback callback function(message: String)
     */
    fun setRTCDebugLogger(callback: (String)->Unit) {
        // Replaces any earlier callback; only the latest one receives messages.
        this.logger = callback
    }
}
