/*
 * Holds one score inside a ResultSet. The only constructor takes no arguments, so the error fields
 * come from the base no-argument constructor.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.platform.ui.auth.provider.google.NPGoogleGameLeaderboardScore;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of loading the player's leaderboard score: the score as Google Play Games gives it,
 * under "score", display strings beside raw values.
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyLeaderboardScoreResult() {
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until a score is loaded into it.
         */
        public NPGoogleGameLeaderboardScore score;
    }
}
