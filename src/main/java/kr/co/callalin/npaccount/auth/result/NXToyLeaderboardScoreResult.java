package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of loading the player's leaderboard score: the score as Google Play Games gives it,
 * display strings beside raw values.
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyLeaderboardScoreResult() {
    }

    public static class ResultSet extends NXClassInfo {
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
}
