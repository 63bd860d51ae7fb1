/*
 * Outcome-only result for the ArenaSendEmailForUnprotectNUser tag; its ResultSet has no fields.
 * Two-argument and no-argument constructors fill in an empty detail and, for the latter, the
 * SUCCESS code, before reaching the tagged super call.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPSendEmailForUnprotectNUserResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
	}

	public ResultSet result = new ResultSet();

	public NXPSendEmailForUnprotectNUserResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "");
	}

	public NXPSendEmailForUnprotectNUserResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPSendEmailForUnprotectNUserResult(int errorCode, String errorText, String errorTextDetail) {
		super(errorCode, errorText, errorTextDetail, NXToyRequestTag.ArenaSendEmailForUnprotectNUser.getValue());
	}
}
