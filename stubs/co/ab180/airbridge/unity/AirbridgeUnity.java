/*
 * Stand-in for the Airbridge Unity plug-in (co.ab180.airbridge.unity.AirbridgeUnity), which is not
 * served. It keeps the last deep link it was handed, as the plug-in hands it on to the engine.
 */
package co.ab180.airbridge.unity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AirbridgeUnity {
    private static Uri lastDeeplink;

    public static void processHandleDeeplink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            lastDeeplink = data;
            Log.i("AirbridgeUnity", "deeplink " + data);
        }
    }

    public static Uri getLastDeeplink() {
        return lastDeeplink;
    }
}
