/*
 * Returns the token and its expiry in a ResultSet; both constructors fix the request tag to
 * CreateMGToken, the no-argument one with code 0 and empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of creating the guest data backup code (migration token) and when it expires.
 */
public class NXToyCreateMGTokenResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyCreateMGTokenResult() {
        this(0, "", "");
    }

    public NXToyCreateMGTokenResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.CreateMGToken.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Empty, not null, when unset.
         */
        public String mgToken = "";
        /**
         * 0 when the answer omits it.
         */
        public long expirationDate;
    }
}
