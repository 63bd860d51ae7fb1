/*
 * Immutable value holder for one discounted billing phase: the length of each cycle, how many
 * cycles apply and the price charged. toString renders these fields as JSON through NXJsonUtil.
 */
package com.callalin.platform.store.billing.model;

import com.callalin.core.util.NXJsonUtil;

public class BillingDiscount {
    public final BillingPeriod period;
    public final int cycles;
    public final BillingPrice price;

    /**
     * Discount type.
     */
    public enum Mode {
        PayAsYouGo, PayUpFront, FreeTrial
    }

    public BillingDiscount(BillingPeriod billingPeriod, int cycles, BillingPrice billingPrice) {
        this.period = billingPeriod;
        this.cycles = cycles;
        this.price = billingPrice;
    }

    @Override
    public String toString() {
        return "BillingDiscount: " + NXJsonUtil.toJsonString(this);
    }
}
