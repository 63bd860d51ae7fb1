/*
 * Outcome-only result tagged ArenaVerifyCodeForSignUp; the empty ResultSet keeps the shared shape.
 * The no-argument and two-argument forms supply the SUCCESS code and empty texts, then defer to
 * the three-argument constructor.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPVerifyArenaAccountForSignUpResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
	}

	public ResultSet result = new ResultSet();

	public NXPVerifyArenaAccountForSignUpResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "");
	}

	public NXPVerifyArenaAccountForSignUpResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPVerifyArenaAccountForSignUpResult(int errorCode, String errorText, String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail, NXToyRequestTag.ArenaVerifyCodeForSignUp.getValue());
	}
}
