/*
 * Wraps android.util.Log so each call logs under one fixed tag. d, e, i and v force their nullable
 * argument non-null, so a null message throws instead of being logged.
 */
package io.lorralor.sdk.rtc.util

internal object Log {
    private const val TAG = "[MTKRTC]"

    @JvmStatic
    fun d(str: String?) {
        android.util.Log.d(TAG, str!!)
    }

    @JvmStatic
    fun e(str: String?) {
        android.util.Log.e(TAG, str!!)
    }

    @JvmStatic
    fun i(str: String?) {
        android.util.Log.i(TAG, str!!)
    }

    @JvmStatic
    fun v(str: String?) {
        android.util.Log.v(TAG, str!!)
    }

    /**
     * Places the warning between two rule lines so it stands out in the log output.
     */
    fun w(string: String) {
        android.util.Log.w(
            TAG, """
            
            ################################################################
            $string
            ################################################################
            """.trimIndent()
        )
    }
}
