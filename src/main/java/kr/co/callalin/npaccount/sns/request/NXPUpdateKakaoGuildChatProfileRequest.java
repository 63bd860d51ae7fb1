/*
 * Builds the POST call that changes the header image and title of a game group's Kakao guild chat.
 * The steps match the other guild chat requests: the credential is read at construction, NPSN is
 * used both ways, the arguments go into a body map, and the profile update result type is set.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;

/**
 * Changes the header image and title of the Kakao guild chat of a game group.
 */
public class NXPUpdateKakaoGuildChatProfileRequest extends NXToyBoltV2Request {
    public NXPUpdateKakaoGuildChatProfileRequest(String playerId, String serviceProviderName, String groupId, String headerUrl, String title) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("playerId", playerId);
        messageBody.put("serviceProviderName", serviceProviderName);
        messageBody.put("groupId", groupId);
        // Unlike the join call, which also sends a subTitle, this body carries only headerUrl and
        // title.
        messageBody.put("headerUrl", headerUrl);
        messageBody.put("title", title);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPUpdateKakaoGuildChatProfileResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "updateKakaoGuildChatProfile";
    }
}
