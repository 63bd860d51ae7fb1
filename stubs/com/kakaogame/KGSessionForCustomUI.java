// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

import android.app.Activity;

public class KGSessionForCustomUI {
    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResult.ResultListener<Boolean> listener) {
        // authType is ignored here, while the SDK uses it to choose how the user signs in.
        if (KGSession.pending == null) {
            listener.onResult(KGResult.<Boolean>failure(KGResult.USER_CANCELED, "user canceled"));
            return;
        }
        KGLocalPlayer.current = KGSession.pending;
        KGSession.pending = null;
        listener.onResult(KGResult.success(true));
    }

    public static void logout(Activity activity, KGResult.ResultListener<Boolean> listener) {
        KGLocalPlayer.current = null;
        listener.onResult(KGResult.success(true));
    }
}
