/*
 * Plain holder for one leaderboard entry: rank, raw and display score, holder name and images, tag
 * and timestamp.
 */
package com.callalin.platform.ui.auth.provider.google;

public class NPGoogleGameLeaderboardScore {
    public String displayRank;
    public String displayScore;
    public long rank;
    public long rawScore;
    public String scoreHolderDisplayName;
    public String scoreHolderHiResImageUrl;
    public String scoreHolderIconImageUrl;
    public String scoreTag;
    public long timestampMillis;
}
