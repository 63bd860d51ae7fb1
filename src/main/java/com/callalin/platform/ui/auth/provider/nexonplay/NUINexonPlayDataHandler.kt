/*
 * Turns a login redirect URI into a result Bundle for the callback screen. The public overload
 * turns the Uri into a string, and the private one parses the query after the first "?" and
 * branches on its errorCode parameter. A success code with requestId, token and loginType present
 * copies those three plus email into the bundle. Every other outcome yields a bundle holding only
 * the error flag set to true.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.net.Uri
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

internal class NUINexonPlayDataHandler {

    private fun createLoginResult(dataQueryString: String): Bundle {
        val responseBundle = Bundle()
        val parsedParams = NXPStringUtil.parseQueryString(
            dataQueryString.substringAfter("?")
        )

        // A missing key gives null and takes the null branch, while a non-numeric value makes
        // toInt throw, so no bundle is returned for it.
        val errorCode = parsedParams[KEY_RESPONSE_ERROR_CODE]?.toInt()

        when (errorCode) {
            // Only the success code reads credentials; requestId, token and loginType are
            // required, email may stay empty.
            NXToyErrorCode.SUCCESS.value -> {
                val requestId = parsedParams[KEY_RESPONSE_REQUEST_ID] ?: ""
                val token = parsedParams[KEY_RESPONSE_TOKEN] ?: ""
                val loginType = parsedParams[KEY_RESPONSE_LOGIN_TYPE] ?: ""
                val email = parsedParams[KEY_RESPONSE_EMAIL] ?: ""

                // 필수 필드가 없는 경우 error로 처리
                if (requestId.isEmpty() || token.isEmpty() || loginType.isEmpty()) {
                    ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                    responseBundle.putBoolean(KEY_RESPONSE_ERROR, true)
                    return responseBundle
                }

                // Email is always written, as an empty string when absent, so readers never see it
                // missing on success.
                responseBundle.run {
                    putString(KEY_RESPONSE_REQUEST_ID, requestId)
                    putString(KEY_RESPONSE_TOKEN, token)
                    putString(KEY_RESPONSE_LOGIN_TYPE, loginType)
                    putString(KEY_RESPONSE_EMAIL, email)
                }
            }

            null -> {
                // errorCode가 없는 경우
                ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                responseBundle.putBoolean(KEY_RESPONSE_ERROR, true)
            }

            else -> {
                // 예외 처리 (에러 발생 시)
                responseBundle.putBoolean(KEY_RESPONSE_ERROR, true)
            }
        }
        return responseBundle
    }

    /**
     * Passes the full URI string, so scheme and host are dropped only by the substringAfter step.
     */
    fun createLoginResult(data: Uri): Bundle {
        return createLoginResult(data.toString())
    }

    companion object {
        // Broadcast Key, Action
        const val KEY_BROADCAST_ACTION = "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay"

        // Response
        const val KEY_RESPONSE_ERROR = "error"
        /**
         * These names serve both as query parameter keys read here and as bundle keys written for
         * receivers; the error key is only written.
         */
        const val KEY_RESPONSE_ERROR_CODE = "errorCode"
        const val KEY_RESPONSE_REQUEST_ID = "requestId"
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_LOGIN_TYPE = "loginType"
        const val KEY_RESPONSE_EMAIL = "email"
    }
}
