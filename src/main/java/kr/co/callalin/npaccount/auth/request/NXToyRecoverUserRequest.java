/*
 * Builds the POST request that recovers a user account, and its reply is parsed as a login result.
 * The body carries the user ID, the device UUID stored in preferences, memType, the terms API
 * version and the optional sign-in data. How the password is sent depends on memType and on
 * whether the user ID is an email address.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToyRecoverUserRequest extends NXToyBoltRequest {
    public NXToyRecoverUserRequest(NXPAuthRequestCredential authCredential, String userId
            , char[] passwd, int memType, NXToySignInRequestOptionalBody optionalBody)
    {

        super(authCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUser.nx");
        super.setResultClass(ToyLoginResult.class);

        HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
        bodyArguments.put("userID", userId);
    
        final NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        bodyArguments.put("uuid", prefs.getUUID());
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", prefs.getTermsApiVer());

        // optionalBody is dereferenced here, so it must not be null; passwd is also dereferenced
        // in every branch below.
        bodyArguments.put("optional", optionalBody.getSignInRequestOptionalBody());

        String encryptedPasswd = "";
        // Any member type other than the NXCom login type sends the password as plain text inside
        // the body.
        if (memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            encryptedPasswd = new String(passwd);
            bodyArguments.put("passwd", encryptedPasswd);
            super.setMessageBody(bodyArguments);
        } else {
            if (NXStringUtil.isValidEmail(userId)) {
                try {
                    // A copy of the char array is converted to bytes and hashed with HMAC-SHA256
                    // under a fixed key, and the hex digest is sent. If hashing throws,
                    // encryptedPasswd stays "" and an empty password is sent.
                    encryptedPasswd = NXCrypto.encodeHmacSha256ToHexString("NXCOM_HMAC_KEY", NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length)));
                } catch (Exception e) {
                    ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
                }
                
            } else {
                // NXCom IDs that are not email addresses send the password unchanged, as the
                // non-NXCom branch does.
                encryptedPasswd = new String(passwd);
            }

            bodyArguments.put("passwd", encryptedPasswd);
            super.setMessageBody(bodyArguments);
        }
    }
}
