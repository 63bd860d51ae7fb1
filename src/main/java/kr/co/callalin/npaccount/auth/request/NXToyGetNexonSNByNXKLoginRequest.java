/*
 * Builds the encrypted POST that exchanges an id and password for a member serial number. An
 * optional map carries cfToken only when one is given. An email id sends an HMAC-SHA256 hex digest
 * through the base setMessageBody. Any other id sends a PASSWORD placeholder, which the overridden
 * setMessageBody replaces with the escaped password bytes after serialization and before
 * encryption.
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

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByNXKLoginRequest extends NXToyBoltRequest {
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";

    private static final String KEY_ID = "userID";
    private static final String KEY_PASSWORD = "passwd";
    private static final String KEY_UUID = "uuid";
    /**
     * Set only in the non-email branch and read by the override. It must be assigned before
     * this.setMessageBody is called, or there is nothing to substitute.
     */
    private byte[] tempPassword;

    public NXToyGetNexonSNByNXKLoginRequest(String id, char[] password, String cfToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx");
        this.setResultClass(NXToyNexonSNResult.class);

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(KEY_ID, id);
        bodyMap.put(KEY_UUID, NXToyCommonPreferenceController.getInstance().getUUID());

        HashMap<String, Object> optional = new HashMap<>();
        if(NXStringUtil.isNotEmpty(cfToken)){
            optional.put("cfToken", cfToken);
        }
        // The optional map is always put in the body, and it stays empty when no cfToken is given.
        bodyMap.put("optional", optional);

        if (NXStringUtil.isValidEmail(id)) {
            // email (HMAC-SHA256 hashed password)
            try {
                // When hashing throws, the failure is only logged and the request goes on with no
                // passwd key in the body.
                char[] passwordBody = Arrays.copyOf(password, password.length);
                bodyMap.put(KEY_PASSWORD, NXCrypto.encodeHmacSha256ToHexString(
                        "NexonUser", NXByteUtil.charArrayToBytes(passwordBody)));
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            // Calls the base method on purpose: the digest needs no substitution, and the override
            // would otherwise run the replace step with a null tempPassword.
            super.setMessageBody(bodyMap);
        } else {
            // id (escaped password put into the encrypted body)
            this.tempPassword = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
            bodyMap.put(KEY_PASSWORD, DEFAULT_PASSWD_BODY_ARGS_VALUE);
            this.setMessageBody(bodyMap);
        }
    }


    /**
     * Example: the map with userID, uuid, optional and passwd set to PASSWORD becomes JSON, and
     * its PASSWORD bytes are swapped for the escaped password bytes. That array is encrypted with
     * the request's type and key. The three intermediate arrays are zero-filled before the
     * ciphertext goes to the base class.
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
