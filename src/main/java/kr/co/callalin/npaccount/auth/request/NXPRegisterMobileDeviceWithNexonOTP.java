/*
 * Registers a mobile device against an OTP transaction. The member serial number, transaction
 * token, device and auth identifiers and a display name go into a COMMON-encrypted POST under the
 * session credential, and the reply is read as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXPRegisterMobileDeviceWithNexonOTP extends NXToyBoltRequest {

    public NXPRegisterMobileDeviceWithNexonOTP(long memberSN, String transactionToken, String deviceIdentifier, String authIdentifier, String deviceName){
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        HashMap<String, Object> messageBody = new HashMap<>();
        // memberSN is a long, so the map holds a boxed Long, and the four strings are stored
        // unchecked, nulls included.
        messageBody.put("memberSN", memberSN);
        messageBody.put("transactionToken",transactionToken);
        messageBody.put("deviceIdentifier",deviceIdentifier);
        messageBody.put("authIdentifier",authIdentifier);
        messageBody.put("deviceName",deviceName);

        super.setMessageBody(messageBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerMobileDeviceWithNexonOTP.nx");
        super.setResultClass(NXToyResult.class);
    }

}
