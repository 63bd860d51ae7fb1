/*
 * A single method taking NXToyBillingCheckPurchasableItemResult, so a lambda or method reference
 * can stand in for an implementation.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;

/**
 * Callback for a purchasable-item check; receives the result object when it completes.
 */
public interface NXPBillingCheckPurchasableItemListener {
    void onResult(NXToyBillingCheckPurchasableItemResult result);
}
