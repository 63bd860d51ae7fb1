/*
 * Pairs an item code with the server's purchasable answer; both are fixed once made.
 */
package com.callalin.platform.store.billing;

/**
 * An item code and whether it may be bought in the user's country (Billing.checkPurchasableItem).
 */
public class StoreItem {
    private final String itemCode;
    private final boolean isPurchasable;

    /**
     * Package-private, so only the billing package creates items.
     */
    StoreItem(String itemCode, boolean isPurchasable) {
        this.itemCode = itemCode;
        this.isPurchasable = isPurchasable;
    }

    public String getItemCode() {
        return itemCode;
    }

    public boolean isPurchasable() {
        return isPurchasable;
    }
}
