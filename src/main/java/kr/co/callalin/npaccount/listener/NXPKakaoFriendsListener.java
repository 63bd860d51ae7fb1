/*
 * A single method taking NXPKakaoFriendsResult, so it can be written as a lambda.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

/**
 * Callback for a Kakao friends request; receives the result object when it completes.
 */
public interface NXPKakaoFriendsListener {
    void onResult(NXPKakaoFriendsResult result);
}
