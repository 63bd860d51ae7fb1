/*
 * Builds the POST that records the user's term agreements, using the credential the caller passes
 * in and NPSN crypto in both directions. Each incoming term is copied into a new object that keeps
 * only the id, agree flag and update flag, with contents and title blanked. That list is sent with
 * the stored terms API version and an optional iivKey.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXToyAgreeTermsRequest extends NXToyBoltRequest {

    public NXToyAgreeTermsRequest(NXPAuthRequestCredential requestCredential, List<NXToyTerm> termsInfoList, String iivKey) {
        super(requestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/agreeTerms.nx");

        // 약관 동의 Body: contents, title 은 빈 값으로 전송.
        List<NXToyTerm> sendAgreeDatas = new ArrayList<>();

        // Building new objects keeps the blanking from changing the caller's list. An empty input
        // list yields an empty terms list in the body.
        for (NXToyTerm termInfo : termsInfoList) {
            NXToyTerm sendInfo = new NXToyTerm();
            sendInfo.termID = termInfo.termID;
            sendInfo.isAgree = termInfo.isAgree;
            sendInfo.isUpdate = termInfo.isUpdate;
            sendInfo.contents = "";
            sendInfo.title = "";

            sendAgreeDatas.add(sendInfo);
        }

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("terms", sendAgreeDatas);
        bodyMap.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        // iivKey is left out of the body when it is empty.
        if(NXStringUtil.isNotEmpty(iivKey))
            bodyMap.put("iivKey", iivKey);
        super.setMessageBody(bodyMap);

        this.setResultClass(NXToyAgreeTermResult.class);
    }
}
