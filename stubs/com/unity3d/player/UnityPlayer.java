/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the activity the engine
 * runs in, and UnitySendMessage, the way Java hands a message to a script of the engine's scene; the
 * stand-in prints each message the engine gets. Unity is the host program and is not rebuilt.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Unity calls the named method, but here no method runs.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
