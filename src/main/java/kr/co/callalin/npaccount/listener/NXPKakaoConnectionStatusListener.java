/*
 * One method, whose argument is an NXPKakaoConnectionStatusResult, so it can be a lambda target.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;

/**
 * Callback for a Kakao connection status request; receives the result object when it completes.
 */
public interface NXPKakaoConnectionStatusListener {
    void onResult(NXPKakaoConnectionStatusResult result);
}
