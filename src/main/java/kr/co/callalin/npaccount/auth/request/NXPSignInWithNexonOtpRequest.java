/*
 * Builds the OTP sign-in POST for a provider login. The body holds the provider ID, the login
 * type, two UUIDs, the terms API version from common preferences, a password encoded according to
 * login type, and an optional block taken from the caller's options object. COMMON crypto is
 * applied both ways with the given credential, and the reply is parsed into ToyLoginResult.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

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
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * Request Nexon Otp sign in toy auth
 */
public class NXPSignInWithNexonOtpRequest extends NXToyBoltRequest {
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    public NXPSignInWithNexonOtpRequest(
            NXPAuthRequestCredential authRequestCredential
            , String uuid
            , String uuid2
            , NXPProviderAuthenticationInfo providerAuthenticationInfo
            , NXToySignInRequestOptionalBody nxToySignInRequestOptionalBody
    ) {
        super(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithNexonOTP.nx");
        setResultClass(ToyLoginResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();

        String userId = providerAuthenticationInfo.getId();
        int memType = providerAuthenticationInfo.getLoginType();

        // userID is sent only for main provider types, with null turned into an empty string;
        // other types leave the key out.
        if (NXToyLoginType.isMainProviderType(memType)) {
            messageBody.put("userID", userId != null ? userId : "");
        }
        // autoLogin is true only when the provider info is one of the two listed subclasses and
        // its ID is null. For example, such an instance with a null ID sends true, while any set
        // ID sends false.
        messageBody.put("autoLogin",
                (providerAuthenticationInfo instanceof NXPArenaProviderAuthenticationInfo
                        || providerAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo)
                        && providerAuthenticationInfo.getId() == null);

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        messageBody.put("uuid", uuid);
        messageBody.put("uuid2", uuid2);
        messageBody.put("memType", memType);
        messageBody.put("termsApiVer", preferenceController.getTermsApiVer());
        char[]passwd = providerAuthenticationInfo.getPasswordChars();
        // A missing password becomes an empty array, so the length read and the byte conversion
        // below still work.
        if( passwd==null)
            passwd = (new String("")).toCharArray();

        byte[] encrypted = NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length));

        String passwdEncryptedBase64 = "";
        // Login type NXCom with an ID that is a valid email gets an HMAC-SHA256 hex string of the
        // password bytes, then Base64; if hashing throws, the field stays empty. Every other case
        // Base64-encodes the raw password bytes.
        if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userId)) {
            try {
                passwdEncryptedBase64 = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, encrypted));
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            passwdEncryptedBase64 = NXStringUtil.base64EncodeStr(encrypted, Base64.DEFAULT);
        }
        messageBody.put("passwd", passwdEncryptedBase64);
        // The options object must be non-null, because its getter supplies the optional value.
        messageBody.put("optional", nxToySignInRequestOptionalBody.getSignInRequestOptionalBody());

        // Zeroes the byte copy of the password once both encodings are done.
        Arrays.fill(encrypted, (byte) 0);
        super.setMessageBody(messageBody);
    }
}
