/*
 * Gathers device and locale facts for the SDK. Identifiers, carrier and model are read from the
 * shared preference controller on every access, screen size comes from the context's display
 * metrics, and connectivity is checked through ConnectivityManager. Country and locale fall back
 * to the system default Locale when nothing is stored, and setLocale also passes the code to
 * NXPNXLog. The app set ID is kept in memory after the first successful Play services query, so
 * later queryAppSetId calls answer at once without calling the API.
 */
package com.callalin.core_ktx.core.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import com.google.android.gms.appset.AppSet
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.stat.NXPNXLog
import java.util.Locale

object NXPDevice {
    val uuid: String
        get() = NXToyCommonPreferenceController.getInstance().getUUID()

    val uuid2: String
        get() = NXToyCommonPreferenceController.getInstance().getUUID2()

    val carrierName: String
        get() = NXToyCommonPreferenceController.getInstance().getCarrierName()

    val deviceModel: String
        get() = NXToyCommonPreferenceController.getInstance().getDeviceModel()

    /**
     * -1 and an empty id mean nothing is cached yet; queryAppSetId tests only appSetId, not the
     * scope.
     */
    var appSetScope = -1
    var appSetId = ""

    /**
     * Both fields are written together; queryAppSetId calls this from its success listener.
     */
    fun setAppSetIdInfo(scope: Int, idValue: String) {
        appSetScope = scope
        appSetId = idValue
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        // Pixels from the given context's resources, so the value follows that context's current
        // configuration.
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Check available a [NetworkCapabilities.NET_CAPABILITY_INTERNET] type of a network.
     */
    @JvmStatic
    @JvmOverloads
    fun isAvailableNetwork(
        context: Context,
        capability: Int = NetworkCapabilities.NET_CAPABILITY_INTERNET,
    ): Boolean {
        // Returns false when the service is not a ConnectivityManager, when there is no active
        // network, or when its capabilities are unavailable; otherwise reports whether the active
        // network has the capability, NET_CAPABILITY_INTERNET by default.
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.run {
            val network = activeNetwork ?: return false
            val capabilities =
                getNetworkCapabilities(network) ?: return false
            capabilities.hasCapability(capability)
        } ?: return false
    }

    @JvmStatic
    fun getCountry(): NXPLocale.COUNTRY {
        // A stored country code wins; an empty or null one falls back to the default Locale, e.g.
        // a system locale of ko_KR passes "KR" to the lookup.
        val countryCode = NXToyCommonPreferenceController.getInstance().getCountry()
        if (TextUtils.isEmpty(countryCode)) return NXPLocale.getCountryCode(
            Locale.getDefault().country
        )
        return NXPLocale.getCountryCode(countryCode)
    }

    @JvmStatic
    fun setCountry(country: NXPLocale.COUNTRY) {
        NXToyCommonPreferenceController.getInstance().setCountry(country.countryCode)
    }

    @JvmStatic
    fun getLocale(): NXPLocale.LOCALE {
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        val localeCode = NXToyCommonPreferenceController.getInstance().getLocale()

        // Unlike getCountry, this also falls back when the preference store itself is null; the
        // default Locale's toString form, such as en_US, goes to the lookup.
        if (preferenceController.preference == null || TextUtils.isEmpty(localeCode)) {
            return NXPLocale.getLocaleCode(Locale.getDefault().toString())
        }

        return NXPLocale.getLocaleCode(localeCode)
    }

    @JvmStatic
    fun setLocale(locale: NXPLocale.LOCALE) {
        NXToyCommonPreferenceController.getInstance().setLocale(locale.localeCode)
        // Keeps the logging module's locale in step with the stored one.
        NXPNXLog.setAppLocale(locale.localeCode)
    }

    @JvmStatic
    fun queryAppSetId(
        context: Context,
        listener: com.callalin.core.android.NXPDeviceListener,
    ) {
        // On a cache hit the listener runs synchronously on the caller's thread and no task is
        // started.
        if (appSetId.isNotEmpty()) {
            ToyLog.dd("queryAppSetId() Scope[$appSetScope], ID[$appSetId] by NXPDevice")
            listener.onSuccessGetAppSetId(appSetScope, appSetId)
            return
        }

        val appSetIdInfoTask = AppSet.getClient(context).appSetIdInfo
            .apply {
                addOnSuccessListener {
                    // A null result is reported as a failure with the vendor-info code and is not
                    // cached.
                    if (it == null) {
                        listener.onFailureGetAppSetId(
                            NXToyErrorCode.CODE_ID_FOR_VENDOR_FAIL_INFO.value,
                            "appSetIdInfo is null.",
                        )
                        return@addOnSuccessListener
                    }
                    ToyLog.dd("queryAppSetId() Scope[${it.scope}], ID[${it.id}] by AppSetInfo")
                    // Caching before notifying means a listener that calls queryAppSetId again
                    // gets the cached answer.
                    setAppSetIdInfo(it.scope, it.id)
                    listener.onSuccessGetAppSetId(it.scope, it.id)
                }
                addOnFailureListener {
                    listener.onFailureGetAppSetId(
                        NXToyErrorCode.CODE_ID_FOR_VENDOR_EXCEPTION.value,
                        it.localizedMessage,
                    )
                }
                // Cancellation has its own code, so callers can tell it apart from a failed query.
                addOnCanceledListener {
                    listener.onFailureGetAppSetId(
                        NXToyErrorCode.CODE_ID_FOR_VENDOR_CANCEL.value,
                        "getAppSetIdInfo is canceled.",
                    )
                }
            }
    }
}
