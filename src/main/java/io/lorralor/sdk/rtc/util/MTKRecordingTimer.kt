/*
 * Keeps at most one pending timer per publisher in a shared map. Starting a timer first cancels
 * that publisher's existing one, and stopping cancels it and drops it from the map.
 */
package io.lorralor.sdk.rtc.util

import io.lorralor.sdk.rtc.MTKPublisher
import java.util.Timer
import java.util.TimerTask

/* MTKRecordingTimer runs the given restart callback for a publisher once a fixed interval has passed. */

internal object MTKRecordingTimer {

    private val timers = mutableMapOf<MTKPublisher, Timer>()
    private const val RECORDING_RESTART_TIME = 1000L * 60 * 60 * 2 // 2 hours
    /**
     * Each java.util.Timer runs on its own background thread, so the callback fires once on that
     * thread, not the caller's, two hours after scheduling.
     */
    private fun createTimer(function: () -> Unit): Timer {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                function()
            }
        }, RECORDING_RESTART_TIME)
        return timer
    }

    @JvmStatic
    fun startRecordingTimer(publisher: MTKPublisher, restartRecording: () -> Unit) {
        stopRecordingTimer(publisher)
        timers[publisher] = createTimer(restartRecording)
    }

    @JvmStatic
    fun stopRecordingTimer(publisher: MTKPublisher) {
        timers[publisher]?.cancel()
        timers.remove(publisher)
    }
}
