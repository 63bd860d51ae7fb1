/*
 * Finds the user's country and reads strings in a chosen locale. loadLocatedCountry reads the
 * carrier codes and asks NXPService for the country. The listener gets either the server's answer
 * or, on failure, the device's own country. localizedContext and the deprecated getString
 * overloads both build a Configuration holding one locale and create a Context from it, so
 * resources come from that locale rather than the device's. getString passes its checked id and
 * locale code on to getText, which parses the code.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.getMcc
import com.callalin.core_ktx.core.utils.getMnc
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import java.util.Locale
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

class NUILocaleManager {

    companion object {

        /**
         * 접근 가능한 통신 회선으로 국가정보 가져오기
         */
        @JvmStatic
        fun loadLocatedCountry(context: Context, listener: ((error: NXPError, country: String, countryCodeNumber: Int) -> Unit)?) {

            // 국가정보 초기화
            val mnc = getMnc(context)?.toIntOrNull() ?: 0
            // Each code falls back to 0 when getMcc or getMnc gives null or non-numeric text, so
            // the request is still sent.
            val mcc = getMcc(context)?.toIntOrNull() ?: 0

            //통신 회선으로 국가정보 가져오기
            NXPService.getCountry(mnc, mcc, object: NXPNetworkCallback<NXPGetCountryResponse> {

                override fun onSuccess(response: NXPGetCountryResponse) {
                    // A missing result gives an empty country, which is still passed to
                    // getCountryCode and to the listener.
                    val country = response.result?.country ?: ""
                    val countryCodeNumber = NXPLocale.getCountryCode(country).countryCodeNumber
                    // Even on success the listener gets an NXPError built from the response's
                    // error fields, so callers read the outcome from that error rather than from
                    // which callback ran.
                    listener?.invoke(NXPError(response.errorCode, response.errorText, response.errorDetail), country, countryCodeNumber)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.d(Localization.COUNTRY, "loadLocatedCountry result(failed):$nxpError")

                    //디바이스 국가코드, 국가 번호로 초기화
                    val countryCode = NXPDevice.getCountry().countryCode
                    // On failure the device's own country code and dialing number stand in for the
                    // server result, paired with the failure's error.
                    val countryCodeNumber = NXPDevice.getCountry().countryCodeNumber

                    listener?.invoke(nxpError, countryCode, countryCodeNumber)
                }

            })

        }

        /**
         * 현재 디바이스 설정으로 변환된 로컬라이징 된 Context 를 가져온다.
         */
        @JvmStatic
        @JvmOverloads
        fun localizedContext(context: Context,
                             locale: NXPLocale.LOCALE = NXPDevice.getLocale()): Context {
            // The returned Context reads resources for this locale, and the input context is left
            // as it was.
            val configuration = Configuration()
            configuration.setLocale(locale.toStandardLocale())
            return context.createConfigurationContext(configuration)
        }

        /**
         * resourceId 에 해당하는 String 을 가져온다.<br></br>
         * 기기의 로컬이 아닌 로컬이 필요한 경우에 사용한다.
         *
         * @param context
         * 리소스 정보를 얻기위한 Context
         * @param resourceId
         * Resource Id
         */
        @Deprecated(message = "Use localizedContext.getString(...) instead",
            replaceWith = ReplaceWith("localizedContext(context).getString(resourceId)"))
        fun getString(context: Context, resourceId: Int): String {
            // Passes the device locale's code as the locale string to the three-argument overload.
            return getString(context, resourceId, NXPDevice.getLocale().localeCode)
        }

        /**
         * resourceId 에 해당하는 String 을 가져온다.<br></br>
         * 기기의 로컬이 아닌 로컬이 필요한 경우에 사용한다.
         *
         * @param context
         * 리소스 정보를 얻기위한 Context
         * @param resourceId
         * Resource Id
         * @param locale
         * Locale
         */
        @Deprecated(message = "Use localizedContext.getString(...) instead",
            replaceWith = ReplaceWith("localizedContext(context).getString(resourceId)"))
        fun getString(context: Context, resourceId: Int, locale: String): String {
            var localeCode = locale
            if (localeCode.isEmpty()) {
                localeCode = ""
            }
            // A negative id is clamped to 0 and, like 0 itself, returns an empty string without
            // reading any resource.
            val strResourceId = resourceId.coerceAtLeast(0)
            if (strResourceId == 0) {
                return ""
            }
            return getText(context, localeCode, strResourceId)
        }

        /**
         * Turns a code such as "ko_KR" into a language and country, or a bare code such as "en"
         * into a language only, then reads the string through a context set to that locale; a null
         * or empty code uses Locale.getDefault().
         */
        private fun getText(context: Context, localeCode: String?, strResourceID: Int): String {
            var locale = localeCode
            if (strResourceID == 0) {
                return ""
            }
            if (locale.isNullOrEmpty()) {
                locale = Locale.getDefault().toString()
            }
            val mLocaleConfig = Configuration()
            if (locale.contains("_")) {
                // For "en_US" the split gives ["en", "US"], and the first two parts become the
                // language and the country.
                val localizedStrings = locale.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                mLocaleConfig.setLocale(Locale(localizedStrings[0], localizedStrings[1]))
            } else {
                mLocaleConfig.setLocale(Locale(locale))
            }
            val mMetrics = DisplayMetrics()
            val mWindowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // On API 30 and above, the window bounds come from getCurrentWindowMetrics. Older
            // versions fill the metrics from the default display instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = mWindowManager.getCurrentWindowMetrics().bounds
                mMetrics.widthPixels = bounds.width()
                mMetrics.heightPixels = bounds.height()
            } else {
                val display =
                    mWindowManager.defaultDisplay
                display?.getMetrics(mMetrics)
            }
            // The string is read from the locale-configured context, so the device's current
            // locale doesn't decide the language.
            return context.createConfigurationContext(mLocaleConfig).getString(strResourceID)
        }

    }

}
