/*
 * Carries the outcome of sending a template message to a Kakao guild chat. The constructors chain
 * down to the three-argument form, which always uses the SendKakaoGuildChatTemplateMessage tag,
 * with a success code and empty strings as the defaults.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a template message to a Kakao guild chat.
 */
public class NXPSendKakaoGuildChatTemplateMessageResult extends NXToyResult {
	public NXPSendKakaoGuildChatTemplateMessageResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.SendKakaoGuildChatTemplateMessage.getValue());
	}
}
