/*
 * Declares no constructor, so it is built with the base no-argument one, and its ResultSet exists
 * from construction.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the advertising id lookup: the id and whether the user limits ad tracking.
 */
public class NXToyAdIdResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until filled.
         */
        public String adId;
        public boolean isLimitAdTrackingEnabled;
    }

    public ResultSet result = new ResultSet();
}
