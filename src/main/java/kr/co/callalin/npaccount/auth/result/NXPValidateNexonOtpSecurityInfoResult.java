/*
 * Returns the security token and state in a ResultSet built with the object. Constructors chain
 * from two to three arguments, filling in an empty detail, and end in the base constructor without
 * a request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * The answer to validating the security info with Nexon OTP: the security token and state.
 */
@ExcludeFromDocs
public class NXPValidateNexonOtpSecurityInfoResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until the answer sets it.
         */
        public String toySecurityToken;
        /**
         * 0 when the answer omits it.
         */
        public int securityState;
    }

    public ResultSet result = new ResultSet();

    public NXPValidateNexonOtpSecurityInfoResult() {
        this(0, "");
    }

    public NXPValidateNexonOtpSecurityInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPValidateNexonOtpSecurityInfoResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail);
    }
}
