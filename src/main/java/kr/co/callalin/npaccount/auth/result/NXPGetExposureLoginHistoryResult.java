/*
 * Keeps the exposure setting in a ResultSet that exists from construction; the error constructor
 * fills only the base error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the login history exposure request: the exposure setting (above 0 shows the login
 * history).
 */
public class NXPGetExposureLoginHistoryResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPGetExposureLoginHistoryResult() {
    }

    public NXPGetExposureLoginHistoryResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * An int, not a boolean; it stays 0, which hides the history, unless the answer sets it.
         */
        public int exposure;
    }
}
