/*
 * Carries only the base error fields and has no result set, so success or failure is read from the
 * error code alone.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the Arena customer service info request.
 */
public class NXPGetArenaCsInfoResult extends NXToyResult {

    public NXPGetArenaCsInfoResult() {
    }

    public NXPGetArenaCsInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
