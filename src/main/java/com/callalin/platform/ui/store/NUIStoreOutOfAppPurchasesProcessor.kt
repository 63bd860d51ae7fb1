/*
 * Holds back out-of-app purchase notifications until the process is in the foreground and a
 * callback is registered. onUpdated marks one pending event, delivered at once when receivable,
 * otherwise on the next setCallback, or one second after the process resumes through a main-looper
 * message. Pending state is a single flag, so several updates before delivery collapse into one
 * callback call. The fields are plain vars shared by the handler and callers with no
 * synchronization.
 */
package com.callalin.platform.ui.store

import android.os.Handler
import android.os.Looper

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver

internal object NUIStoreOutOfAppPurchasesProcessor {

    private const val SEND_MESSAGE_DELAY_MS = 1000L
    private const val MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1

    /**
     * Starts false, so events are only deferred until the first onResume from the lifecycle
     * manager.
     */
    private var canReceiveEvent = false
    private var updateEvent = false
    private var outOfAppPurchasesCallback: (() -> Unit)? = null

    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING -> {
                sendEvent()
                true
            }

            else -> false
        }
    }

    init {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(object : NXPProcessLifecycleObserver {
            override fun onPause() {
                canReceiveEvent = false
            }

            override fun onResume() {
                canReceiveEvent = true
                handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS)
            }
        })
    }

    private fun isNotReceivable() = !canReceiveEvent || outOfAppPurchasesCallback == null

    fun setCallback(callback: () -> Unit) {
        outOfAppPurchasesCallback = callback
        // Delivers a pending event straight away without checking canReceiveEvent, so it can fire
        // even while the process is paused.
        sendEvent()
    }

    fun removeCallback() {
        outOfAppPurchasesCallback = null
    }

    fun onUpdated() {
        updateEvent = true

        if (isNotReceivable()) {
            return
        }

        sendEvent()
    }

    private fun sendEvent() {
        // Checks only the pending flag and the callback, not canReceiveEvent, so the delayed
        // message posted on resume still delivers if the process pauses again within that second.
        if (updateEvent && outOfAppPurchasesCallback != null) {
            outOfAppPurchasesCallback?.invoke()
            // Cleared only after the callback returns; if the callback throws, the event stays
            // pending and is tried again on the next trigger.
            updateEvent = false
        }
    }

}
