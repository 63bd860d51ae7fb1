/*
 * Builds the encrypted POST that confirms a password reset with an emailed verification code. It
 * sends the email, the locale under the language key, and a SHA-512 digest of the new password
 * instead of the password itself. The result is parsed as
 * NXPVerifyArenaAccountForResetPasswordResult.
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
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPVerifyArenaAccountForResetPasswordResult;

public class NXPVerifyArenaAccountForResetPasswordRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForResetPasswordRequest(String verificationCode, String userEmail, char[] password, String locale) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/arena/verifyResetPassword.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("verificationCode", verificationCode);
        bodyMap.put("email", userEmail);
        // The digest is computed from a copy of the caller's array. A null password array throws a
        // NullPointerException here, before any body is set.
        char[] copyPassword = Arrays.copyOf(password, password.length);
        bodyMap.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(copyPassword)));
        bodyMap.put("language", locale);
        this.setMessageBody(bodyMap);

        this.setResultClass(NXPVerifyArenaAccountForResetPasswordResult.class);
    }
}
