/*
 * Immutable price record: a localized display string, an amount held as a long and a currency
 * code. toString prints all three as JSON through NXJsonUtil.
 */
package com.callalin.platform.store.billing.model;

import com.callalin.core.util.NXJsonUtil;

public class BillingPrice {
    public final String localizedPrice;
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public BillingPrice(String localizedPrice, long priceAmountMicros, String priceCurrencyCode) {
        this.localizedPrice = localizedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "BillingPrice: " + NXJsonUtil.toJsonString(this);
    }
}
