/*
 * Stand-in for NGSM, the maker's native security library (not served, and native code can't load
 * on the JVM). A plain library with no checks to run: init needs an activity, run needs a code,
 * and each answers its callback at once. A run that passed issues a token (an opaque random one)
 * that GetNgsmToken gives out until the next init; before that it answers the library's error
 * codes.
 */
package com.callalin.ngsm;

import android.app.Activity;

import java.util.UUID;

public class Ngsm {
    public interface NgsmCallback {
        void onResult(NgsmResult result);
    }

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_INVALID_PARAMETER = 1;

    private static final Ngsm instance = new Ngsm();

    private static final String ERROR_INVALID_USER = "E5000";
    private static final String ERROR_TOKEN_NOT_EXIST = "E5001";
    private static final String ERROR_VERIFY_NOT_COMPLETED = "E5002";

    private boolean initialized;
    private String token;

    public static Ngsm getInst() {
        return instance;
    }

    public String getNativeVersion() {
        return "stand-in";
    }

    public void ngsmInit(Activity activity, int gameId, NgsmCallback callback) {
        initialized = activity != null;
        token = null;
        callback.onResult(initialized ? new NgsmResult(true, RESPONSE_OK, "")
                : new NgsmResult(false, RESPONSE_INVALID_PARAMETER, "no activity"));
    }

    public void ngsmRun(String code, String userSn, NgsmCallback callback) {
        boolean ok = initialized && code != null && !code.isEmpty();
        if (ok) {
            token = UUID.randomUUID().toString();
        }
        callback.onResult(ok ? new NgsmResult(true, RESPONSE_OK, "")
                : new NgsmResult(false, RESPONSE_INVALID_PARAMETER, initialized ? "no code" : "not initialized"));
    }

    /** The token of the last run that passed, or an error code: no user, no init, no run yet. */
    public String GetNgsmToken(String clientId, String userId) {
        if (userId == null || userId.isEmpty()) {
            return ERROR_INVALID_USER;
        }
        if (!initialized) {
            return ERROR_TOKEN_NOT_EXIST;
        }
        return token == null ? ERROR_VERIFY_NOT_COMPLETED : token;
    }

    public void ngsmPause() {
    }

    public void ngsmResume() {
    }
}
