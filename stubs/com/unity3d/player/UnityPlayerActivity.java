/*
 * Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity). Unity is
 * the host program and is not rebuilt: this is a plain Activity that, as Unity does when its player
 * starts, makes itself UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Unity, this makes no player view.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
