/*
 * Carries the outcome of creating a Kakao guild chat. The no-argument constructor gives a success
 * code with empty texts, the two-argument form fills the detail with an empty string, and all
 * forms pass the CreateKakaoGuildChat request tag to the base.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of creating a Kakao guild chat.
 */
public class NXPCreateKakaoGuildChatResult extends NXToyResult {
	public NXPCreateKakaoGuildChatResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPCreateKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPCreateKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.CreateKakaoGuildChat.getValue());
	}
}
