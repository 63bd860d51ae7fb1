/*
 * Posts an account-recovery call built from a provider's identity and a recover token, using the
 * credential the caller passes in and no crypto either way. The reply is read as a plain
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;

public class NXPRecoverAccountRequest extends NXToyBoltRequest {
	private static final String END_POINT = "/sdk/recoverAccount.nx";
	private static final String USER_ID = "userID";
	private static final String MEM_TYPE = "memType";
	private static final String RECOVER_TOKEN = "recoverToken";
	
    public NXPRecoverAccountRequest(NXPAuthRequestCredential authRequestCredential, NXPProviderAuthenticationInfo providerAuthenticationInfo, String recoverToken) {
        // NONE crypto is used both ways, unlike the session-credential requests in this package,
        // which use NPSN or COMMON.
        super(authRequestCredential, NXToyCryptoType.NONE, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(END_POINT);
        super.setResultClass(NXToyResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();
        // The provider info must be non-null, because its ID and login type become userID and
        // memType.
        String userId = providerAuthenticationInfo.getId();
        int memType = providerAuthenticationInfo.getLoginType();

        messageBody.put(USER_ID, userId);
        messageBody.put(MEM_TYPE, memType);
        // recoverToken is sent as given, including null.
        messageBody.put(RECOVER_TOKEN, recoverToken);

        super.setMessageBody(messageBody);
    }
}
