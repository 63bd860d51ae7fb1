/*
 * Carries the outcome of removing members from a Kakao guild chat. The kick request names it as
 * its result type. Every constructor ends with the RemoveKakaoGuildChatUser tag, and success with
 * empty texts is the default.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of removing members from a Kakao guild chat.
 */
public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {
	public NXPRemoveKakaoGuildChatUserResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.RemoveKakaoGuildChatUser.getValue());
	}
}
