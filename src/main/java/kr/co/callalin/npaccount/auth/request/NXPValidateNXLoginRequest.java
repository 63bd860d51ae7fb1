/*
 * Builds the encrypted login-validation POST and picks how the password travels by whether the id
 * is a valid email address. An email id sends an HMAC-SHA256 hex digest through the base
 * setMessageBody. Any other id sends a placeholder, which the overridden setMessageBody swaps for
 * the escaped password bytes after serializing and before encrypting.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;

public class NXPValidateNXLoginRequest extends NXToyBoltRequest {
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";
    private static final String KEY_ID = "userID";
    private static final String KEY_PASSWORD = "passwd";
    private static final String KEY_UUID = "uuid";

    /**
     * Holds the escaped password bytes for the non-email path and is read by the override. It must
     * be assigned before this.setMessageBody is called.
     */
    private byte[] tempPassword;

    public NXPValidateNXLoginRequest(String id, char[] password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/validateNXKLogin.nx");
        this.setResultClass(NXPValidateNXLoginResult.class);

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(KEY_ID, id);
        bodyMap.put(KEY_UUID, NXToyCommonPreferenceController.getInstance().getUUID());
        if (NXStringUtil.isValidEmail(id)) {
            // email (HMAC-SHA256 hashed password)
            try {
                // If the digest call throws, the error is only logged and the body is sent with no
                // passwd entry at all.
                char[] passwordBody = Arrays.copyOf(password, password.length);
                bodyMap.put(KEY_PASSWORD, NXCrypto.encodeHmacSha256ToHexString(
                        "NexonUser", NXByteUtil.charArrayToBytes(passwordBody)));
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            // Calls the base method directly, so the digest skips the placeholder substitution and
            // encryption done by the override.
            super.setMessageBody(bodyMap);
        } else {
            // id (escaped password put into the encrypted body)
            this.tempPassword = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
            bodyMap.put(KEY_PASSWORD, DEFAULT_PASSWD_BODY_ARGS_VALUE);
            this.setMessageBody(bodyMap);
        }
    }

    /**
     * Example: JSON holding passwd PASSWORD has those placeholder bytes replaced by the escaped
     * password, so the plain password never enters the String built from the map. The result is
     * encrypted with this request's type and key. The three intermediate arrays are then
     * zero-filled, and only the ciphertext goes to the base class.
     */
    @Override
    protected void setMessageBody(Map<String, Object> body) {
        byte[] passwordValue = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        byte[] jsonStringBytes = NXJsonUtil.toJsonString(body).getBytes();
        byte[] replaceBody = NXByteUtil.replace(jsonStringBytes, passwordValue, this.tempPassword);
        byte[] messageBodyBytes = new NXCrypto().encrypt(replaceBody,
                this.getEncryptType(), this.getCryptoKey());

        Arrays.fill(passwordValue, (byte)0);
        Arrays.fill(jsonStringBytes, (byte)0);
        Arrays.fill(replaceBody, (byte)0);

        super.setMessageBody(messageBodyBytes);
    }
}
