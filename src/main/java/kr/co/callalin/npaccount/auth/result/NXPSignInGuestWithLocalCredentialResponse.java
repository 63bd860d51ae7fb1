/*
 * Extends the sign-in response type with the guest ticket; the error constructor passes the code,
 * text and detail straight to it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXInsignResponse;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * PlayNow guest sign-in answer: the ticket that signs the guest in.
 */
@ExcludeFromDocs
public class NXPSignInGuestWithLocalCredentialResponse extends NXInsignResponse {
    /**
     * Empty rather than null until the answer sets it.
     */
    public String ticket = "";

    public NXPSignInGuestWithLocalCredentialResponse() {
    }

    public NXPSignInGuestWithLocalCredentialResponse(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail);
    }
}
