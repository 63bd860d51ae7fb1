/*
 * Immutable holder for the three values parsed from the OTP success scheme: the token, the request
 * type and the callback name.
 */
package com.callalin.platform.ui.auth.provider.kr.deletion;

public class NXPNexonOtpAuthenticationResult {
    public final String token;
    public final String requestType;
    public final String callbackFunctionName;

    public NXPNexonOtpAuthenticationResult(String token, String requestType, String callbackFunctionName) {
        this.token = token;
        this.requestType = requestType;
        this.callbackFunctionName = callbackFunctionName;
    }

}
