/*
 * Bundles an error code, text and detail with an account state and penalty info in a ResultSet
 * whose fields are final. The sole constructor creates that ResultSet, so result is non-null after
 * construction, while each inner value is exactly what the caller passed, null included.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NXPToyAccountSettingsResult extends NXToyResult {
    @SuppressWarnings("WeakerAccess")
    public static class ResultSet extends NXClassInfo {
        public final NXPToyAccountState accountState;
        public final NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;

        /**
         * Private, so only the enclosing constructor builds a ResultSet and the pair cannot be
         * reassigned later.
         */
        private ResultSet(NXPToyAccountState accountState, NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo) {
            this.accountState = accountState;
            this.nsrrsPenaltyInfo = nsrrsPenaltyInfo;
        }
    }

    public ResultSet result;

    public NXPToyAccountSettingsResult(int errorCode, String errorText, String errorDetail, NXPToyAccountState accountState, NXPToyNsrrsPenaltyInfo toyNsrrsPenaltyInfo) {
        super(errorCode, errorText, errorDetail);
        this.result = new ResultSet(accountState, toyNsrrsPenaltyInfo);
    }
}
