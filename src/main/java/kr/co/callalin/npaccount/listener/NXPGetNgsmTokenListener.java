/*
 * One method taking NXPGetNgsmTokenResult; as a single-method interface it accepts a lambda.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

/**
 * Callback for an NGSM token request; receives the result object when it completes.
 */
public interface NXPGetNgsmTokenListener {
    void onResult(NXPGetNgsmTokenResult result);
}
