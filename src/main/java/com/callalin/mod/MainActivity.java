/*
 * Unity player activity that forwards new intents, permission results, activity results and
 * destruction to the NPAccount singleton. On every resume it passes the current intent to
 * Airbridge for deep-link handling. onNewIntent stores the new intent with setIntent, and onResume
 * later reads it through getIntent. Volume keys are taken over to change the music stream
 * directly. Public int-returning methods handle Bluetooth audio routing, system bar sizes, screen
 * height and transparent bars.
 */
package com.callalin.mod;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import co.ab180.airbridge.unity.AirbridgeUnity;

import com.unity3d.player.UnityPlayerActivity;

import kr.co.callalin.npaccount.NPAccount;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        NPAccount.getInstance(this).onNewIntent(intent);

        // Without setIntent, getIntent in onResume would still return the launch intent, and
        // Airbridge would see the old deep link.
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 현재 Intent 의 딥링크를 Airbridge 에 전달합니다.
        AirbridgeUnity.processHandleDeeplink(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NPAccount.getInstance(this).billingDispose();
    }

    // 권한 요청 결과를 NPAccount 에 전달합니다.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        NPAccount.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        NPAccount.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Both volume keys return true for down and up events, so the default handling never
        // adjusts the volume as well. Only ACTION_DOWN changes it, so each press moves one step
        // and each key repeat moves another.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public int setBluetooth() {
        AudioManager mAudioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean isBluetoothScoOn = mAudioManager.isBluetoothScoOn();
        boolean isA2dpOn = mAudioManager.isBluetoothA2dpOn();
        // Routing changes only when a Bluetooth SCO or A2DP device is on; otherwise nothing is
        // touched and 0 is returned.
        if (isBluetoothScoOn || isA2dpOn) {
            // Communication mode plus SCO sends audio over the headset's voice link;
            // revertBluetooth undoes these three steps.
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();

            return 1;
        }

        return 0;
    }

    public int revertBluetooth() {
        AudioManager mAudioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Resets all three settings unconditionally, whether or not setBluetooth changed them, so
        // it always reports 1.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();

        return 1;
    }

    public int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The size comes from the platform's own dimen resource, converted to whole pixels for the
        // current density.
        return resources.getDimensionPixelSize(resourceId);
    }

    public int getNavigatorBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int setTransparentNativeBars() {
        Window window = getWindow();

        // Returns 0 without changes when the activity has no window; 1 means both bars were set
        // transparent.
        if (window == null) return 0;

        // From API 30 the content is laid out behind the bars and the system contrast scrims are
        // turned off, so the transparent colors set below show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);

        return 1;
    }

    // 뒤로 가기 입력을 무시합니다.
    @Override
    public void onBackPressed() {}
}
