/*
 * Fetches the terms list using a game token instead of the session credential. The caller's
 * credential is stored on the request, its npToken is copied into the x-insign-game-token header,
 * and the body carries the device OS and UUID from common preferences. updateWith rewrites that
 * header after the base update runs.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult;

public class NXPGetTermsListByGameTokenRequest extends NXToyGWBoltRequest {

    public NXPGetTermsListByGameTokenRequest(NXPAuthRequestCredential authRequestCredential) {
        super.addPathToHttpURL("/sdk/termsByGameToken.nx");
        // This must come before the header step, because the header reads the token back through
        // getAuthRequestCredential().
        super.setAuthRequestCredential(authRequestCredential);

        Map<String, String> messageHeader = new HashMap<>();
        messageHeader.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        putMessageHeader(messageHeader);

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("os", NXToyCommonPreferenceController.getInstance().getOs());
        messageBody.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());
        setMessageBody(messageBody);

        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPTermsListByGameTokenResult.class);
    }

    @Override
    public void updateWith(String authTokenArg) {
        // super runs first so that the token read below reflects any change it makes. Without this
        // override the header would keep the token from construction.
        super.updateWith(authTokenArg);
        Map<String, String> messageHeader = new HashMap<>();
        messageHeader.put("x-insign-game-token", getAuthRequestCredential().getNpToken());
        putMessageHeader(messageHeader);
    }
}
