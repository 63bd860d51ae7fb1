/*
 * Builds the POST request for the logout service call, with NPSN crypto on both request and
 * response. When a local credential string is given, the body holds only its Base64 HMAC-SHA256
 * digest under localCredentialHash. Otherwise the body is an empty map.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLogoutSVCResult;

public class NXToyLogoutSVCRequest extends NXToyBoltRequest {

    public NXToyLogoutSVCRequest(String localCredentialStr) {
        // Uses the credential the session manager currently holds, so this form depends on a
        // session being set up before the request is built.
        this(NXToySessionManager.getInstance().getAuthRequestCredential(), localCredentialStr);
    }

    public NXToyLogoutSVCRequest(NXPAuthRequestCredential authRequestCredential, String localCredentialStr) {
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/logoutSVC.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();

        if(NXStringUtil.isNotEmpty(localCredentialStr)){
            try {
                // NO_WRAP keeps the Base64 digest on one line with no trailing newline.
                String localCredentialHash = Base64.encodeToString(NXCrypto.encodeHmacSha256("LOCAL_CREDENTIAL_HMAC_KEY", localCredentialStr),  Base64.NO_WRAP);
                bodyArguments.put("localCredentialHash", localCredentialHash);
            }
            catch (Exception e){
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
                // If hashing throws, the key is still sent, with an empty string as its value.
                bodyArguments.put("localCredentialHash", "");
            }
        }

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyLogoutSVCResult.class);
    }
}
