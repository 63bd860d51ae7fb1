// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
// A stand-in player has no play history: every figure is the "unknown" value the SDK documents (-1).
package com.google.android.gms.games.stats;

public class PlayerStats {
    public float getAverageSessionLength() {
        return -1f;
    }

    public int getDaysSinceLastPlayed() {
        return -1;
    }

    public int getNumberOfPurchases() {
        return -1;
    }

    public int getNumberOfSessions() {
        return -1;
    }

    public float getSessionPercentile() {
        return -1f;
    }

    public float getSpendPercentile() {
        return -1f;
    }
}
