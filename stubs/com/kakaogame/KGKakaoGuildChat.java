// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

import android.app.Activity;

public class KGKakaoGuildChat {
    public static void showGuildChatAgreementView(Activity activity, KGResult.ResultListener<Boolean> listener) {
        listener.onResult(KGResult.<Boolean>failure(KGResult.USER_CANCELED, "user canceled"));
    }

    public static void openKakaoTalkChattingTab(Activity activity, KGResult.ResultListener<Void> listener) {
        listener.onResult(KGResult.<Void>failure(KGResult.NOT_CONNECTED, "KakaoTalk is not installed"));
    }
}
