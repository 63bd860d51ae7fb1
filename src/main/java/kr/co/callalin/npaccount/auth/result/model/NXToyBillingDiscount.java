/*
 * The only constructor stores period, cycles and price as given with no checks, so cycles may be
 * zero or negative and period or price null.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * An introductory offer of a subscription: its period, how many cycles it lasts and its price
 * (null for a free trial without one).
 */
public class NXToyBillingDiscount extends NXClassInfo {
    public NXToyBillingPeriod period;
    public int cycles;
    public NXToyBillingPrice price;

    public NXToyBillingDiscount(NXToyBillingPeriod period, int cycles, NXToyBillingPrice price) {
        this.period = period;
        this.cycles = cycles;
        this.price = price;
    }
}
