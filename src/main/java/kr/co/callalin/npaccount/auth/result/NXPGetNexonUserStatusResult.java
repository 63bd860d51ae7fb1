/*
 * Carries no payload. Both constructors fix the request tag to GetNexonUserStatus, and the
 * no-argument one reports code 0 with empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the Nexon user status request; success means the account still exists.
 */
public class NXPGetNexonUserStatusResult extends NXToyResult {

    public NXPGetNexonUserStatusResult() {
        this(0, "", "");
    }

    public NXPGetNexonUserStatusResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNexonUserStatus.getValue());
    }
}
