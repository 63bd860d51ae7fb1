/*
 * Activity lifecycle states whose numeric values rise in lifecycle order; NPAActivityManager
 * compares these values, so their order matters.
 */
package com.callalin.datasdk.feature.inputevent;

public enum NPAActivityState {
    VALUE_ACTIVITY_STATE_CREATED(1),
    VALUE_ACTIVITY_STATE_STARTED(2),
    VALUE_ACTIVITY_STATE_RESUMED(3),
    VALUE_ACTIVITY_STATE_PAUSED(4),
    VALUE_ACTIVITY_STATE_STOPPED(5),
    VALUE_ACTIVITY_STATE_DESTROYED(6);

    private final int value;

    private NPAActivityState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
