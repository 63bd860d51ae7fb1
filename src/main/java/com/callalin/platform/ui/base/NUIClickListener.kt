package com.callalin.platform.ui.base

import android.os.SystemClock
import android.view.View

/**
 * Click listener that swallows repeated clicks: a click coming sooner than MIN_CLICK_INTERVAL
 * after the last one it passed on is dropped, so a double tap opens one screen, not two.
 */
abstract class NUIClickListener : View.OnClickListener {
    private var clickEventDelayTime = MIN_CLICK_INTERVAL
    private var lastClickTime = -MIN_CLICK_INTERVAL

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < clickEventDelayTime) {
            return
        }
        lastClickTime = now
        onSwallowClick(view)
    }

    /**
     * Sets how long after a passed click further clicks are dropped, in milliseconds.
     */
    fun setClickEventDelayTime(delayTime: Long) {
        clickEventDelayTime = delayTime
    }

    protected abstract fun onSwallowClick(view: View)

    companion object {
        private const val MIN_CLICK_INTERVAL = 500L
    }
}

/**
 * The callback runs from NUIClickListener.onSwallowClick, not from a plain onClick.
 */
inline fun View.setOnSwallowClickListener(crossinline callback: (View) -> Unit) {
    setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback(view)
        }
    })
}
