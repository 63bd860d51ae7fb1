/*
 * A single no-argument callback; it says only that purchases are waiting, not which ones.
 */
package kr.co.callalin.npaccount.billing;

/**
 * Told when the store has purchases made outside the app (promotions, purchases in the store
 * itself) waiting to be restored.
 */
public interface NXPBillingOutOfAppPurchasesObserver {
    void onPurchasesUpdated();
}
