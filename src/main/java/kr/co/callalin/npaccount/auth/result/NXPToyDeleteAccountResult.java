/*
 * Holds the deletion outcome: the base error fields plus a ResultSet created with the object.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the account deletion request; when a global account cannot be deleted here it carries
 * the customer service URL (csUrl) to finish it.
 */
public class NXPToyDeleteAccountResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyDeleteAccountResult() {
    }

    public NXPToyDeleteAccountResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null by default, so check it before use; it holds a URL only when the answer supplies
         * one.
         */
        public String csUrl;
    }
}
