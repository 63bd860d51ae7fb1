/*
 * Carries the outcome of sending a feed message to a Kakao guild chat. The constructors chain down
 * to the three-argument form with the SendKakaoGuildChatFeedMessage tag. Leaving out arguments
 * gives a success code and empty text and detail.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a feed message to a Kakao guild chat.
 */
public class NXPSendKakaoGuildChatFeedMessageResult extends NXToyResult {
	public NXPSendKakaoGuildChatFeedMessageResult() {
		this(NXToyErrorCode.SUCCESS.getCode(), "", "");
	}

	public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText) {
		this(errorCode, errorText, "");
	}

	public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail, NXToyRequestTag.SendKakaoGuildChatFeedMessage.getValue());
	}
}
