/*
 * Carries the outcome of updating a Kakao guild chat's profile. The constructors chain down to the
 * three-argument form with the UpdateKakaoGuildChatProfile tag. Missing arguments become a success
 * code and empty strings.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of updating a Kakao guild chat's profile.
 */
public class NXPUpdateKakaoGuildChatProfileResult extends NXToyResult {
	public NXPUpdateKakaoGuildChatProfileResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.UpdateKakaoGuildChatProfile.getValue());
	}
}
