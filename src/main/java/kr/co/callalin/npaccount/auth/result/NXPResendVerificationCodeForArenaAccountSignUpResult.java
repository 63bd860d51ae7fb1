/*
 * Result with an empty payload for the ArenaResendVerificationCodeForSignUp tag; only the error
 * code and texts carry information. The constructors chain to the three-argument form, and the
 * no-argument one uses NXToyErrorCode.SUCCESS's code with empty text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPResendVerificationCodeForArenaAccountSignUpResult extends NXToyResult {
	/**
	 * Has no fields; it keeps the shared result shape even though there is nothing to hold.
	 */
	public class ResultSet extends NXClassInfo {
	}

	public ResultSet result = new ResultSet();

	public NXPResendVerificationCodeForArenaAccountSignUpResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "");
	}

	public NXPResendVerificationCodeForArenaAccountSignUpResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPResendVerificationCodeForArenaAccountSignUpResult(int errorCode, String errorText, String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail, NXToyRequestTag.ArenaResendVerificationCodeForSignUp.getValue());
	}
}
