/*
 * Stand-in for com.samsung.sdk.sperf.CustomParams (Samsung performance SDK, not served): a list of
 * (type, value, duration) requests handed to PerformanceManager.start.
 */
package com.samsung.sdk.sperf;

import java.util.ArrayList;
import java.util.List;

public class CustomParams {
    final List<int[]> params = new ArrayList<>();

    public void add(int type, int value, int duration) {
        params.add(new int[] {type, value, duration});
    }
}
