/*
 * Listens for session notifications and, on the first one, subscribes to livestream SDK events for
 * a fixed target. For matching events, a nested string is pulled out of the JSON body and passed
 * to the callback given at construction.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.analytics.livestream.NUILivestream

internal class MTKLivestreamHandler(private val handleNXLog: (String?) -> Unit) : NXPToySessionObserver {

    companion object {
        private const val LIVE_STREAM_SDK_KEY = "lorralor"
        private const val LIVE_STREAM_SDK_TARGET = LIVE_STREAM_SDK_KEY
        private const val LIVE_STREAM_EVENT_NAME = "im::sdk_event::${LIVE_STREAM_SDK_KEY}"
    }

    private var isSubscribed = false

    override fun onChange(toySession: NXToySession?) {
        subscribe()
    }

    override fun onUpdate(toySession: NXToySession) {
        subscribe()
    }

    private fun subscribe() {
        // Set before subscribing, so repeated session notifications never register the event
        // handler more than once.
        if (isSubscribed) return
        isSubscribed = true

        NUILivestream.subscribeSdkTarget(LIVE_STREAM_SDK_TARGET)
        NUILivestream.registerSdkTargetEvent(LIVE_STREAM_SDK_TARGET) { eventName, body ->
            handleLivestreamEvent(eventName, body)
        }
    }

    private fun handleLivestreamEvent(eventName: String, body: String) {
        // Other event names from the same target are dropped.
        if (eventName != LIVE_STREAM_EVENT_NAME) return

        try {
            // Malformed JSON, or a missing level of ls_data.message.data, throws and is swallowed
            // by the catch below, so nothing is forwarded.
            val jsonData = NXJsonUtil.fromJsonString(body)
                .getAsJsonObject("ls_data")
                .getAsJsonObject("message")
                .get("data")
                .asString

            handleNXLog(jsonData)
        } catch (_: Exception) {
            // Ignore invalid livestream payloads.
        }
    }
}
