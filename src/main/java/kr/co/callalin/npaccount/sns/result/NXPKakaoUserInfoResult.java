/*
 * Carries the Kakao user profile in result, tagged GetKakaoUserInfo. The constructors chain with
 * success and empty texts as the defaults.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;

/**
 * The connected Kakao account's profile.
 */
public class NXPKakaoUserInfoResult extends NXToyResult {
	public NXPKakaoUserInfoResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPKakaoUserInfoResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPKakaoUserInfoResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.GetKakaoUserInfo.getValue());
	}

	/**
	 * Created eagerly, so callers get an empty profile object instead of null.
	 */
	public NXPKakaoUserInfo result = new NXPKakaoUserInfo();
}
