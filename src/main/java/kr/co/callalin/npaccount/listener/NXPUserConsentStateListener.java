/*
 * A single-method callback, so callers may pass a lambda that receives the
 * NXPUserConsentStateResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;

/**
 * Callback for a user consent state request; receives the result object when it completes.
 */
public interface NXPUserConsentStateListener {
    void onResult(NXPUserConsentStateResult result);
}
