// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
