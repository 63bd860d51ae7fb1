/*
 * Builds a POST through NXToyBoltV2Request with the session manager's auth request credential and
 * NPSN for both crypto type arguments. All eight constructor arguments go into the body under
 * their own names, and the response is parsed into NXPCreateKakaoGuildChatResult. Unlike the
 * promotion requests, which add a URL path, this one names its target by overriding getEndPoint.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

/**
 * Creates the Kakao guild chat of a game group, with the player as its owner.
 */
public class NXPCreateKakaoGuildChatRequest extends NXToyBoltV2Request {
    public NXPCreateKakaoGuildChatRequest(String serviceProviderName, String groupId, String playerId, String guideMessage, String privateMessage, String headerUrl, String title, String subTitle) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();
        // Null arguments are stored as null values, since HashMap accepts them.
        messageBody.put("playerId", playerId);
        messageBody.put("serviceProviderName", serviceProviderName);
        messageBody.put("groupId", groupId);
        messageBody.put("guideMessage", guideMessage);
        messageBody.put("privateMessage", privateMessage);
        messageBody.put("headerUrl", headerUrl);
        messageBody.put("title", title);
        messageBody.put("subTitle", subTitle);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPCreateKakaoGuildChatResult.class);
    }

    @Override
    protected String getEndPoint() {
        // Returns the same fixed name for every instance; no constructor argument changes it.
        return "createKakaoGuildChat";
    }
}
