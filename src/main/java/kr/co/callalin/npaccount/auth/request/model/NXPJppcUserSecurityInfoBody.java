/*
 * Builds the security-info body for the jppc platform. It holds memType as a string, the user ID,
 * and an optional map tagged with platformType jppc.
 */
package kr.co.callalin.npaccount.auth.request.model;

import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

public class NXPJppcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {
    private final int providerCode;
    private final String userId;
    private final String email;
    private final String encryptedMemberSn;

    public NXPJppcUserSecurityInfoBody(int memType, String userId, String memberSN, String email) {
        this.providerCode = memType;
        this.userId = userId;
        this.encryptedMemberSn = memberSN;
        this.email = email;
    }

    @Override
    public HashMap<String, Object> getUserSecurityInfoBody() {
        HashMap<String, Object> bodyArguments = new HashMap<>();
        // memType is sent as a decimal string, so 3 becomes "3".
        bodyArguments.put("memType", String.valueOf(providerCode));
        bodyArguments.put("userID", userId);

        HashMap<String, Object> optionalMap = new HashMap<>();
        optionalMap.put("platformType", "jppc");

        // The member SN is sent under two keys, encryptedMemberSn and platformUserId, and only
        // when non-empty; email likewise appears only when non-empty.
        if (NXStringUtil.isNotEmpty(encryptedMemberSn)) {
            optionalMap.put("encryptedMemberSn", encryptedMemberSn);
            optionalMap.put("platformUserId", encryptedMemberSn);
        }

        if (NXStringUtil.isNotEmpty(email)) {
            optionalMap.put("email", email);
        }

        bodyArguments.put("optional", optionalMap);
        return bodyArguments;
    }
}
