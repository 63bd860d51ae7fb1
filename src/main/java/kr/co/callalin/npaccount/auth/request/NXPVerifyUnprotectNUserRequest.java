/*
 * Builds the encrypted POST that verifies an unprotect step for a user through an emailed code.
 * Its body has the same shape as the reset-password verification: code, email, language and a
 * SHA-512 digest of the password. Only the path and the result class differ.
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

import kr.co.callalin.npaccount.auth.result.NXPVerifyUnprotectNUserResult;

public class NXPVerifyUnprotectNUserRequest extends NXToyBoltRequest {

    public NXPVerifyUnprotectNUserRequest(String verificationCode, String userEmail, char[] password, String locale) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/arena/verifyUnprotectNUser.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("verificationCode", verificationCode);
        bodyMap.put("email", userEmail);
        // The password is hashed from a copy of the char array. Passing a null array throws a
        // NullPointerException during construction.
        char[] copyPassword = Arrays.copyOf(password, password.length);
        bodyMap.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(copyPassword)));
        bodyMap.put("language", locale);
        this.setMessageBody(bodyMap);

        this.setResultClass(NXPVerifyUnprotectNUserResult.class);
    }
}
