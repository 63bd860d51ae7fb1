// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private int state = STATE_REVEALED;
    private int type = TYPE_STANDARD;
    private int currentSteps;

    public Achievement(String id) {
        this.id = id;
    }

    public void unlock() {
        state = STATE_UNLOCKED;
    }

    /** Returns whether this call unlocked it. */
    public boolean setSteps(int steps) {
        // Any achievement turns incremental here, whereas Play Games fixes its type in the game's
        // configuration.
        type = TYPE_INCREMENTAL;
        boolean wasUnlocked = state == STATE_UNLOCKED;
        currentSteps = Math.max(currentSteps, steps);
        if (currentSteps >= getTotalSteps()) state = STATE_UNLOCKED;
        return !wasUnlocked && state == STATE_UNLOCKED;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        // Always 100 here, whereas Play Games gives the configured total.
        return 100;
    }
}
