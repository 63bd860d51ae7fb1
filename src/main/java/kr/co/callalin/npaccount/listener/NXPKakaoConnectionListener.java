/*
 * A single-method interface with an NXPKakaoConnectionResult argument, so lambdas fit it.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;

/**
 * Callback for a Kakao connection; receives the result object when it completes.
 */
public interface NXPKakaoConnectionListener {
    void onResult(NXPKakaoConnectionResult result);
}
