/*
 * Carries whether a Kakao account is connected, tagged GetKakaoConnectionStatus. The constructors
 * chain down to the three-argument form, with success and empty texts as the defaults.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the signed-in account has a Kakao account connected.
 */
public class NXPKakaoConnectionStatusResult extends NXToyResult {
	public NXPKakaoConnectionStatusResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPKakaoConnectionStatusResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoConnectionStatusResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.GetKakaoConnectionStatus.getValue());
	}

	public static class ResultSet extends NXClassInfo {
		public boolean isConnected;
	}

	/**
	 * Created eagerly, so isConnected reads false rather than failing on a default success result
	 * until the field is filled.
	 */
	public ResultSet result = new ResultSet();
}
