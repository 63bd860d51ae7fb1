/*
 * Forwards connectivity-change broadcasts to a download-service callback held through a weak
 * reference; every other action is only logged.
 */
package com.callalin.pub.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.lang.ref.WeakReference;

public class NXBroadcastReceiver extends BroadcastReceiver {

    private final WeakReference<NXPatcherDownloadService.IBroadcastReceiverCallback> _callbackRef;

    public NXBroadcastReceiver(NXPatcherDownloadService.IBroadcastReceiverCallback callback) {
        _callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        NXLog.i("NXBroadcastReceiver onReceive(" + action + ")");
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            try {
                // If the weak reference has been cleared, get() returns null and the resulting
                // NullPointerException is caught and logged instead of escaping onReceive.
                _callbackRef.get().onConnectivityChanged();
            } catch (NullPointerException e) {
                NXLog.w("NullPointerException: " + "NXBroadcastReceiver Callback is null");
                e.printStackTrace();
            }
        }
    }
}
