/*
 * The one constructor stores the count and unit as given; nothing checks that numberOfPeriods is
 * positive or that unit is a known name.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A subscription period: how many units, and the unit's name (e.g. "Month").
 */
public class NXToyBillingPeriod extends NXClassInfo {
    public int numberOfPeriods;
    public String unit;

    public NXToyBillingPeriod(int numberOfPeriods, String unit) {
        this.numberOfPeriods = numberOfPeriods;
        this.unit = unit;
    }
}
