/*
 * Carries the outcome of deleting a Kakao guild chat. The no-argument constructor means success
 * with empty texts, the two-argument form leaves the detail empty, and every path ends in the
 * three-argument constructor with the DeleteKakaoGuildChat tag.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of deleting a Kakao guild chat.
 */
public class NXPDeleteKakaoGuildChatResult extends NXToyResult {
	public NXPDeleteKakaoGuildChatResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.DeleteKakaoGuildChat.getValue());
	}
}
