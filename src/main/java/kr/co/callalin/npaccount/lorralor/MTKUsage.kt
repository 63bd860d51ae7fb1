/*
 * Reads the service's lorralor usage flags once at construction, and turns streaming off when the
 * WebRTC screen capturer class is not present.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.service.NUIService

class MTKUsage {
    val useStreaming: Boolean
    val useSurvey: Boolean
    val useScreenshot: Boolean

    init {
        val usage = NUIService.getInstance().lorralorUsage
        useStreaming = usage.canStreaming() && isRTCEnabled()
        useSurvey = usage.canSurvey()
        useScreenshot = usage.canScreenshot()
    }

    fun serviceAvailable(): Boolean =
        useStreaming || useSurvey || useScreenshot

    private fun isRTCEnabled(): Boolean =
        try {
            // Only the class's presence is checked; a ClassNotFoundException yields false.
            Class.forName("org.webrtc.ScreenCapturerAndroid")
            true
        } catch (e: Exception) {
            ToyLog.d("Lorralor sdk RTC not found")
            false
        }
}
