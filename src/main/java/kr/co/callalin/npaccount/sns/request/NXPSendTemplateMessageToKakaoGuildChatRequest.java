/*
 * Builds the POST call that sends a template message, with its fill-in values, to a game group's
 * Kakao guild chat. The constructor reads the session credential, sets NPSN crypto both ways,
 * builds the body from the arguments and sets the template message result type. getEndPoint names
 * the server action.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;

/**
 * Sends a template message with its parameters to the Kakao guild chat of a game group.
 */
public class NXPSendTemplateMessageToKakaoGuildChatRequest extends NXToyBoltV2Request {
    public NXPSendTemplateMessageToKakaoGuildChatRequest(String playerId, String serviceProviderName, String groupId, Map<String, String> param, String playerIds) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("playerId", playerId);
        messageBody.put("serviceProviderName", serviceProviderName);
        messageBody.put("groupId", groupId);
        // The caller's map is put in as one nested value under "param", not merged into the
        // top-level keys. A null map still adds the key with a null value.
        messageBody.put("param", param);
        messageBody.put("playerIds", playerIds);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPSendKakaoGuildChatTemplateMessageResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "sendTemplateMessageToKakaoGuildChat";
    }
}
