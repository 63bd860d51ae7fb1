// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

import android.app.Activity;
import java.util.Map;

public class KGKakaoPicker {
    public static class KGKakaoUser {
        public String getNickname() {
            return null;
        }

        public String getUuid() {
            return null;
        }
    }

    /** The stand-in has no friends to pick: the picker is closed by the user. */
    public static void sendSingleInviteMessage(Activity activity, boolean showMe, String message, Map<String, String> params,
                                               KGResult.ResultListener<KGKakaoUser> listener) {
        listener.onResult(KGResult.<KGKakaoUser>failure(KGResult.USER_CANCELED, "user canceled"));
    }
}
