/*
 * Single-method callback, usable as a lambda, that receives an NPGetOoapEntitlementsResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;

public interface NPGetOoapEntitlementsListener {
    void onResult(NPGetOoapEntitlementsResult result);
}
