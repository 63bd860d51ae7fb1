/*
 * A threshold compares getValue: a minimum of INFO, which is 4, keeps INFO and ERROR and drops
 * DEVELOP through DEBUG.
 */
package com.callalin.core.toylog.constant;

/**
 * value rises from DEVELOP 1 to ERROR 5, so a higher number means a more severe level.
 */
public enum NXToyLogLevel {
    DEVELOP(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    ERROR(5);

    private final int value;

    NXToyLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
