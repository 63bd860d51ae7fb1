/*
 * Outcome-only result tagged ArenaVerifyUnprotectNUser, with a fieldless ResultSet. Shorter
 * constructors pad with the SUCCESS code and empty texts before the three-argument one passes the
 * tag to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPVerifyUnprotectNUserResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
	}

	public ResultSet result = new ResultSet();

	public NXPVerifyUnprotectNUserResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "");
	}

	public NXPVerifyUnprotectNUserResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPVerifyUnprotectNUserResult(int errorCode, String errorText, String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail, NXToyRequestTag.ArenaVerifyUnprotectNUser.getValue());
	}
}
