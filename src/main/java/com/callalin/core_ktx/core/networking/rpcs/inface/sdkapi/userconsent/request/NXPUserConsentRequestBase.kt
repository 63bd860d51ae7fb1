/*
 * Sets the API URL type and an empty default body for consent requests, plus helpers for the auth
 * header and for encoding the consent cache.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

abstract class NXPUserConsentRequestBase : NXPBaseRequest() {
    override val urlType = NXPURLType.INFACE2_SDK_API
    override val requestValues: Map<String, Any?>? = mutableMapOf()
}

fun Map<String, Any>.addAuthorization(): Map<String, Any> {
    return this.toMutableMap().apply {
        // Works on a copy of the receiver, so the caller's map is left unchanged. Without a valid
        // session the token part is blank.
        this["Authorization"] = "Toy ${NXToySessionManager.getInstance().validSession?.nptoken ?: ""}"
    }
}

/**
 * Encodes the JSON bytes as hex, the form makeCacheHashMap decodes; a null JSON result gives an
 * empty string.
 */
internal fun HashMap<String, NXPGetConsentPopupResponse>.toHexByteString() = NXPJsonUtil.toJsonString(this)?.toByteArray()?.toHexString() ?: ""
