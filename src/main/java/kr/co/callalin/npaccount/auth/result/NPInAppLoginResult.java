/*
 * Bundles an error code, text and detail with an account state and penalty info into a payload
 * whose fields are final. The only constructor builds the ResultSet itself, so result is non-null
 * after construction, though either inner field is null if null was passed in.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NPInAppLoginResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public final NXPToyAccountState accountState;
        public final NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;

        /**
         * Private, so the enclosing constructor is the only place in this file that makes a
         * ResultSet, and the final fields cannot change afterwards.
         */
        private ResultSet(NXPToyAccountState accountState, NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo) {
            this.accountState = accountState;
            this.nsrrsPenaltyInfo = nsrrsPenaltyInfo;
        }
    }

    public ResultSet result;

    public NPInAppLoginResult(int errorCode, String errorText, String errorDetail, NXPToyAccountState accountState, NXPToyNsrrsPenaltyInfo toyNsrrsPenaltyInfo) {
        super(errorCode, errorText, errorDetail);
        this.result = new ResultSet(accountState, toyNsrrsPenaltyInfo);
    }
}
