/*
 * Keeps the static UnityPlayer call in one place, so callers need no direct reference to the Unity
 * player class.
 */
package com.callalin.platform.ui.push

import com.unity3d.player.UnityPlayer

/**
 * Hands a message to a script object of the Unity engine's scene.
 */
internal object NUIUnity {
    fun unitySendMessage(gameObject: String, method: String, message: String?) {
        UnityPlayer.UnitySendMessage(gameObject, method, message)
    }
}
