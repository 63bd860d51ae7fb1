/*
 * Lazily created singleton that gives Unity code access to the current Unity activity for toasts,
 * system-bar and screen sizes, transparent system bars and Bluetooth audio routing. instance()
 * builds it and at once binds the activity and its application context from
 * UnityPlayer.currentActivity. If no activity exists yet, both fields stay null, and
 * setActivityAndContext can be called again later to fill them. Most methods report through int
 * flags (1 or 0) rather than booleans.
 */
package com.callalin.modplugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class MODCommonClass {
	private static MODCommonClass _instance = null;


	private Context context = null;
	private Activity activity = null;

	public static MODCommonClass instance() {
		if(_instance == null) {
			MODCommonHelper.DebugLog("instance set MODCommonClass");
			_instance = new MODCommonClass();
			_instance.setActivityAndContext();
		}

		return _instance;
	}

	/**
	 * Assigns only fields that are still null, so repeat calls never replace an activity or
	 * context that is already bound.
	 */
	public void setActivityAndContext() {
		if(activity == null) {
			activity = UnityPlayer.currentActivity;
		}

		if(activity == null) {
			MODCommonHelper.DebugLog("activity is Null");
			return;
		}

		if(activity != null && context == null) {
			context = activity.getApplicationContext();
		}

		if(context == null) {
			MODCommonHelper.DebugLog("context is Null");
		}
	}

	/**
	 * The message is logged even when no toast is shown because the context is not yet bound.
	 */
	public void showToast(final String arg_msg) {
		MODCommonHelper.DebugLog("Show Toast : " + arg_msg);
		if(context == null) {
			return;
		}

		final String message = arg_msg;

		// The toast is posted to the current Unity activity's UI thread, so this method can be
		// called from any thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public int getStatusBarHeight() {
		Resources resources = activity.getResources();
		// Looks the platform's own dimension up by name in the "android" package; the value is
		// returned in pixels for this device.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	public int getNavigatorBarHeight() {
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	public int getDeviceHeight() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Returns 0 when the activity has no window and 1 otherwise.
	 */
	public int setTransparentNativeBars() {
		Window window = activity.getWindow();
		if(window == null) {
			return 0;
		}

		// These three Window methods exist only from API 30, so older versions get just the
		// transparent colours.
		if (Build.VERSION.SDK_INT >= 30) {
			window.setDecorFitsSystemWindows(false);
			window.setStatusBarContrastEnforced(false);
			window.setNavigationBarContrastEnforced(false);
		}
		window.setNavigationBarColor(Color.TRANSPARENT);
		window.setStatusBarColor(Color.TRANSPARENT);

		return 1;
	}

	public int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Switches to SCO communication mode only if SCO or A2DP is already on and returns 1;
	 * otherwise it changes nothing and returns 0.
	 */
	public int setBluetooth() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean bScoState = audioManager.isBluetoothScoOn();
		boolean bA2DPState = audioManager.isBluetoothA2dpOn();
		if(bScoState || bA2DPState) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Undoes setBluetooth whatever the current state and always returns 1.
	 */
	public int revertBluetooth() {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setBluetoothScoOn(false);
		audioManager.stopBluetoothSco();
		return 1;
	}
}
