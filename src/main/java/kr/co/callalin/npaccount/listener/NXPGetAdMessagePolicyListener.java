/*
 * A single method with an NXPGetAdMessagePolicyResult argument, so a lambda or method reference
 * fits it.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;

/**
 * Callback for an ad message policy request; receives the result object when it completes.
 */
public interface NXPGetAdMessagePolicyListener {
    void onResult(NXPGetAdMessagePolicyResult result);
}
