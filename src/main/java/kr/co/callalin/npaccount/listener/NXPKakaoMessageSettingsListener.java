/*
 * One method with an NXPKakaoMessageSettingsResult argument; a lambda or method reference can
 * implement it.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;

/**
 * Callback for the Kakao message settings screen; receives the result object when it closes.
 */
public interface NXPKakaoMessageSettingsListener {
    void onResult(NXPKakaoMessageSettingsResult result);
}
