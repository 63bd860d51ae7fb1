/*
 * Posts an email address and language to the sign-up email path under the session credential with
 * COMMON crypto both ways, and parses the reply into
 * NXPResendVerificationCodeForArenaAccountSignUpResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPResendVerificationCodeForArenaAccountSignUpResult;

public class NXPResendVerificationCodeForArenaAccountSignUpRequest extends NXToyBoltRequest {
	public NXPResendVerificationCodeForArenaAccountSignUpRequest(String email, String language) {
		super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
		super.setMethod(NXToyRequestMethod.POST);
		super.addPathToHttpURL("/sdk/arena/sendEmailForSignUp.nx");
		HashMap<String, Object> messageBody = new HashMap<String, Object>();
		messageBody.put("email", email);
		// Both values go in unchecked, so a null email or language is stored as null.
		messageBody.put("language", language);
		super.setMessageBody(messageBody);
		super.setResultClass(NXPResendVerificationCodeForArenaAccountSignUpResult.class);
	}
}
