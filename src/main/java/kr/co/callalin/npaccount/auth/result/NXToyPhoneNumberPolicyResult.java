/*
 * Shared by the get, put and delete calls, so no request tag is set; the ResultSet exists from
 * construction.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.push.NXPPolicy;

/**
 * Result of the phone number policy requests (get, put, delete): the policy and whether the phone
 * number is subscribed (1).
 */
public class NXToyPhoneNumberPolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyPhoneNumberPolicyResult() {
    }

    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        /**
         * 0 when unset; the policy is null until the answer sets it.
         */
        public int isSubscription;
    }
}
