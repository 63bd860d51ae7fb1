/*
 * Turns a billing period into a count plus a unit, either from a count and a unit prefix or by
 * parsing a duration string such as "P1M" or "P1Y2M". A duration with one component keeps its own
 * unit. A duration with several components becomes a total number of days measured from now.
 * Malformed input is logged and becomes zero days.
 */
package com.callalin.platform.store.billing.model;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Calendar;

public class BillingPeriod {

    public final int numberOfPeriods;
    public final Unit unit;

    public enum Unit {
        Day, Week, Month, Year;

        /**
         * Returns the first unit whose name starts with the prefix, so "M" gives Month and "W"
         * gives Week; a prefix that matches nothing falls back to Day.
         */
        private static Unit valueOfPrefix(String p) {
            for(Unit v : values())
                if(v.name().startsWith(p))
                    return v;
            return Day;
        }
    }

    public BillingPeriod(int numberOfPeriods, String unit) {
        this.numberOfPeriods = numberOfPeriods;
        this.unit = Unit.valueOfPrefix(unit);
    }

    public BillingPeriod(String p) {
        // Everything from the time designator T onward is dropped, so any hours or minutes are
        // ignored.
        if (p.contains("T"))
            p = p.substring(0, p.indexOf("T"));

        if (p.startsWith("P") == false) {
            ToyLog.e("failed to create billing period. period:" + p);

            this.numberOfPeriods = 0;
            this.unit = Unit.Day;
        } else {
            // For "P1Y2M", splitting on letters gives ["1","2"] and splitting on digit runs gives
            // ["","Y","M"]. Unit entries therefore start at index 1, which is why unitIndex is
            // pre-incremented.
            String[] day = p.substring(1).split("[A-Z]");
            String[] unit = p.substring(1).split("[0-9]+");

            int dayIndex = 0, unitIndex = 0;

            // A single component, e.g. "P3W": day is ["3"] and unit is ["","W"], which gives 3
            // Week.
            if (day.length == 1 && unit.length == 2) {
                this.numberOfPeriods = new Double(day[dayIndex]).intValue();
                this.unit = Unit.valueOfPrefix(unit[++unitIndex]);
            } else if (day.length + 1 == unit.length) { // valid billing period
                Calendar fromDate = Calendar.getInstance();
                Calendar toDate = Calendar.getInstance();

                while (dayIndex < day.length) {
                    int count = new Double(day[dayIndex]).intValue();
                    switch (unit[++unitIndex]) {
                        case "D":
                            toDate.add(Calendar.DAY_OF_YEAR, count);
                            break;
                        case "W":
                            toDate.add(Calendar.WEEK_OF_YEAR, count);
                            break;
                        case "M":
                            toDate.add(Calendar.MONTH, count);
                            break;
                        case "Y":
                            toDate.add(Calendar.YEAR, count);
                            break;
                    }

                    dayIndex++;
                }

                // Whole days between now and the shifted date. "P1M" yields 28 to 31 days
                // depending on the current month, so the result varies with the date it runs.
                this.numberOfPeriods = (int) ((toDate.getTimeInMillis() - fromDate.getTimeInMillis()) / (24 * 60 * 60 * 1000));
                this.unit = Unit.Day;
            } else {
                ToyLog.e("failed to create billing period. period:" + p);

                this.numberOfPeriods = 0;
                this.unit = Unit.Day;
            }
        }
    }

    @Override
    public String toString() {
        return "BillingPeriod: " + NXJsonUtil.toJsonString(this);
    }
}
