/*
 * Stand-in for com.samsung.sdk.sperf.PerformanceManager (Samsung performance SDK, not served). It
 * stands for the device's performance controller: start applies each requested level by type, stop
 * drops them all.
 */
package com.samsung.sdk.sperf;

import java.util.HashMap;
import java.util.Map;

public class PerformanceManager {
    private static PerformanceManager instance;
    private final Map<Integer, Integer> levels = new HashMap<>();

    public static PerformanceManager getInstance() {
        if (!SPerf.initialized) {
            return null;
        }
        if (instance == null) {
            instance = new PerformanceManager();
        }
        return instance;
    }

    public int start(CustomParams params) {
        for (int[] p : params.params) {
            levels.put(p[0], p[1]);
        }
        return 0;
    }

    public int stop() {
        levels.clear();
        return 0;
    }

    /** The level the device runs at for a parameter type, or null when none is applied. */
    public Integer getLevel(int type) {
        return levels.get(type);
    }
}
