/*
 * Builds the encrypted POST sign-in request. The private constructor fills the shared
 * bodyArguments map with identity fields and optional data, and the public one adds the password
 * in one of three forms and sets the body. For NXCom IDs that are not email addresses, the map
 * holds a fixed placeholder. The overridden setMessageBody swaps that placeholder for the password
 * bytes just before encryption, so on that path the password never enters the map as a String.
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
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToySignInRequest extends NXToyBoltRequest {
    /**
     * Field initializers run after the super constructor returns, so this map is ready by the time
     * the private constructor body fills it.
     */
    private HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
    private final static String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";
    private final static String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
    private final static String NXCOM_CRYPTO_KEY = "NXCOM_HMAC_KEY";
    /**
     * Set only on the NXCom non-email path, where it holds the bytes that replace the placeholder
     * in the serialized body.
     */
    private byte[] passwd;

    private NXToySignInRequest(NXPAuthRequestCredential authCredential, String userId
            , String deviceIdentifier, String authIdentifier
            , int memType, NXToySignInRequestOptionalBody optionalBody) {

        super(authCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        bodyArguments.put("userID", userId);

        final NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        // Unlike the recover request, the UUID comes from the caller rather than from preferences.
        bodyArguments.put("uuid", deviceIdentifier);
        bodyArguments.put("uuid2", authIdentifier);
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", prefs.getTermsApiVer());

        bodyArguments.put("optional", optionalBody.getSignInRequestOptionalBody());

        super.setResultClass(ToyLoginResult.class);
    }

    public NXToySignInRequest(NXPAuthRequestCredential authCredential, String userId
            , char[] passwd, String deviceIdentifier, String authIdentifier
            , int memType, NXToySignInRequestOptionalBody optionalBody) {

        this(authCredential, userId, deviceIdentifier, authIdentifier, memType, optionalBody);
        // Non-NXCom members send the password as plain text, and super.setMessageBody skips the
        // override below.
        if(memType != NXToyLoginType.LoginTypeNXCom.getValue()){
            String encodePassword = new String(passwd);
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, encodePassword);
            super.setMessageBody(bodyArguments);
            return;
        }

        // NXComType && mail ID
        if(NXStringUtil.isValidEmail(userId)){
            try {
                byte[] dupPasswd = NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length));
                String encodePassword = NXCrypto.encodeHmacSha256ToHexString(
                        NXCOM_CRYPTO_KEY, dupPasswd);
                bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, encodePassword);
            }
            catch (Exception e){
                // If hashing fails, no passwd key is put, so the body is sent without a password
                // field.
                ToyLog.e("encodeHmacSha256ToHexString failed :"+e);
            }

            super.setMessageBody(bodyArguments);
            return;
        }

        // NXComType && !mail ID
        this.passwd = NXByteUtil.charArrayToBytes(NXCharUtil.escape(passwd));
        // The placeholder must match the text the override searches for, and the unqualified
        // setMessageBody call below goes through that override.
        bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, DEFAULT_PASSWD_BODY_ARGS_VALUE);
        setMessageBody(bodyArguments);
    }

    @Override
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        // The map is serialized to JSON, where the placeholder sits as the passwd value. The
        // placeholder bytes are then replaced by this.passwd, so only the byte copy ever holds the
        // password.
        byte[] keywordBytesArray = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        byte[] claimBodyDataToByteArray = NXJsonUtil.toJsonString(bodyArguments).getBytes();
        byte[] claimBodyData = NXByteUtil.replace(claimBodyDataToByteArray, keywordBytesArray, passwd);

        NXCrypto crypto = new NXCrypto();
        // Encryption uses the request's own encrypt type and key, and the encrypted bytes become
        // the body.
        byte[] encryptData = crypto.encrypt(claimBodyData, getEncryptType(), getCryptoKey());

        // The plain byte copies are zero-filled after encryption so the password bytes do not
        // remain in these arrays.
        Arrays.fill(keywordBytesArray, (byte) 0x00); //remove password
        Arrays.fill(claimBodyDataToByteArray, (byte) 0x00); //remove password
        Arrays.fill(claimBodyData, (byte) 0x00); //remove password
        super.setMessageBody(encryptData);
    }
}
