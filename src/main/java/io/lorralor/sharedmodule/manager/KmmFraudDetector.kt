/*
 * Gathers network, location, phone and device signals into a nested map, and limits login
 * attempts. getFraudDetectionInfo suspends its caller and launches work on the class-wide scope.
 * That work calls fetchHeaders twice, builds the map from the second response's headers plus
 * Platform and KmmIdentityManager values, and resumes the caller on the UI thread.
 * getPhoneCountryCode turns the telephony country code into a calling code for the phone check.
 * shouldAllowLoginAttempts does not touch the network and keeps its count through Platform's
 * stored login attempts.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class KmmFraudDetector {

    /**
     * Every call to getFraudDetectionInfo launches into this one scope, so its work runs on the
     * Default dispatcher and is not tied to the caller's coroutine.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Returns only the response headers of a GET to one of two probe URLs, chosen by useVpn;
     * callers read the outcome from whether the result is null.
     */
    private suspend fun fetchHeaders(useVpn: Boolean): Headers? {
        val url = if (useVpn)
            "https://vpn-probe.example/text.txt"
        else
            "https://geo-probe.example/text.txt"

        return try {
            // A new client is made for each request and closed in the finally block, whether the
            // request succeeded or threw.
            val client = HttpClient()
            try {
                val response: HttpResponse = client.request(url) {
                    method = HttpMethod.Get
                }
                response.headers
            } finally {
                client.close()
            }
        } catch (e: Throwable) {
            // Any failure, whether in building the client, the request or the close, becomes null
            // instead of propagating.
            null
        }
    }

    /**
     * Suspends until the launched block resumes the continuation. The result is null when the
     * non-VPN probe returns no headers, and the map otherwise. context is passed unchanged to the
     * Platform calls for SIM info, telephony country code and nothing else.
     */
    suspend fun getFraudDetectionInfo(context: Any?) : Map<String, Any>? = suspendCancellableCoroutine { continuation ->
        try {
            scope.launch {
                // The two probes run one after the other, the VPN probe first, and both finish
                // before any result is built.
                val vpnHeaders = withContext(Dispatchers.Default) { fetchHeaders(true) }
                val headers = withContext(Dispatchers.Default) { fetchHeaders(false) }

                if (headers != null) {
                    val info = HashMap<String, Any>()

                    // onProxy is true exactly when the VPN probe came back with no headers, for
                    // example when that request failed.
                    info["onProxy"] = (vpnHeaders == null)

                    val detectedCountry = headers["cloudfront-viewer-country-name"]
                    val detectedRegion = headers["cloudfront-viewer-country-region-name"]
                    val detectedCity = headers["cloudfront-viewer-city"]
                    val detectedTimeZone = headers["cloudfront-viewer-time-zone"]
                    // The server time header is read as milliseconds and divided by 1000 below,
                    // while age is taken as seconds and defaults to 0 when absent.
                    val currentServerTime = headers["current-server-time"]?.toLong()
                    val age = headers["age"]?.toLong() ?: 0
                    if (currentServerTime != null) {
                        // Example: now is 1,000,100 s, current-server-time is 1,000,000,000 ms
                        // (1,000,000 s) and age is 40. The difference is 1,000,100 − 1,000,040 =
                        // 60, so a positive value means the device clock is ahead of the adjusted
                        // server time.
                        info["timeDiff"] = Clock.System.INSTANCE.now().epochSeconds - ((currentServerTime / 1000) + (age))
                    }

                    // Each location key is added only when its header is present, so consumers
                    // must treat country, region, city and timeZone as optional.
                    if (detectedCountry != null) {
                        val country = HashMap<String, Any>()
                        country["detected"] = detectedCountry
                        country["system"] = Platform.systemCountryName
                        // match is a plain string equality between the header value and the
                        // platform's country name, so any difference in spelling or case gives
                        // false.
                        country["match"] = (country["detected"] == country["system"])
                        info["country"] = country.toMap()
                    }

                    if (detectedRegion != null) {
                        info["region"] = detectedRegion
                    }

                    if (detectedCity != null) {
                        info["city"] = detectedCity
                    }

                    if (detectedTimeZone != null) {
                        val timeZone = HashMap<String, Any>()
                        timeZone["detected"] = detectedTimeZone
                        timeZone["system"] = Platform.systemTimeZone
                        timeZone["match"] = (timeZone["detected"] == timeZone["system"])
                        info["timeZone"] = timeZone.toMap()
                    }

                    info["system"] = mapOf(
                        "os" to Platform.system,
                        "simInfo" to Platform.getSimInfo(context),
                        "isOnEmulator" to Platform.isOnEmulator()
                    )

                    // The key is present only when the current user's mock-location flag is true;
                    // it is never written as false.
                    if (KmmIdentityManager.myKmmUser?.useMockLocation == true) {
                        info["useMockLocation"] = true
                    }

                    val phone = HashMap<String, Any>()
                    val telephoneCountryCode = Platform.getTelephoneCountryCode(context)
                    val phoneCountryCode = getPhoneCountryCode(telephoneCountryCode)
                    // detected always holds both codes joined by a comma, such as "GB, 44", or
                    // "GB, Unknown" when the code has no mapping.
                    phone["detected"] = "$telephoneCountryCode, $phoneCountryCode"

                    val unHashedPhoneNumber = KmmIdentityManager.unHashedPhoneNumber
                    if (unHashedPhoneNumber != null) {
                        phone["system"] = unHashedPhoneNumber
                        // For example, with "GB" mapped to "44", a number "447700..." matches. If
                        // either code is "Unknown" the result is false before startsWith is
                        // checked.
                        phone["match"] = (telephoneCountryCode != "Unknown" && phoneCountryCode != "Unknown" &&
                                unHashedPhoneNumber.startsWith(phoneCountryCode))
                    }
                    else {
                        phone["system"] = "not provided"
                    }
                    info["phone"] = phone.toMap()

                    // This is always written as 0 here; nothing in this class counts duplicates.
                    info["duplicatedPhoneNumberCount"] = 0

                    // toMap hands the caller a read-only copy, and the caller resumes from a block
                    // run on the UI thread.
                    Platform.runOnUiThread {
                        continuation.resume(info.toMap())
                    }
                } else {
                    Platform.runOnUiThread {
                        continuation.resume(null)
                    }
                }
            }
        } catch (e: Throwable) {
            Platform.runOnUiThread {
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * With skip true, it returns true without recording an attempt. Otherwise it records an
     * attempt through Platform first and then reads the stored count, so the current attempt is
     * included.
     */
    fun shouldAllowLoginAttempts(context: Any?, skip: Boolean): Boolean {
        if (skip) {
            return true
        }
        else {
            Platform.setLoginAttempts(context)
            val loginAttempts = Platform.getLoginAttempts(context)
            if (loginAttempts != null) {
                // Attempts are allowed while the count is at most 10. For example, a count of 10
                // returns true and a count of 11 returns false. When no stored attempts are found,
                // the method falls through to true.
                return (loginAttempts["count"] as Long) <= 10
            }
        }
        return true
    }

    // Maps an ISO country code to its telephone calling code.
    private fun getPhoneCountryCode(code: String) : String {
        // Matching is exact and case-sensitive, so "gb" or an empty code falls to else. The
        // "Unknown" string it returns is the same value the phone match above checks for.
        return when(code) {
            "AD" -> "376"
             "AE"-> "971"
             "AF"-> "93"
             "AG"-> "1"
             "AI"-> "1"
            "AL" -> "355"
             "AM"-> "374"
             "AN"-> "599"
             "AO"-> "244"
             "AQ"-> "672"
             "AR"-> "54"
             "AS"-> "1"
             "AT"-> "43"
             "AU"-> "61"
             "AW"-> "297"
             "AZ"-> "994"
             "BA"-> "387"
             "BB"-> "1"
             "BD"-> "880"
             "BE"-> "32"
             "BF"-> "226"
             "BG"-> "359"
             "BH"-> "973"
             "BI"-> "257"
             "BJ"-> "229"
             "BL"-> "590"
             "BM"-> "1"
             "BN"-> "673"
             "BO"-> "591"
             "BR"-> "55"
             "BS"-> "1"
             "BT"-> "975"
             "BW"-> "267"
             "BY"-> "375"
             "BZ"-> "501"
             "CA"-> "1"
             "CC"-> "61"
             "CD"-> "243"
             "CF"-> "236"
             "CG"-> "242"
             "CH"-> "41"
             "CI"-> "225"
             "CK"-> "682"
             "CL"-> "56"
             "CM"-> "237"
             "CN"-> "86"
             "CO"-> "57"
             "CR"-> "506"
             "CU"-> "53"
             "CV"-> "238"
             "CX"-> "61"
             "CY"-> "357"
             "CZ"-> "420"
             "DE"-> "49"
             "DJ"-> "253"
             "DK"-> "45"
             "DM"-> "1"
             "DO"-> "1"
             "DZ"-> "213"
             "EC"-> "593"
             "EE"-> "372"
             "EG"-> "20"
             "EH"-> "121"
             "ER"-> "291"
             "ES"-> "34"
             "ET"-> "251"
             "FI"-> "358"
             "FJ"-> "679"
             "FK"-> "500"
             "FM"-> "691"
             "FO"-> "298"
             "FR"-> "33"
             "GA"-> "241"
             "GB"-> "44"
             "GD"-> "1"
             "GE"-> "995"
             "GF"-> "594"
             "GG"-> "44"
             "GH"-> "233"
             "GI"-> "350"
             "GL"-> "299"
             "GM"-> "220"
             "GN"-> "224"
             "GP"-> "590"
             "GQ"-> "240"
             "GR"-> "30"
             "GS"-> "500"
             "GT"-> "502"
             "GU"-> "1"
             "GW"-> "245"
             "GY"-> "595"
             "HK"-> "852"
             "HN"-> "504"
             "HR"-> "385"
             "HT"-> "509"
             "HU"-> "36"
             "ID"-> "62"
             "IE"-> "353"
             "IL"-> "972"
             "IM"-> "44"
             "IN"-> "91"
             "IO"-> "246"
             "IQ"-> "964"
             "IR"-> "98"
             "IS"-> "354"
             "IT"-> "39"
             "JE"-> "44"
             "JM"-> "1"
             "JO"-> "962"
             "JP"-> "81"
             "KE"-> "254"
             "KG"-> "996"
             "KH"-> "855"
             "KI"-> "686"
             "KM"-> "269"
             "KN"-> "1"
             "KP"-> "850"
             "KR"-> "82"
             "KW"-> "965"
             "KY"-> "345"
             "KZ"-> "77"
             "LA"-> "856"
             "LB"-> "961"
             "LC"-> "1"
             "LI"-> "423"
             "LK"-> "94"
             "LR"-> "231"
             "LS"-> "266"
             "LT"-> "370"
             "LU"-> "352"
             "LV"-> "371"
             "LY"-> "218"
             "MA"-> "212"
             "MC"-> "377"
             "MD"-> "373"
             "ME"-> "382"
             "MF"-> "590"
             "MG"-> "261"
             "MH"-> "692"
             "MK"-> "389"
             "ML"-> "223"
             "MM"-> "95"
             "MN"-> "976"
             "MO"-> "853"
             "MP"-> "1"
             "MQ"-> "596"
             "MR"-> "222"
             "MS"-> "1"
             "MT"-> "356"
             "MU"-> "230"
             "MV"-> "960"
             "MW"-> "265"
             "MX"-> "52"
             "MY"-> "60"
             "MZ"-> "258"
             "NA"-> "264"
             "NC"-> "687"
             "NE"-> "227"
             "NF"-> "672"
             "NG"-> "234"
             "NI"-> "505"
             "NL"-> "31"
             "NO"-> "47"
             "NP"-> "977"
             "NR"-> "674"
             "NU"-> "683"
             "NZ"-> "64"
             "OM"-> "968"
             "PA"-> "507"
             "PE"-> "51"
             "PF"-> "689"
             "PG"-> "675"
             "PH"-> "63"
             "PK"-> "92"
             "PL"-> "48"
             "PM"-> "508"
             "PN"-> "872"
             "PR"-> "1"
             "PS"-> "970"
             "PT"-> "351"
             "PW"-> "680"
             "PY"-> "595"
             "QA"-> "974"
             "RE"-> "262"
             "RO"-> "40"
             "RS"-> "381"
             "RU"-> "7"
             "RW"-> "250"
             "SA"-> "966"
             "SB"-> "677"
             "SC"-> "248"
             "SD"-> "249"
             "SE"-> "46"
             "SG"-> "65"
             "SH"-> "290"
             "SI"-> "386"
             "SJ"-> "47"
             "SK"-> "421"
             "SL"-> "232"
             "SM"-> "378"
             "SN"-> "221"
             "SO"-> "252"
             "SR"-> "597"
             "ST"-> "239"
             "SV"-> "503"
             "SY"-> "963"
             "SZ"-> "268"
             "TC"-> "1"
             "TD"-> "235"
             "TG"-> "228"
             "TH"-> "66"
             "TJ"-> "992"
             "TK"-> "690"
             "TL"-> "670"
             "TM"-> "993"
             "TN"-> "216"
             "TO"-> "676"
             "TR"-> "90"
             "TT"-> "1"
             "TV"-> "688"
             "TW"-> "886"
             "TZ"-> "255"
             "UA"-> "380"
             "UG"-> "256"
             "US"-> "1"
             "UY"-> "598"
             "UZ"-> "998"
             "VA"-> "379"
             "VC"-> "1"
             "VE"-> "58"
             "VG"-> "284"
             "VI"-> "340"
             "VN"-> "84"
             "VU"-> "678"
             "WF"-> "681"
             "WS"-> "685"
             "YE"-> "967"
             "YT"-> "262"
             "ZA"-> "27"
             "ZM"-> "260"
             "ZW"-> "263"
            else -> "Unknown"
        }
    }
}
