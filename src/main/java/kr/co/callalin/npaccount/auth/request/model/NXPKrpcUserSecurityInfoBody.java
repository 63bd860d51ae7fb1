/*
 * Builds the security-info body for the krpc platform. One constructor serves member-SN sign-in
 * and the other serves ID and password sign-up. getUserSecurityInfoBody puts the identifiers, an
 * optional map tagged with platformType krpc, and the encoded password into one map. It zero-fills
 * the stored password bytes before returning, so it is meant to be called once per instance.
 */
package kr.co.callalin.npaccount.auth.request.model;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

public class NXPKrpcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {

    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
    private static final String NXCOM_CRYPTO_KEY = "NXCOM_HMAC_KEY";
    private final String authIdentifier;
    private final String deviceIdentifier;
    /**
     * Password bytes held until getUserSecurityInfoBody encodes them; the member-SN constructor
     * leaves this empty.
     */
    private final byte[] passwd;

    //Optional Section
    //======================================================================
    private String cfToken;
    private String email;
    private String fbBizToken;
    /**
     * Zero means no member SN, and the sign-up constructor leaves it at zero.
     */
    private long memberSN;
    //======================================================================

    //SignUp
    private int memType;
    private String userId;

    /**
     * Used when signing in by member SN: userId and password are empty, and memType stays 0. The
     * cfToken of a passed Turnstile challenge may be null.
     */
    public NXPKrpcUserSecurityInfoBody(String authIdentifier, String deviceIdentifier, long memberSN, String cfToken) {
        userId = "";
        this.authIdentifier = authIdentifier;
        this.deviceIdentifier = deviceIdentifier;
        this.memberSN = memberSN;
        this.cfToken = cfToken;
        this.passwd = "".getBytes();
    }

    public NXPKrpcUserSecurityInfoBody(int memType, String userId, char[] passwd, String fbBizToken, String authIdentifier, String deviceIdentifier, String cfToken, String email) {
        this.memType = memType;
        // A null userId becomes "", so neither the email check nor the body ever sees null.
        this.userId = userId == null ? "" : userId;
        this.authIdentifier = authIdentifier;
        this.deviceIdentifier = deviceIdentifier;
        // A null password becomes an empty byte array; otherwise a copy of the chars is converted.
        this.passwd = NXByteUtil.charArrayToBytes(passwd != null ? Arrays.copyOf(passwd, passwd.length) : "".toCharArray());
        this.fbBizToken = fbBizToken;
        this.cfToken = cfToken;
        this.email = email;
    }

    @Override
    public HashMap<String, Object> getUserSecurityInfoBody() {
        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Unlike the jppc body, memType is put as an int.
        bodyArguments.put("memType", memType);
        bodyArguments.put("userID", userId);
        bodyArguments.put("authIdentifier", authIdentifier);
        bodyArguments.put("deviceIdentifier", deviceIdentifier);

        HashMap<String, Object> optionalMap = new HashMap<>();
        optionalMap.put("platformType", "krpc");

        // For example, memberSN 12345 is sent as "12345" under both memberSN and platformUserId.
        if (memberSN != 0) {
            String memSn = String.valueOf(memberSN);
            optionalMap.put("memberSN", memSn);
            optionalMap.put("platformUserId", memSn);
        }

        // fbBizToken is kept even when empty, whereas cfToken and email below need non-empty
        // values.
        if (fbBizToken != null) {
            optionalMap.put("fbBizToken", fbBizToken);
        }

        if (NXStringUtil.isNotEmpty(cfToken)) {
            optionalMap.put("cfToken", cfToken);
        }

        if (NXStringUtil.isNotEmpty(email)) {
            optionalMap.put("email", email);
        }

        bodyArguments.put("optional", optionalMap);

        String encryptedPasswd = "";
        if (memType == NXToyLoginType.LoginTypeNXCom.getValue()) {
            if (NXStringUtil.isValidEmail(userId)) {
                try {
                    // The password gets an HMAC-SHA256 hex digest under a fixed key, and that hex
                    // string is then Base64-encoded. If hashing throws, "" is sent.
                    String encodePassword = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwd);
                    encryptedPasswd = NXStringUtil.base64EncodeStr(encodePassword);
                } catch (Exception e) {
                    ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
                }
            } else {
                // Base64.DEFAULT breaks long output into lines and ends it with a newline.
                encryptedPasswd = NXStringUtil.base64EncodeStr(passwd, Base64.DEFAULT);
            }
        } else {
            encryptedPasswd = NXStringUtil.base64EncodeStr(passwd, Base64.DEFAULT);
        }

        bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, encryptedPasswd);
        // After this line, a second call would encode zero bytes of the same length instead of the
        // password.
        Arrays.fill(passwd, (byte) 0x00);
        return bodyArguments;
    }
}
