/*
 * Detects an Unreal game by whether its game activity class can be loaded, and only then calls the
 * native method. When the class is missing, the native call is never made.
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push

/**
 * Hands a notification to the Unreal Engine game through its native bridge; apps that do not run
 * the Unreal game activity have no such bridge and get nothing.
 */
internal object NUIUnreal {
    private const val UE_GAME_ACTIVITY = "com.epicgames.ue4.GameActivity"

    /**
     * The class lookup runs once, on the first forward, and its answer is kept for the life of the
     * process.
     */
    private val isUnreal: Boolean by lazy {
        try {
            Class.forName(UE_GAME_ACTIVITY)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    fun forwardNotification(json: String) {
        if (!isUnreal) {
            ToyLog.d(Push.PUSH, "Not an Unreal Engine app, the notification is not forwarded.")
            return
        }
        nativeOnReceiveNotification(json)
    }

    @JvmStatic
    private external fun nativeOnReceiveNotification(json: String)
}
