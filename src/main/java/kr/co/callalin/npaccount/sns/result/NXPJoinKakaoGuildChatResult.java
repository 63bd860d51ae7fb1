/*
 * Carries the outcome of joining a Kakao guild chat. The constructors chain down to the
 * three-argument form, filling a success code and empty strings where they are left out, and they
 * always tag the result JoinKakaoGuildChat.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of joining a Kakao guild chat.
 */
public class NXPJoinKakaoGuildChatResult extends NXToyResult {
	public NXPJoinKakaoGuildChatResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPJoinKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPJoinKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.JoinKakaoGuildChat.getValue());
	}
}
