/*
 * Collects the optional sign-in data that request classes place under the optional key. One
 * constructor keeps only an email. The other copies fields from a provider authentication info,
 * reads extra fields for each info subtype the object implements, and fills device model and
 * carrier from preferences. getSignInRequestOptionalBody turns the fields into a map.
 */
package kr.co.callalin.npaccount.auth.request.model;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPArena2FAAuthenticationInfo;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief    로그인 시 추가정보 Body 데이터 정보를 갖는다.
 */
public class NXToySignInRequestOptionalBody {

    /**
     * Defaults to 0 and is sent as 0 when no krpc info sets it.
     */
    private Long memberSN = 0L;
    private String deviceModelName;
    private String deviceName;
    private String carrierName;
    private String emailId;
    private String fbBizToken;
    private String refreshToken;
    private String encryptedMemberSN;
    private String platformUserId;
    private String platformType;
    private String securityToken;
    /**
     * Set only from 2FA info; otherwise it is sent as 0.
     */
    private int securityState = 0;
    private String cfToken;
    private String cfAltToken;

    public NXToySignInRequestOptionalBody(String emailId) {

        // An address that fails the email check is dropped, leaving emailId null; this constructor
        // also leaves the device fields null.
        if(NXStringUtil.isValidEmail(emailId)){
            this.emailId = emailId;
        }

    }

    /**
     * The instanceof checks are independent. An object that is both krpc and 2FA info ends with
     * the 2FA securityToken and platformType, because that block runs second.
     */
    public NXToySignInRequestOptionalBody(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
        if (providerAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo) {
            NXPKrpcProviderAuthenticationInfo info = (NXPKrpcProviderAuthenticationInfo) providerAuthenticationInfo;
            this.memberSN = info.getMemberSNForAutoSignIn();
            this.securityToken = info.getSecurityToken();
            this.platformType = info.getPlatformType();
        }

        if (providerAuthenticationInfo instanceof NXPArena2FAAuthenticationInfo) {
            NXPArena2FAAuthenticationInfo info = (NXPArena2FAAuthenticationInfo) providerAuthenticationInfo;
            this.platformUserId = info.getPlatformUserId();
            this.securityToken = info.getSecurityToken();
            this.platformType = info.getPlatformType();
            this.securityState = info.getSecurityState();
        }

        this.deviceModelName =  NXToyCommonPreferenceController.getInstance().getDeviceModel() ;
        // The device name is always sent as an empty string.
        this.deviceName = "";
        this.carrierName = NXToyCommonPreferenceController.getInstance().getCarrierName() ;
        this.refreshToken = providerAuthenticationInfo.getRefreshToken();


        String emailID = providerAuthenticationInfo.getEmail();
        if( NXStringUtil.isValidEmail(emailID) ){
            this.emailId = emailID;
        }

        String bizToken = providerAuthenticationInfo.getFbBizToken();
        // Only values that pass isNotNull are stored; otherwise the field stays null, and the same
        // applies to encryptedMemberSN below.
        if(NXStringUtil.isNotNull(bizToken)){
            this.fbBizToken = bizToken;
        }

        String encryptedMemberSN = providerAuthenticationInfo.getEncryptedMemberSN();
        if(NXStringUtil.isNotNull(encryptedMemberSN)){
            this.encryptedMemberSN = encryptedMemberSN;
        }

        // The Turnstile tokens are read only when the info implements the Turnstile type.
        if(providerAuthenticationInfo instanceof  NXPTurnstileVerificationInfo){
            NXPTurnstileVerificationInfo info = (NXPTurnstileVerificationInfo) providerAuthenticationInfo;
            this.cfToken = info.getCfToken();
            this.cfAltToken = info.getCfAltToken();
        }
    }

    public Map<String, Object> getSignInRequestOptionalBody(){
        HashMap<String, Object> optionalBody = new HashMap<>();

        // Each of these twelve keys is put even when its value is null, so the map always holds
        // them.
        optionalBody.put("email", emailId);
        optionalBody.put("device", deviceModelName);
        optionalBody.put("name", deviceName);
        optionalBody.put("carrierName", carrierName);
        optionalBody.put("fbBizToken", fbBizToken);
        optionalBody.put("refreshToken", refreshToken);
        optionalBody.put("encryptedMemberSN", encryptedMemberSN);
        optionalBody.put("memberSN", memberSN);
        optionalBody.put("platformUserId", platformUserId);
        optionalBody.put("platformType", platformType);
        optionalBody.put("securityState", securityState);
        // The security token goes out under the key toySecurityToken, not securityToken.
        optionalBody.put("toySecurityToken", securityToken);

        // The Turnstile tokens are added only when non-empty, which makes them the only keys that
        // may be absent from the map.
        if (NXStringUtil.isNotEmpty(cfToken)) {
            optionalBody.put("cfToken", cfToken);
        }

        if (NXStringUtil.isNotEmpty(cfAltToken)) {
            optionalBody.put("cfAltToken", cfAltToken);
        }

        return optionalBody;
    }
}
