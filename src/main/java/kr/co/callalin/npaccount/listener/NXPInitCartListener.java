/*
 * One method, taking NPInitCartResult, so a lambda can be passed.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPInitCartResult;

/**
 * Callback for a cart initialization; receives the result object when it completes.
 */
public interface NXPInitCartListener {
    void onResult(NPInitCartResult result);
}
