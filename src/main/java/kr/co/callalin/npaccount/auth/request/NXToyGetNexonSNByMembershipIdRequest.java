/*
 * Builds the encrypted lookup that asks for a member serial number from a membership id. memType
 * is always sent; memID, bizToken and accessToken are sent only when they pass isNotNull. The
 * session's auth credential and COMMON crypto are used in both directions, and the reply is read
 * as NXToyGetNexonSNByMembershipIdResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

/**
 * 넥슨 회원 정보 조회 Request
 */
public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByMembershipIdRequest(int memType, String id, String bizToken, String accessToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/getNexonSNByMembershipId.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("memType", memType);
        // Each optional value is checked on its own, so a caller can send any subset of the id and
        // the two tokens together with memType.
        if(NXStringUtil.isNotNull(id)) {
            bodyMap.put("memID", id);
        }
        if(NXStringUtil.isNotNull(bizToken)) {
            bodyMap.put("bizToken", bizToken);
        }
        if(NXStringUtil.isNotNull(accessToken)) {
            bodyMap.put("accessToken", accessToken);
        }
        this.setMessageBody(bodyMap);

        this.setResultClass(NXToyGetNexonSNByMembershipIdResult.class);
    }
}
