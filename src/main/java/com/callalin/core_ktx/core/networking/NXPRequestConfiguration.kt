/*
 * Gathers app, device and user values in one place. Only gid and clientID are fixed at
 * construction. Every other property is a getter that re-reads the preference controller,
 * NXPDevice or the default Locale on each access, so the values track later changes.
 */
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
     * The controller instance is fetched once, when the configuration is created, and every
     * preference-backed getter reuses it.
     */
    private val commonPreferenceController: NXToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()

    val acceptCountry: String get() = NXPDevice.getCountry().countryCode
    val initialCountry: String get() = commonPreferenceController.initialCountry
    /**
     * Country of the JVM's default Locale. It can differ from acceptCountry, which comes from
     * NXPDevice, and from initialCountry, which is stored in preferences.
     */
    val deviceCountry: String get() = Locale.getDefault().country

    val acceptLanguage: String get() = commonPreferenceController.locale

    val uuid: String get() = NXPDevice.uuid
    val uuid2: String get() = NXPDevice.uuid2
    val adid: String get() = commonPreferenceController.advertisingId

    val appSetScope: Int get() = NXPDevice.appSetScope
    val appSetID: String get() = NXPDevice.appSetId

    val appVersionCode: Int get() = commonPreferenceController.appVersionCode

    val applicationID: String get() = commonPreferenceController.appId

    val mnc: String get() = commonPreferenceController.mnc
    val mcc: String get() = commonPreferenceController.mcc
    val deviceModel: String get() = commonPreferenceController.deviceModel
    val carrierName: String get() = commonPreferenceController.carrierName

    val termsApiVersion: Int get() = commonPreferenceController.termsApiVer
    val policyApiVersion: Int get() = commonPreferenceController.policyApiVer
}
