/*
 * Carries no payload. Both constructors tag the result Logout, and the no-argument one uses code 0
 * with empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the logout request.
 */
public class NXToyLogoutSVCResult extends NXToyResult {

    public NXToyLogoutSVCResult() {
        this(0, "", "");
    }

    public NXToyLogoutSVCResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Logout.getValue());
    }
}
