package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import java.util.Locale

/**
 * The information of App, device, user...
 */
class NXPRequestConfiguration(
    val gid: String,
    val clientID: String,
) {
    /**
     * Values are read on each call instead of cached, so changes stored in the preferences show up
     * in the next request.
     */
    private val commonPreferenceController: NXToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()

    fun getAcceptCountry(): String = NXPDevice.getCountry().getCountryCode()
    fun getInitialCountry(): String = commonPreferenceController.initialCountry
    /**
     * This reflects the current system locale, which may differ from the stored initial country or
     * the accept country.
     */
    fun getDeviceCountry(): String = Locale.getDefault().country

    fun getAcceptLanguage(): String = commonPreferenceController.locale

    fun getUuid(): String = NXPDevice.getUuid()
    fun getUuid2(): String = NXPDevice.getUuid2()
    fun getAdid(): String = commonPreferenceController.advertisingId

    fun getAppSetScope(): Int = NXPDevice.getAppSetScope()
    /**
     * A missing app set ID is sent as an empty string rather than null.
     */
    fun getAppSetID(): String = NXPDevice.getAppSetId() ?: ""

    fun getAppVersionCode(): Int = commonPreferenceController.appVersionCode

    fun getApplicationID(): String = commonPreferenceController.appId

    fun getMnc(): String = commonPreferenceController.mnc
    fun getMcc(): String = commonPreferenceController.mcc
    fun getDeviceModel(): String = commonPreferenceController.deviceModel
    fun getCarrierName(): String = commonPreferenceController.carrierName

    fun getTermsApiVersion(): Int = commonPreferenceController.termsApiVer
    fun getPolicyApiVersion(): Int = commonPreferenceController.policyApiVer
}
