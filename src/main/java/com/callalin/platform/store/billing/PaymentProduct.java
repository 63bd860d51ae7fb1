/*
 * Mutable description of one product in a payment, whose public fields the order states read and
 * overwrite directly, for example quantity after a vendor purchase and type after the vendor
 * check.
 */
package com.callalin.platform.store.billing;

public class PaymentProduct {
    public String productId;
    public int quantity;
    public int availableQuantity;
    public boolean multiQuantityEnabled;
    public boolean restricted;
    /**
     * Not set by the constructor, so it is null until OrderVendorCheckState assigns it; toString
     * prints "null" in that case.
     */
    public ProductType type;

    public PaymentProduct() {
        productId = "";
        // Defaults to a single unit; OrderVendorPurchaseState replaces it with the vendor's
        // quantity.
        quantity = 1;
        availableQuantity = 0;
        multiQuantityEnabled = false;
        restricted = false;
    }

    @Override
    public String toString() {
        return "productId: " + productId + ", quantity: " + quantity
                + ", availableQuantity: " + availableQuantity
                + ", multiQuantityEnabled: " + multiQuantityEnabled
                + ", restricted: " + restricted
                + ", type: " + (type!=null?type.name():"null");
    }
}
