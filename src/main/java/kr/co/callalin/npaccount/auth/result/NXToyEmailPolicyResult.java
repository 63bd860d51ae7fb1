/*
 * One result type serves the get, put and delete calls, so it sets no fixed request tag; the
 * ResultSet exists from construction.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.push.NXPPolicy;

/**
 * Result of the e-mail policy requests (get, put, delete): the e-mail policy.
 */
public class NXToyEmailPolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyEmailPolicyResult() {
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        /**
         * An int flag, 0 when unset; the policy beside it is null until the answer sets it.
         */
        public int isSubscription;
    }
}
