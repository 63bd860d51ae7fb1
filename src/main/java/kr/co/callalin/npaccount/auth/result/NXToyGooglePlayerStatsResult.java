/*
 * Has only an error-field constructor, so every instance is built with a code, text and detail;
 * the stats live in a ResultSet created with the object.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * Result of the Google Play Games player stats request.
 */
public class NXToyGooglePlayerStatsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyGooglePlayerStatsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until set.
         */
        public NXToyGooglePlayerStats googlePlayerStats;
    }
}
