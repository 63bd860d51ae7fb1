/*
 * Result for validating a login, carrying two serial numbers (one also as text), a guid and
 * memSNUuid. The shorter constructors chain to the three-argument one, stamping the LoginWithNX
 * tag with code 0 and empty texts by default. A fourth constructor takes any tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPValidateNXLoginResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * nexonSN and nexonSNString are separate fields; nothing here keeps them in step, so each
         * holds only what was assigned to it.
         */
        public long nexonSN;
        public String nexonSNString;
        public long npSN;
        public String guid;

        public String memSNUuid;
    }

    public ResultSet result = new ResultSet();

    public NXPValidateNXLoginResult() {
        this(0, "");
    }

    public NXPValidateNXLoginResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPValidateNXLoginResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.LoginWithNX.getValue());
    }

    /**
     * The only constructor that skips LoginWithNX, taking the request tag from the caller instead.
     */
    public NXPValidateNXLoginResult(int errorCode, String errorText, String errorTextDetail, int requestTag) {
        super(errorCode, errorText, errorTextDetail, requestTag);
    }
}
