/*
 * Builds the POST call that adds a player to a game group's Kakao guild chat. It follows the same
 * steps as the other guild chat requests: the session credential is read at construction, NPSN is
 * used both ways, the arguments go into a body map, and NXPJoinKakaoGuildChatResult is set as the
 * result type.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;

/**
 * Joins the player to the Kakao guild chat of a game group.
 */
public class NXPJoinKakaoGuildChatRequest extends NXToyBoltV2Request {
    public NXPJoinKakaoGuildChatRequest(String playerId, String groupId, String headerUrl, String title, String subTitle) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        // Unlike the other guild chat calls, this body has no serviceProviderName. HashMap keeps
        // null values, so a null headerUrl, title or subTitle still adds its key.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("playerId", playerId);
        messageBody.put("groupId", groupId);
        messageBody.put("headerUrl", headerUrl);
        messageBody.put("title", title);
        messageBody.put("subTitle", subTitle);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPJoinKakaoGuildChatResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "joinKakaoGuildChat";
    }
}
