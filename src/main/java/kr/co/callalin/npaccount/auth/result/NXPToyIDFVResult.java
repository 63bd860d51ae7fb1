/*
 * Carries the ID in a ResultSet that exists from construction; the error constructor fills only
 * the base error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the app set ID (IDFV) request: the ID.
 */
public class NXPToyIDFVResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyIDFVResult() {
    }

    public NXPToyIDFVResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Empty, not null, when unset.
         */
        public String idfv = "";
    }
}
