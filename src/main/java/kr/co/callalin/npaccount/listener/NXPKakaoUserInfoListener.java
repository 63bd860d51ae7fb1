/*
 * Its single abstract method lets callers pass a lambda that takes the finished
 * NXPKakaoUserInfoResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

/**
 * Callback for a Kakao user info request; receives the result object when it completes.
 */
public interface NXPKakaoUserInfoListener {
    void onResult(NXPKakaoUserInfoResult result);
}
