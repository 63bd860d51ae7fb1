/*
 * Single-method callback, usable as a lambda, that receives an NPInAppLoginResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;

public interface NPInAppLoginListener {
    void onResult(NPInAppLoginResult result);
}
