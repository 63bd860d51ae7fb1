/*
 * Single-method callback, usable as a lambda, that receives an NPSignOutResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPSignOutResult;

public interface NPSignOutListener {
    void onResult(NPSignOutResult result);
}
