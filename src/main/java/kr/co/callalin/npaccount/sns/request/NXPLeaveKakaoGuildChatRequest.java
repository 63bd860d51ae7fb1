/*
 * Builds the POST call that takes a player out of a game group's Kakao guild chat. The body has
 * the same three keys as the delete call, and only the endpoint and the result type differ. The
 * credential and the NPSN crypto are fixed in the constructor.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;

/**
 * Takes the player out of the Kakao guild chat of a game group.
 */
public class NXPLeaveKakaoGuildChatRequest extends NXToyBoltV2Request {
    public NXPLeaveKakaoGuildChatRequest(String playerId, String serviceProviderName, String groupId) {
        // The credential comes from the session manager at construction, so a request built before
        // a sign-in carries the old credential.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("playerId", playerId);
        messageBody.put("serviceProviderName", serviceProviderName);
        messageBody.put("groupId", groupId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPLeaveKakaoGuildChatResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "leaveKakaoGuildChat";
    }
}
