/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the activity the engine
 * runs in. Unity is the host program and is not rebuilt.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
