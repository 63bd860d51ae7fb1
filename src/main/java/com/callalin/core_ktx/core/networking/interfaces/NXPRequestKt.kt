/*
 * Turns an NXPRequest into an OkHttp Call: asOKHttpCall builds the URL from baseUrl, path and
 * query parameters, adds a body from getRequestBody for methods that need one, and sets the
 * headers merged by combineHeaders. Query parameters come only from requestValues and only for
 * methods without a body, so the same map feeds either the URL or the body, never both. Headers
 * are layered so that later sources win over earlier ones, ending with the game and session
 * identity values. The Call is logged but not run; the caller executes or enqueues it.
 */
@file:JvmName("NXPRequestKt")

package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.Games
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

fun NXPRequest.asOKHttpCall(): Call {
    // assembledParameters returns "" for methods that take a body, so a POST URL is just baseUrl +
    // path.
    val url = baseUrl + path + this.assembledParameters()
    val builder = Request.Builder()
        .url(url)

    // 1. 요청 Build
    val requestBuilder = builder.method(
        method = httpMethod.name,
        body = if (HttpMethod.requiresRequestBody(httpMethod.name)) {
            // This gets encrypted bytes when the request is NXPEncryptable and plain UTF-8 JSON
            // otherwise. A null requestValues gives an empty body.
            (this.getRequestBody() ?: ByteArray(0)).toRequestBody()
        } else {
            null
        }
    )

    // 2.1 요청 헤더 값 구성
    val combinedHeaders = combineHeaders()

    // 2.2 요청 헤더를 작성함
    for ((key, value) in combinedHeaders) {
        // A null header value is sent as the text "null", because toString is called on the
        // nullable value.
        requestBuilder.addHeader(key, value.toString())
    }

    val call = NXPOkHttp.client.newCall(requestBuilder.build())

    // 3. 요청 로깅
    val urlString = "$httpMethod $url"
    val headerString = "header:${NXPJsonUtil.toJsonString(combinedHeaders)}"
    val bodyString = if (httpMethod == NXPHttpMethod.POST ||
        httpMethod == NXPHttpMethod.PUT ||
        httpMethod == NXPHttpMethod.PATCH ||
        httpMethod == NXPHttpMethod.DELETE
    ) {
        "body: ${NXPJsonUtil.toJsonString(this.requestValues)}"
    } else {
        ""
    }
    val retrofitString = "### ${this::class.simpleName} : \n$urlString\n$headerString\n$bodyString"
    ToyLog.dd(retrofitString)

    return call
}

/**
 * Later puts overwrite earlier ones: additionalHeaders replace headers with the same key,
 * Content-Type always comes from contentType, and the identity headers below replace any caller
 * value, e.g. a custom "gid" in headers is replaced by the service id.
 */
private fun NXPRequest.combineHeaders(): Map<String, Any?> {
    val headers = mutableMapOf<String, Any?>()
    headers.putAll(this.headers)

    // additionalHeaders가 있으면 추가
    additionalHeaders?.let { headers.putAll(it) }

    // contentType 추가
    headers["Content-Type"] = contentType

    val games = Games.getInstance() as GameIdentifiers
    val nxToySessionManager = NXToySessionManager.getInstance()
    val credential = nxToySessionManager.authRequestCredential
    val gid = NXPApplicationConfigManager.getInstance().getServiceId()
    // Only a character ID containing a character above code 127 is URL-encoded, e.g. "café"
    // becomes "caf%C3%A9" while "hero01" is sent as is; an encoding failure sends an empty gcid.
    val gcid = games.getCharacterID().orEmpty().let {
        // use URLEncode when characterId has non-ASCII characters
        if (it.any { char -> char.code > 127 }) {
            try {
                URLEncoder.encode(it, "UTF-8")
            } catch (e: Exception) {
                ""
            }
        } else {
            it
        }
    }
    headers["gid"] = gid
    headers["guid"] = credential.getGuid().orEmpty()
    headers["gsid"] = games.getNXCMDServerID().orEmpty()
    headers["gcid"] = gcid
    headers["world_id"] = games.getWorldID().orEmpty()
    headers["channel_id"] = games.getChannelID().orEmpty()
    headers["User-Agent"] = NXToyCommonPreferenceController.getInstance().getUserAgent() + " okhttp/4.10.0"

    return headers
}

/**
 * Returns null when requestValues is null; an NXPEncryptable request gets its bytes from
 * encryptData and never falls through to plain JSON, since encryptData returns a non-null array.
 */
fun NXPRequest.getRequestBody(): ByteArray? {
    return requestValues?.let {
        this.takeIf { it is NXPEncryptable }?.let { encryptable ->
            encryptable as NXPEncryptable
            encryptable.encryptData(it)
        } ?: run {
            NXPJsonUtil.toJsonString(it).orEmptyJsonString().toByteArray((Charsets.UTF_8))
        }
    }
}

/**
 * pathVariable 의 각 Pair 를 "first/second" 형태로 만들어 '/' 로 이어 붙인 path 문자열을 반환함.
 */
fun NXPRequest.assembledPaths(): String {
    // Example: [("user","12"), ("item","3")] gives "user/12/item/3"; a null or empty list gives
    // "", and only the last pair lacks a trailing slash.
    var resultPath = ""
    pathVariable?.let {
        it.forEachIndexed { index, pathPair ->
            resultPath += when {
                resultPath.isEmpty() -> {
                    if (index != it.size - 1) {
                        pathPair.first + "/" + pathPair.second + "/"
                    } else {
                        pathPair.first + "/" + pathPair.second
                    }
                }

                (resultPath.isNotEmpty()) -> {
                    if (index != it.size - 1) {
                        pathPair.first + "/" + pathPair.second + "/"
                    } else {
                        pathPair.first + "/" + pathPair.second
                    }
                }

                else -> {
                    ""
                }
            }
        }
    }
    return resultPath
}

fun NXPRequest.assembledParameters(): String {
    // body 가 필요한 메소드는 url 파라미터를 붙이지 않음
    val isNotSupportable = HttpMethod.requiresRequestBody(httpMethod.name)
    if (isNotSupportable) {
        ToyLog.dd("${this::class.simpleName}(${httpMethod.name}) does not require url parameters")
        return ""
    }

    // Entries are joined in map order as key=value, e.g. {a=1, b=2} gives "?a=1&b=2"; an empty or
    // null map gives "".
    var resultString = ""
    this.requestValues?.let {
        it.entries.forEachIndexed { index, entry ->
            resultString += when {
                (index == 0) -> "?$entry"
                else -> "&$entry"
            }
        }
    }

    return resultString
}
