/*
 * Outcome-only result tagged ArenaSendResetPasswordForSUser; the empty ResultSet keeps the common
 * result field. Shorter constructors pad with empty text and detail, and the no-argument one
 * starts from NXToyErrorCode.SUCCESS's code, before the three-argument form sets the tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPSendResetPasswordForSUserResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
	}

	public ResultSet result = new ResultSet();

	public NXPSendResetPasswordForSUserResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "");
	}

	public NXPSendResetPasswordForSUserResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPSendResetPasswordForSUserResult(int errorCode, String errorText, String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail, NXToyRequestTag.ArenaSendResetPasswordForSUser.getValue());
	}
}
