/*
 * Supplies the data an event-builder web page asks the host for and carries out that page's
 * requests. Header and user info come from the valid session, the game's character ID, device
 * locale, build values and preferences, and each getter returns a small JSON string that it also
 * logs. openLink parses the page's JSON link options, checks them by link type and passes the
 * parsed fields to the caller's linkAction. Any check or parse failure becomes an NUIError with a
 * localized message, which createOpenLinkCallbackJavaScript turns back into JSON for the page.
 * doNotShowToday records a day's opt-out per placement, and onReceivedError reports page-load
 * failures.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.os.Build
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The region reported by both defaultHeader and getServerRegion comes from eventBuilderInfo.
 */
class NUIEventBuilderViewModel(
    val eventBuilderInfo: INUIEventBuilderInfo
) {
    /**
     * Filled once when the view model is built, so later login, logout or character changes are
     * not reflected until a new instance is made; any missing session value is sent as an empty
     * string rather than left out.
     */
    var defaultHeader: MutableMap<String, String> =
        mutableMapOf<String, String>().apply {
            val sessionInfo = NXToySessionManager.getInstance().validSession

            val npsn = sessionInfo?.userId ?: ""
            put("x-toy-npsn", npsn)

            val toyGcid = Games.getInstance().characterID ?: ""
            put("x-toy-gcid", toyGcid)

            val npaCode = sessionInfo?.npaCode ?: ""
            put("x-toy-npacode", npaCode)

            val npToken = sessionInfo?.nptoken ?: ""
            put("x-toy-nptoken", npToken)

            val country = NXPDevice.getCountry().countryCode
            put("x-toy-country", country)

            val language = NXPDevice.getLocale().localeCode
            put("x-toy-language", language)

            val os = Build.VERSION.RELEASE
            put("x-toy-os", os)

            val model = Build.MODEL
            put("x-toy-model", model)

            put("x-toy-server-region", eventBuilderInfo.getServerRegion())
        }.apply {
            // The second apply only logs the finished map, so the log shows every header key at
            // once.
            ToyLog.d(Promotion.EventBuilder, "[EventBuilder] defaultHeader created: ${toString()}")
        }

    /**
     * Unlike defaultHeader, this reads the session and preferences on every call, so it reflects
     * the current login.
     */
    fun getUserInfo(): String {
        val sessionInfo = NXToySessionManager.getInstance().validSession
        val guid = sessionInfo?.userId ?: ""
        val toyGcid = Games.getInstance().characterID
        val npaCode = sessionInfo?.npaCode ?: ""
        val npToken = sessionInfo?.nptoken ?: ""
        
        // Get additional info from preferences
        val commonPreference = NXToyCommonPreferenceController.getInstance()
        val os = commonPreference.os
        val appid = commonPreference.appId
        val model = commonPreference.deviceModel
        val adid = commonPreference.advertisingId
        
        val userInfo = mutableMapOf<String, String>(
            "guid" to guid,
            "npaCode" to npaCode,
            "npToken" to npToken,
            "gcid" to toyGcid,
            "os" to os,
            "model" to model,
            "adid" to adid,
            "appid" to appid
        )
        
        // Serializes the eight keys as one flat JSON object of strings.
        val data = NXPJsonUtil.toJsonString(userInfo).orEmptyJsonString()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getUserInfo: $data")
        return data
    }

    fun getServerRegion(): String {
        // Built from a string template, so the result always has exactly one key, region.
        val data =
            """
            {"region": "${eventBuilderInfo.getServerRegion()}"}
            """.trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getServerRegion(): $data")
        return data
    }

    fun getLocale(): String {
        // Splits a code such as ko_KR into language ko and country KR; a code with no underscore,
        // such as en, gives an empty country, and an empty code gives empty strings for both.
        val cutString = NXPDevice.getLocale().localeCode.split("_")
        val languageCode = cutString.getOrNull(0) ?: ""
        val countryCode = cutString.getOrNull(1) ?: ""
        val data =
            """
            {"country":"$countryCode","language":"$languageCode"}
            """.trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getLocale(): $data")
        return data
    }

    fun openLink(
        activity: Activity,
        linkOptions: String,
        linkAction: (
            linkType: EventBuilderLinkType,
            splitValueU: String,
            splitValueM: String,
            splitValueP: String
        ) -> NUIError
    ): NUIError {
        // Any return inside this try leaves openLink itself, so a failed check returns its error
        // directly and only a successful parse reaches linkAction; an exception thrown while
        // parsing or reading fields becomes FAILURE_PARSE.
        val pair: Pair<EventBuilderLinkType, Triple<String, String, String>> = try {
            val rootObject = NXPJsonUtil.fromJsonString(linkOptions)
            // A missing linkType is read as 0 before EventBuilderLinkType.from maps it, and a
            // missing url, meta or pid becomes an empty string.
            val linkTypeValue = rootObject?.get("linkType")?.asInt ?: 0
            val linkType = EventBuilderLinkType.from(linkTypeValue)
            val u = rootObject?.get("url")?.asString ?: ""
            val m = rootObject?.get("meta")?.asString ?: ""
            val p = rootObject?.get("pid")?.asString ?: ""
            val triple = Triple(u, m, p)
            when (linkType) {
                EventBuilderLinkType.NONE -> {
                    val error = EventBuilderErrorCode.INVALID_LINK_TYPE
                    ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: linkType is NONE")
                    return NUIError(
                        error.code,
                        EventBuilderErrorCode.errorMessage(error, activity)
                    )
                }
                // Both URL types need a non-empty url; meta and pid are passed on unchecked.
                EventBuilderLinkType.URL_WEBVIEW,
                EventBuilderLinkType.URL_BROWSER -> {
                    if (u.isEmpty()) {
                        ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: url is empty")
                        val error = EventBuilderErrorCode.EMPTY_URL
                        return NUIError(
                            error.code,
                            EventBuilderErrorCode.errorMessage(error, activity)
                        )
                    }
                }

                // Meta types are not checked here, so linkAction must cope with an empty meta or
                // pid.
                EventBuilderLinkType.META,
                EventBuilderLinkType.META_PURCHASED -> {
                    // meta/p provided as-is
                }
            }
            linkType to triple
        } catch (e: Exception) {
            ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: ${e.message}")
            val error = EventBuilderErrorCode.FAILURE_PARSE
            return NUIError(
                error.code,
                EventBuilderErrorCode.errorMessage(error, activity)
            )
        }

        ToyLog.d(Promotion.EventBuilder, "EventBuilder openLink - linkType: ${pair.first.name}(${pair.first.value})")
        // linkAction runs outside the try, so an exception it throws is not turned into
        // FAILURE_PARSE and reaches the caller; the NUIError it returns is passed back unchanged.
        return linkAction(
            pair.first,
            pair.second.first,
            pair.second.second,
            pair.second.third
        )
    }

    /**
     * The code is written as a JSON string, so an error with code 3 gives "errorCode":"3" next to
     * its message.
     */
    fun createOpenLinkCallbackJavaScript(error: NUIError): String {
        val data =
            """
            {"errorCode":"${error.code}","message":"${error.message}"}
            """.trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] createOpenLinkCallbackJavaScript(): $data")
        return data
    }

    /**
     * State 1 stores today's UTC date as yyyyMMdd under placementSlug, and state 0 removes the
     * slug; any other state changes nothing, yet the map is still saved and the success JSON with
     * errorCode 0 is still returned.
     */
    fun doNotShowToday(placementSlug: String, state: String): String {
        NXToySessionManager.getInstance().getValidSession()
        val doNotShowInfo = NXToyCommonPreferenceController.getInstance().eventBuilderDoNotShowToday

        if (state == "1") {
            doNotShowInfo[placementSlug] = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC")
        } else if (state == "0") {
            doNotShowInfo.remove(placementSlug)
        }

        // The map is written back through its string form, so a change lasts only once this line
        // has run.
        NXToyCommonPreferenceController.getInstance().setEventBuilderDoNotShowToday(doNotShowInfo.toString())

        val data = "{\"errorCode\":0,\"message\":\"\"}"
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] doNotShowToday(): $data")
        return data
    }

    /**
     * Logs the raw WebView error, then reports a localized network-check message both to the
     * listener and as the return value; the listener gets FAILURE_WEB_FRONT's code as text, an
     * empty url and meta, and NONE's value as the type.
     */
    fun onReceivedError(
        activity: Activity,
        errorCode: Any,
        description: String,
        failingUrl: String,
        listener: (
            (
                errorCode: String,
                errorMessage: String,
                splitValueU: String,
                splitValueM: String,
                type: Int
            ) -> Unit
        )? = null
    ): String {
        val message = "onReceivedError errorCode:$errorCode, description:$description, url:$failingUrl"
        ToyLog.e(Promotion.EventBuilder, message)
        val errorMessage = NUILocaleManager.localizedContext(activity).getString(
            R.string.npres_check_network
        )
        listener?.invoke(
            EventBuilderErrorCode.FAILURE_WEB_FRONT.code.toString(),
            errorMessage,
            "",
            "",
            EventBuilderLinkType.NONE.value
        )
        return errorMessage
    }
}
