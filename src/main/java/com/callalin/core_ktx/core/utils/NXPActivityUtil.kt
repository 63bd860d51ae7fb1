/*
 * Runs a Runnable on the Android main thread. It runs at once when the caller is already on that
 * thread; otherwise it is posted to a Handler on the main Looper, which is created on first use
 * and reused afterwards.
 */
package com.callalin.core_ktx.core.utils

import android.os.Handler
import android.os.Looper

object NXPActivityUtil {

    private var mainHandler: Handler? = null

    @Deprecated("Use Coroutines instead by yourself")
    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            getMainHandler().post(action)
        }
    }

    @Deprecated("Use Coroutines instead by yourself")
    fun getMainHandler(): Handler {
        if (mainHandler == null) {
            synchronized(this::class.java) {
                mainHandler = Handler(Looper.getMainLooper())
            }
        }
        return mainHandler!!
    }
}
