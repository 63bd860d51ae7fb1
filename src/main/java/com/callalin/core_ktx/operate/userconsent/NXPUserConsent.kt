/*
 * Wraps three user-consent API calls: popup info, reading a user's consent and sending a consent
 * choice. Each call switches to the IO dispatcher, builds a new NXPSdkApiRequestManager and
 * returns the result of its execute call as is. Only the popup fetch checks for failure, and it
 * logs the error under the consent-popup category before returning. No state is kept between
 * calls.
 */
package com.callalin.core_ktx.operate.userconsent

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NXPUserConsent {

    /**
     * 회원 동의서 팝업 정보를 가져옵니다.
     */
    suspend fun getConsentPopupInfo(
        gid: String,
        placementCode: String,
        guid: String,
        country: String,
        locale: String
    ) = withContext(Dispatchers.IO) {
        val result = NXPSdkApiRequestManager().execute(
            NXPGetConsentPopupRequest(
                gid,
                placementCode,
                guid,
                country,
                locale
            ), NXPGetConsentPopupResponse::class.java
        )
        // A failure is logged but not consumed, so the caller still receives the failed result and
        // must handle it.
        result.exceptionOrNull()?.let {
            sendPlexErrorLog(it as NXPError)
        }
        return@withContext result
    }

    suspend fun getUserConsent(
        gid: String,
        guid: String,
        placementCode: String,
    ) = withContext(Dispatchers.IO) {
        // Unlike the popup fetch, failures here are returned without any logging.
        return@withContext NXPSdkApiRequestManager().execute(
            NXPGetUserConsentRequest(
                gid,
                guid,
                placementCode
            ), NXPUserConsentResponse::class.java
        )
    }

    suspend fun sendUserConsent(
        gid: String,
        guid: String,
        placementCode: String,
        isAgreed: Boolean
    ) = withContext(Dispatchers.IO) {
        // Reuses the same response type as getUserConsent, with isAgreed carrying the user's
        // choice.
        return@withContext NXPSdkApiRequestManager().execute(
            NXPSendUserConsentRequest(
                gid,
                guid,
                placementCode,
                isAgreed
            ), NXPUserConsentResponse::class.java
        )
    }

    /**
     * A null error is ignored and nothing is logged.
     */
    private fun sendPlexErrorLog(error: NXPError?) {
        error?.let {
            // orEmptyJsonString supplies the text to log if serialization yields none.
            val errorString = it.toJsonString(true).orEmptyJsonString()
            ToyLog.i(Operate.USER_CONSENT_POPUP, errorString)
        }
    }
}
