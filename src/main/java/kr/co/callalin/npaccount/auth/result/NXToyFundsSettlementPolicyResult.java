/*
 * Holds the policy and its item details in a ResultSet created with the object; no request tag is
 * set.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.push.NXPPolicy;

/**
 * Result of the funds settlement policy request: the policy, with the item the settlement is for.
 */
public class NXToyFundsSettlementPolicyResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyFundsSettlementPolicyResult() {
    }

    public NXToyFundsSettlementPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public int isSubscription;
        /**
         * The item fields start empty, not null, while policy stays null and isSubscription stays
         * 0 until the answer sets them.
         */
        public String itemName = "";
        public String itemPrice = "";
        public String productId = "";
    }
}
