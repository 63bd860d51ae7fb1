/*
 * Sends an email address with the current and new passwords for a password reset. Each password is
 * hashed with SHA-512 before it enters the body, under the session credential with COMMON crypto
 * both ways.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPSendResetPasswordForSUserResult;

public class NXPSendResetPasswordForSUserRequest extends NXToyBoltRequest {

    public NXPSendResetPasswordForSUserRequest(String email, char[] passwd, char[] newPasswd, String language) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendResetPasswordForSUser.nx");

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put("email", email);
        // Each char array is copied before conversion, so the caller's array is not handed to the
        // converter itself. Both arrays must be non-null, because passwd.length is read first.
        messageBody.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length))));
        messageBody.put("newPasswd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(newPasswd, newPasswd.length))));
        messageBody.put("language", language);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPSendResetPasswordForSUserResult.class);
    }
}
