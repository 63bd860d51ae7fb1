/*
 * Builds the encrypted POST that fetches user security info. The whole body comes from the
 * supplied interface, so the caller decides the fields. The credential and COMMON crypto come from
 * the session, as in the other requests here.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.request.model.UserSecurityInfoOptionalBodyInterface;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

public class NXToyGetUserSecurityInfoRequest extends NXToyBoltRequest {

    public NXToyGetUserSecurityInfoRequest(UserSecurityInfoOptionalBodyInterface userSecurityInfoInterface) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/getUserSecurityInfo.nx");
        // Passing null for the interface throws a NullPointerException here, during construction.
        this.setMessageBody(userSecurityInfoInterface.getUserSecurityInfoBody());
        this.setResultClass(NXToyGetUserSecurityInfoResult.class);
    }
}
