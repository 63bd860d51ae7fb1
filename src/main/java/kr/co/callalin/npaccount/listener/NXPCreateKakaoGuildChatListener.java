/*
 * A single-method interface taking NXPCreateKakaoGuildChatResult, so callers can pass a lambda.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

/**
 * Callback for a Kakao guild chat creation; receives the result object when it completes.
 */
public interface NXPCreateKakaoGuildChatListener {
    void onResult(NXPCreateKakaoGuildChatResult result);
}
