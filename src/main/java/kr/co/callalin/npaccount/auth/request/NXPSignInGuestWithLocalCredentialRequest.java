/*
 * Signs in a guest with a locally kept credential. The game ID, country, guest UID and secret go
 * into a POST body, and the device credential JSON is reduced to a Base64 HMAC-SHA256 digest, so
 * the JSON itself never enters the body. The reply is parsed into
 * NXPSignInGuestWithLocalCredentialResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.ArrayMap;
import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyIMSRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPSignInGuestWithLocalCredentialRequest extends NXToyIMSRequest {
    public NXPSignInGuestWithLocalCredentialRequest(String gid, String country, String playnowSecret, String playnowUid, String deviceCredentialJson) {
        super.addPathToHttpURL("/playnow/signin/local");

        // An Android ArrayMap is used here instead of a HashMap, and client_platform is fixed to
        // android.
        Map<String, Object> messageBody = new ArrayMap<>();
        messageBody.put("client_platform", "android");
        messageBody.put("gid", gid);
        messageBody.put("country", country);
        messageBody.put("playnow_uid", playnowUid);
        // The playnowSecret argument is sent under the device_id key.
        messageBody.put("device_id", playnowSecret);

        // This starts empty so the key is always present: a null or empty credential JSON, or a
        // hashing failure, sends an empty string.
        String hashedCredentialJson = "";
        if (NXStringUtil.isNotEmpty(deviceCredentialJson)) {
            try {
                byte[] hashValue = NXCrypto.encodeHmacSha256("PLAYNOW_SECRET", deviceCredentialJson);
                // NO_WRAP keeps the Base64 on a single line with no trailing newline.
                hashedCredentialJson = Base64.encodeToString(hashValue, Base64.NO_WRAP);
            } catch (Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        messageBody.put("local_credential_hash", hashedCredentialJson);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInGuestWithLocalCredentialResponse.class);
    }
}
