/*
 * Stand-in for NGSM, the maker's native security library (not served, and native code can't load
 * on the JVM). A plain library with no checks to run: init needs an activity, run needs a code,
 * and each answers its callback at once. It has no token feature, so GetNgsmToken is absent and
 * the SDK reports that feature as unsupported.
 */
package com.callalin.ngsm;

import android.app.Activity;

public class Ngsm {
    public interface NgsmCallback {
        void onResult(NgsmResult result);
    }

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_INVALID_PARAMETER = 1;

    private static final Ngsm instance = new Ngsm();

    private boolean initialized;

    public static Ngsm getInst() {
        return instance;
    }

    public String getNativeVersion() {
        return "stand-in";
    }

    public void ngsmInit(Activity activity, int gameId, NgsmCallback callback) {
        initialized = activity != null;
        callback.onResult(initialized ? new NgsmResult(true, RESPONSE_OK, "")
                : new NgsmResult(false, RESPONSE_INVALID_PARAMETER, "no activity"));
    }

    public void ngsmRun(String code, String userSn, NgsmCallback callback) {
        boolean ok = initialized && code != null && !code.isEmpty();
        callback.onResult(ok ? new NgsmResult(true, RESPONSE_OK, "")
                : new NgsmResult(false, RESPONSE_INVALID_PARAMETER, initialized ? "no code" : "not initialized"));
    }

    public void ngsmPause() {
    }

    public void ngsmResume() {
    }
}
