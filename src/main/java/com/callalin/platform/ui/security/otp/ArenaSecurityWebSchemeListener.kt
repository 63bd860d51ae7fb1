/*
 * Turns the query string of the web page's response scheme into one NPAuthListener result. If
 * mfaVerifyResultToken is present, the result is success and the token is passed on in a Bundle
 * under the same key. Otherwise an error code and message are read from the same data, with
 * fallbacks for each.
 */
package com.callalin.platform.ui.security.otp

import android.os.Bundle
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kr.co.callalin.android.sns.NPAuthListener
import kotlin.text.toIntOrNull

internal class ArenaSecurityWebSchemeListener(private val listener: NPAuthListener) : NUIWebSchemeActionListener {
    override fun actionPerformed(scheme: String, schemeData: String) {
        ToyLog.dd("Arena 2FA Security Web result: $scheme")
        val dataMap = NXPStringUtil.parseQueryString(schemeData)
        val mfaVerifyResultToken = dataMap["mfaVerifyResultToken"]

        if (mfaVerifyResultToken != null) { // success
            val bundle = Bundle()
            bundle.putString("mfaVerifyResultToken", mfaVerifyResultToken)
            listener.onResult(AuthErrorCode.Success.value, "", bundle)
        } else {
            // A missing or non-numeric errorCode falls back to OTPSchemeParsingFailed, so
            // "errorCode=abc" gives that code.
            val errorCode = dataMap["errorCode"]?.toIntOrNull() ?: AuthErrorCode.OTPSchemeParsingFailed.value
            val errorMessage = dataMap["errorMessage"] ?: "OTP authentication failed."
            // This also holds when the page itself sends that code, so the raw data is logged in
            // both cases.
            if (errorCode == AuthErrorCode.OTPSchemeParsingFailed.value) {
                ToyLog.e(Authentication.AUTHENTICATION, "Failed to parse OTP scheme data: $schemeData")
            }
            listener.onResult(errorCode, errorMessage, Bundle())
        }
    }
}
