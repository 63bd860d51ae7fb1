/*
 * Handles a broadcast carrying a "referrer" extra by logging it, then relays the same Intent to
 * other BroadcastReceiver classes listed as meta-data values on this receiver's manifest entry.
 * onReceive only logs and calls dispatchEvent. dispatchEvent reads its own ReceiverInfo from the
 * PackageManager, builds each listed class through its no-arg constructor and calls that class's
 * onReceive with the original Context and Intent. A failure for one class is logged and the loop
 * goes on.
 */
package com.callalin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.NXPStringUtil;

import java.util.Set;

public class NXPInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        ToyLog.dd("isOrderedBroadCast:" + isOrderedBroadcast() + ", resultCode:" + getResultCode() + ", resultData:" + getResultData());
        ToyLog.dd("onReceive Context:" + context + " intent:" + intent);
        ToyLog.dd("referrer:" + referrer);

        dispatchEvent(context, intent);
    }

    private void dispatchEvent(Context context, Intent intent) {
        if (intent == null) {
            ToyLog.d("intent is null in dispatchEvent");
            return;
        }

        try {
            ToyLog.dd("componentName:" + intent.getComponent());
            // GET_META_DATA is what fills receiverInfo.metaData. An unknown component throws
            // NameNotFoundException, which skips all forwarding.
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            // Each meta-data value names a further receiver class to forward this broadcast to
            Set<String> metaDataKeys = receiverInfo.metaData.keySet();
            for (String key : metaDataKeys) {
                String value = receiverInfo.metaData.getString(key);
                ToyLog.dd("meta key:" + key + " , meta value:" + value);
                if (NXPStringUtil.INSTANCE.isNullOrEmpty(value)) {
                    continue;
                }
                try {
                    Class<?> receiverClass = Class.forName(value);
                    Object receiverObject = receiverClass.getDeclaredConstructor().newInstance();
                    ((BroadcastReceiver)receiverObject).onReceive(context, intent);
                } catch (Exception e) {
                    // Covers an unknown class name, a missing or inaccessible no-arg constructor,
                    // a class that is not a BroadcastReceiver and any exception from the forwarded
                    // onReceive, all logged with this one message.
                    ToyLog.dd("BroadcastReceiver class not found. name:" + value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.dd("Package name not found. error:" + e.toString());
        }
    }
}
