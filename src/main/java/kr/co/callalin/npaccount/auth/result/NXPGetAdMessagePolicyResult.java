/*
 * Holds the ad message policy answer: the base error fields plus a ResultSet created with the
 * object, so callers can read result without a null check.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the advertisement text message policy request: the policy's name and whether it is on.
 */
public class NXPGetAdMessagePolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPGetAdMessagePolicyResult() {
    }

    public NXPGetAdMessagePolicyResult(int errorCode, String errorText) {
        // Delegates with an empty detail, so both error constructors end in the same base call,
        // which sets no request tag.
        this(errorCode, errorText, "");
    }

    public NXPGetAdMessagePolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public String name = "";
        /**
         * False when the answer omits it.
         */
        public boolean enable;
    }
}
