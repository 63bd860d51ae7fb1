/*
 * Carries whether Kakao messages are allowed, tagged ShowKakaoMessageSettings. The constructors
 * chain down to the three-argument form, with success and empty texts as the defaults.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user allows Kakao messages, after the message settings closed.
 */
public class NXPKakaoMessageSettingsResult extends NXToyResult {
	public NXPKakaoMessageSettingsResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPKakaoMessageSettingsResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoMessageSettingsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.ShowKakaoMessageSettings.getValue());
	}

	public static class ResultSet extends NXClassInfo {
		public boolean isAllowedMessage;
	}

	/**
	 * Created eagerly, so isAllowedMessage reads false on a result whose field has not been
	 * filled.
	 */
	public ResultSet result = new ResultSet();
}
