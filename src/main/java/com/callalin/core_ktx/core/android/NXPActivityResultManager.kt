/*
 * Routes activity results to one-shot callbacks keyed by request code: a caller registers before
 * starting an activity, and onActivityResult removes the callback before invoking it, so each
 * registration fires at most once.
 */
package com.callalin.core_ktx.core.android

import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ConcurrentHashMap

object NXPActivityResultManager {
    private val activityResultCallbacks = ConcurrentHashMap<Int, ActivityResultCallback>()

    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        if (callback != null) {
            // A second registration for the same request code replaces the earlier callback.
            activityResultCallbacks[requestCode] = callback
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = activityResultCallbacks.remove(requestCode)
        ToyLog.d(message = "onActivityResult(). requestCode :$requestCode, callback :$callback")
        callback?.onActivityResult(requestCode, resultCode, data)
    }

    interface ActivityResultCallback {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }
}
