// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

import android.app.Activity;

public class KGKakaoTalkMessage {
    public static void showAllowMessageSettingView(Activity activity, KGResult.ResultListener<Boolean> listener) {
        listener.onResult(KGSession.isLoggedIn() ? KGResult.success(false)
                : KGResult.<Boolean>failure(KGResult.NOT_CONNECTED, "not logged in"));
    }
}
