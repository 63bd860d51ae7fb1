/*
 * Carries the outcome of leaving a Kakao guild chat. The constructors chain down to the
 * three-argument form, which always sets the LeaveKakaoGuildChat tag, with a success code and
 * empty strings as the defaults.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of leaving a Kakao guild chat.
 */
public class NXPLeaveKakaoGuildChatResult extends NXToyResult {
	public NXPLeaveKakaoGuildChatResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPLeaveKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPLeaveKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.LeaveKakaoGuildChat.getValue());
	}
}
