/*
 * Builds requests to the Bolt server. The constructor takes its base URL from the application
 * config and then fills the headers from the shared preference, config and device singletons. One
 * header, npparams, is a JSON map of app and device fields, encrypted with the credential's npsn
 * and hex-encoded. Message bodies are JSON encrypted the same way with encryptType. Subclasses
 * call this constructor first and then set the method, the path and the result class;
 * updateNpToken swaps the credential and writes the headers again.
 */
package com.callalin.core.requestpostman.request;

import android.os.Build;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NXToyBoltRequest extends NXToyRequest {

    private static final String INITIAL_COUNTRY_HEADER_FIELD_NAME = "initialCountry";
    private static final String MODEL_HEADER_FIELD_NAME = "model";
    private static final String ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage";
    private static final String MARKET_TYPE_HEADER_FIELD_NAME = "mk";
    private static final String ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry";
    private static final String ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid";
    private static final String APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber";
    private static final String CHARSET_HEADER_FIELD_NAME = "charset";
    private static final String CHARSET_HEADER_FIELD_VALUE = "utf-8";
    private static final String NPSN_HEADER_FIELD_NAME = "npsn";
    private static final String NPTOKEN_HEADER_FIELD_NAME = "npToken";
    private static final String DEVICE_COUNTRY_HEADER_FIELD_NAME = "deviceCountry";
    private static final String APP_ID_HEADER_FIELD_NAME = "appId";
    private static final String CARRIER_NAME_HEADER_FIELD_NAME = "carrierName";
    private static final String SDK_VERSION_HEADER_FIELD_NAME = "sdkVer";
    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";
    private static final String MCC_HEADER_FIELD_NAME = "mcc";
    private static final String OS_TYPE_HEADER_FIELD_NAME = "os";
    private static final String MNC_HEADER_FIELD_NAME = "mnc";
    private static final String UUID_HEADER_FIELD_NAME = "uuid";
    private static final String UUID2_HEADER_FIELD_NAME = "uuid2";
    private static final String NPPARAMS_HEADER_FIELD_NAME = "npparams";
    private static final String SERVICE_ID_HEADER_FIELD_NAME = "svcID";
    private static final String GAME_SERVER_CODE = "x-game-server-code";
    private static final String GAID_HEADER_FIELD_NAME = "gaid";
    private static final String APP_SET_ID_HEADER_FIELD_NAME = "appset-id";
    private static final String APP_SET_ID_SCOPE_HEADER_FIELD_NAME = "appset-scope";
    private static final String X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id";
    /**
     * HMAC-SHA256 key used to hash the advertising id before it goes into the gaid header.
     */
    private static final String GAID_ENCODING_KEY = "NexonUser";
    /**
     * Used both for the message body and for the npparams header; decryptType is only stored here
     * and exposed through its getter.
     */
    private final NXToyCryptoType encryptType;
    private final NXToyCryptoType decryptType;
    /**
     * Not final, because updateNpToken replaces it with a credential carrying the new token.
     */
    private NXPAuthRequestCredential authRequestCredential;

    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential;
    }

    public NXToyBoltRequest(NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
        this.authRequestCredential = authRequestCredential;
        this.encryptType = encryptType;
        this.decryptType = decryptType;

        // The base URL must be set before subclass constructors run, because they append their
        // paths to it with addPathToHttpURL.
        super.setHttpURLWithoutPath(
                NXPApplicationConfigManager.getInstance()
                        .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)
        );

        // Runs only after the three fields are assigned, since it reads both the credential and
        // encryptType; a null credential throws NullPointerException here.
        setRequestHeader();
    }

    /**
     * Overloads the byte[] setter of the base class. It logs the plain map, then serializes it to
     * JSON and encrypts it with getCryptoKey, which is the npsn, so a credential with an empty
     * guid encrypts with key 0.
     */
    protected void setMessageBody(Map<String, Object> messageBodyMap) {
        ToyLog.dd(getClass().getSimpleName() + " request plainMessageBody:" + messageBodyMap);
        super.setMessageBody(new NXCrypto().encrypt(NXJsonUtil.toJsonString(messageBodyMap).getBytes(), encryptType, this.getCryptoKey()));
    }

    public NXToyCryptoType getEncryptType() {
        return encryptType;
    }

    public NXToyCryptoType getDecryptType() {
        return decryptType;
    }

    /**
     * Keeps the guid and replaces only the token. Calling setRequestHeader again overwrites every
     * key it wrote before, because putMessageHeader merges with putAll; npparams then carries the
     * new token, and headers added elsewhere, such as a subclass's Content-Type, stay in place.
     */
    public void updateNpToken(String aNpToken) {
        this.authRequestCredential = new NXPAuthRequestCredential(this.authRequestCredential.getGuid(), aNpToken);
        setRequestHeader();
    }

    private void setRequestHeader() {

        // A fresh map is built on each call and then merged into the base request's headers at the
        // end.
        Map<String, String> messageHeader = new HashMap<>();

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        HashMap<String, Object> npParamsJsonMap = new HashMap<>();

        // The SDK version sent inside npparams is this fixed literal, not a value read at runtime.
        npParamsJsonMap.put(SDK_VERSION_HEADER_FIELD_NAME, "1.6.28");
        npParamsJsonMap.put(OS_TYPE_HEADER_FIELD_NAME, commonPreferenceController.getOs());
        npParamsJsonMap.put( SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        npParamsJsonMap.put(NPTOKEN_HEADER_FIELD_NAME, this.authRequestCredential.getNpToken());
        npParamsJsonMap.put(APP_VERSION_CODE_HEADER_FILED_NAME, commonPreferenceController.getAppVersionCode());
        npParamsJsonMap.put(APP_ID_HEADER_FIELD_NAME, commonPreferenceController.getAppId());
        npParamsJsonMap.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
        npParamsJsonMap.put(ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME, commonPreferenceController.getAdvertisingId());
        npParamsJsonMap.put(MNC_HEADER_FIELD_NAME, commonPreferenceController.getMNC());
        npParamsJsonMap.put(MCC_HEADER_FIELD_NAME, commonPreferenceController.getMCC());
        npParamsJsonMap.put(MODEL_HEADER_FIELD_NAME, commonPreferenceController.getDeviceModel());
        npParamsJsonMap.put(CARRIER_NAME_HEADER_FIELD_NAME, commonPreferenceController.getCarrierName());
        npParamsJsonMap.put(MARKET_TYPE_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().getStoreType());

        // These fields travel only inside the encrypted npparams value, not as plain headers; the
        // JSON is encrypted with encryptType and the npsn, then hex-encoded.
        String npParamsJson = NXJsonUtil.toJsonString(npParamsJsonMap);
        // If encryption throws, the exception is logged and this call writes no npparams; after
        // updateNpToken the value from an earlier call would remain in the merged map.
        try {
            messageHeader.put(NPPARAMS_HEADER_FIELD_NAME,
                    NXByteUtil.bytesToHexString(
                            new NXCrypto().encrypt(npParamsJson.getBytes(), this.encryptType, this.authRequestCredential.getNpsn())
                    )
            );
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is " + e.getMessage());
            e.printStackTrace();
        }
        // Sent as a decimal string, so a credential with an empty guid yields "0".
        messageHeader.put(NPSN_HEADER_FIELD_NAME, Long.toString(this.authRequestCredential.getNpsn()));
        messageHeader.put(X_TOY_SERVICE_ID_HEADER_FIELD_NAME, serviceId);
        messageHeader.put(ACCEPT_LANGUAGE_HEADER_FIELD_NAME, commonPreferenceController.getLocale());
        messageHeader.put(ACCEPT_COUNTRY_HEADER_FIELD_NAME, commonPreferenceController.getCountry());
        messageHeader.put(INITIAL_COUNTRY_HEADER_FIELD_NAME, commonPreferenceController.getInitialCountry());
        // Comes from the JVM default locale, while acceptCountry and initialCountry come from
        // stored preferences.
        messageHeader.put(DEVICE_COUNTRY_HEADER_FIELD_NAME, Locale.getDefault().getCountry());
        messageHeader.put(UUID_HEADER_FIELD_NAME, commonPreferenceController.getUUID());
        messageHeader.put(UUID2_HEADER_FIELD_NAME, commonPreferenceController.getUUID2());
        messageHeader.put(CHARSET_HEADER_FIELD_NAME, CHARSET_HEADER_FIELD_VALUE);
        messageHeader.put(GAME_SERVER_CODE, Games.getInstance().getGameServerCode());
        // For example, "Android 13" when Build.VERSION.RELEASE is "13".
        messageHeader.put("osVersion", "Android " + Build.VERSION.RELEASE);
        String advertisingId = commonPreferenceController.getAdvertisingId();
        // An empty id skips hashing and is sent as an empty string. Otherwise it is replaced by
        // its HMAC-SHA256 hex digest; if hashing throws, the variable still holds the value read
        // from preferences.
        if (!advertisingId.isEmpty()) {
            try {
                advertisingId = NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, advertisingId);
            } catch (Exception e) {
                ToyLog.e("Catch exception. message is " + e.getMessage());
                e.printStackTrace();
            }
        }
        messageHeader.put(GAID_HEADER_FIELD_NAME, advertisingId);
        // The scope int is sent as its decimal string.
        messageHeader.put(APP_SET_ID_SCOPE_HEADER_FIELD_NAME, Integer.toString(NXPDevice.INSTANCE.getAppSetScope()));
        messageHeader.put(APP_SET_ID_HEADER_FIELD_NAME, NXPDevice.INSTANCE.getAppSetId());

        // Merges into the existing headers, so keys from an earlier call are overwritten and other
        // keys are kept.
        super.putMessageHeader(messageHeader);
    }

    /**
     * The npsn serves as the numeric key for body encryption, the same key setRequestHeader uses
     * for npparams.
     */
    public long getCryptoKey() {
        return this.authRequestCredential.getNpsn();
    }

    /**
     * Returns "" rather than null when the credential holds no token.
     */
    public String getNpToken() {
        String npToken = this.authRequestCredential.getNpToken();
        return npToken != null ? npToken : "";
    }
}
