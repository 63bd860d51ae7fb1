/*
 * Single-method callback, usable as a lambda, that receives an NPDeliverOoapEntitlementResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;

public interface NPDeliverOoapEntitlementListener {
    void onResult(NPDeliverOoapEntitlementResult result);
}
