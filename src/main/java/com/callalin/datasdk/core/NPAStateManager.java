/*
 * Holds one process-wide SDK lifecycle state and a foreground flag in a singleton created on first
 * use. Both fields are volatile, so every thread sees the latest write. No transition is checked,
 * though: setCurrentState accepts any int.
 */
package com.callalin.datasdk.core;

/**
 * SDK state: -1 shutdown, 0 not initialized, 1 initializing, 2 initialized, 3 stopped (the game
 * screen was left), 4 started. Logs are taken from state 2 on.
 */
public class NPAStateManager {
    public static final int STATE_SHUTDOWN = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_START = 4;

    private volatile int currentState = STATE_NONE;
    /**
     * Set apart from currentState, so the STOP or START state and this flag can disagree.
     */
    private volatile boolean activityVisible;

    public static NPAStateManager getInstance() {
        return NPAStateManager.Singleton.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE exactly once, on the first getInstance call, without
     * explicit locking.
     */
    private static class Singleton {
        private static final NPAStateManager INSTANCE = new NPAStateManager();
    }

    /**
     * Relies on numeric order: INITIALIZED, STOP and START all count as ready, while SHUTDOWN,
     * NONE and INITIALIZING do not. For example, STOP passes because 3 >= 2.
     */
    public boolean isReadyState() {
        return currentState >= STATE_INITIALIZED;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public String getCurrentStateToString() {
        switch (currentState) {
            case STATE_SHUTDOWN:
                return "SHUTDOWN(-1)";
            case STATE_INITIALIZING:
                return "INITIALIZING(1)";
            case STATE_INITIALIZED:
                return "INITIALIZED(2)";
            case STATE_STOP:
                return "STOP(3)";
            case STATE_START:
                return "START(4)";
            default:
                // Covers 0 and any unknown value, so setting 7 yields NONE(7).
                return "NONE(" + currentState + ")";
        }
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    public void setActivityVisible(boolean activityVisible) {
        this.activityVisible = activityVisible;
    }

    public String getActivityVisibleString() {
        return activityVisible ? "foreground" : "background";
    }
}
