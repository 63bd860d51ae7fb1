/*
 * Pairs an error code, text and detail with a single account state in a final field. The one
 * constructor always creates the ResultSet, so result starts non-null, while accountState keeps
 * whatever was passed, null included.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;

public class NPSignOutResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public final NXPToyAccountState accountState;

        /**
         * Private, so a ResultSet here is only made through the enclosing constructor.
         */
        private ResultSet(NXPToyAccountState accountState) {
            this.accountState = accountState;
        }
    }

    public ResultSet result;

    public NPSignOutResult(int errorCode, String errorText, String errorDetail, NXPToyAccountState accountState) {
        super(errorCode, errorText, errorDetail);
        this.result = new ResultSet(accountState);
    }
}
