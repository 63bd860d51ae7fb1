// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

public enum KGKakaoAuthType {
    KakaoAllType, KakaoTalkType, KakaoAccountType
}
