// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final long rank;
    private final long rawScore;
    private final Player holder;
    private final long timestamp = System.currentTimeMillis();

    public LeaderboardScore(long rank, long rawScore, Player holder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.holder = holder;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestamp;
    }

    public Player getScoreHolder() {
        return holder;
    }
}
