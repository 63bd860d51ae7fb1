/*
 * Returns the policies in a ResultSet. Both constructors fix the tag to GetPolicyList, and the
 * no-argument one uses code 0 with empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.push.NXPPolicy;

import java.util.List;

/**
 * Result of the policy list request: the policies (phone number, e-mail, funds settlement, ad
 * push ...) of the user with their agreement status.
 */
public class NXToyGetPolicyListResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyGetPolicyListResult() {
        this(0, "", "");
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPolicyList.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Unlike most list fields here, it has no default, so it is null until set; check it
         * before iterating.
         */
        public List<NXPPolicy> policyList;
    }
}
