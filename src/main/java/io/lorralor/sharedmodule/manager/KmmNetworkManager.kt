package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

object KmmNetworkManager {

    private suspend fun routeCallBody(
        path: String,
        params: Map<String, Any?>?,
        withSession: Boolean,
        continuation: Continuation<Any?>
    ) {
        val httpClient = Platform.httpClient()
        try {
            // The path is joined to the server URL with a single slash, so it is expected without
            // a leading one.
            val urlStr = "${KmmIdentityManager.serverUrlStr}/$path"
            val url = Url(urlStr)

            val apiLog = "urlstring : $url"
            KmmUtility.printLog(apiLog)

        /////// request params
            val objectId = KmmIdentityManager.myUserId
            val ownParams = if (objectId != null) {
                // The user's id is added as "id" only when the caller did not supply one; with no
                // params at all, a map holding just the id is sent.
                params?.let { if (it["id"] == null) it + ("id" to objectId) else it } ?: mapOf("id" to objectId)
            } else { params }


        /////// request Log
            val request1 = "route call params: $ownParams"
            KmmUtility.printLog(request1)

        ///////////// start request
            val userCode = KmmIdentityManager.getUserCode()
            // Only the app-test system types send a campaign id, as the "project-name" header;
            // other types leave it out.
            val campaignId = when(KmmIdentityManager.systemType) {
                KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> {
                    KmmIdentityManager.campaignId
                }
                else -> { // .SDK, mobile 등 -> request 에 campaignId 로 담길 필요 없음
                    null
                }
            }
            val httpBody = convertMapToJson(ownParams)
            val response = httpClient.post(url) {
                headers {
                    userCode?.let { append("user-code", it) }
                    campaignId?.let { append("project-name", it) }
                    KmmIdentityManager.clientKey?.let { append("X-Parse-Client-Key", it) }
                    KmmIdentityManager.restAPIKey?.let { append("X-Parse-REST-API-Key", it) }
                    KmmIdentityManager.applicationId?.let { append("X-Parse-Application-Id", it) }
                    // The session token is attached only for calls made with a session, and only
                    // when one is held.
                    if (withSession) {
                        KmmIdentityManager.sessionToken?.let { append("X-Parse-Session-Token", it) }
                    }
                    KmmIdentityManager.setToySdkHeaders(this)
                    append(HttpHeaders.ContentType, "application/json")
                }
                // With no converted body, the POST carries headers only and no JSON content type
                // is set on the body.
                httpBody?.let {
                    contentType(ContentType.Application.Json)
                    setBody(it)
                }
            }.body<String>()

        /////// response Log + request callback
            val logResponse = "route call result: $response"
            KmmUtility.printLog(logResponse)

            val result = Platform.convertHttpResponse(response)
            // The continuation is resumed on the UI thread, so callers receive the result there
            // rather than on the thread that ran the request.
            Platform.runOnUiThread {
                continuation.resumeWith(Result.success(result))
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // The error text is read from the exception message, which holds the server's JSON
            // error body.
            val errorParts = ex.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread {
                // the server's error text sits after "error":" and ends with 3 trailing characters
                errorParts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                    continuation.resumeWith(Result.failure(Throwable(it[1].dropLast(3))))
                } ?: ex.message?.let { message ->
                    continuation.resumeWith(Result.failure(Throwable(message)))
                } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }

    }

    private class SdkHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
        override fun invoke(headers: HeadersBuilder) {
            userCode?.let { headers.append("user-code", it) }
            KmmIdentityManager.campaignId?.let { headers.append("project-name", it) }
            headers.append("app-system", Platform.system)
            headers.append("app-version", Platform.version)
            KmmIdentityManager.setToySdkHeaders(headers)
            // Custom headers are appended last and are added alongside any earlier values with the
            // same name, not in place of them.
            customHeaders.forEach { (key, value) ->
                headers.append(key, value)
            }
        }
    }

    private class SdkResumeSuccess(
        private val continuation: Continuation<Any?>,
        private val value: Any?
    ) : () -> Unit {
        override fun invoke() {
            continuation.resumeWith(Result.success(value))
        }
    }

    private class SdkResumeFailure(
        private val errorParts: Array<String>?,
        private val scope: CoroutineScope,
        private val continuation: Continuation<Any?>,
        private val e: Throwable
    ) : () -> Unit {
        override fun invoke() {
            // Same fallback order as the route call: extracted server error, then the exception
            // message, then "Unknown Error".
            errorParts?.let { parts ->
                if (parts.size > 1 && parts[1].length > 5) {
                    continuation.resumeWith(Result.failure(Throwable(parts[1].dropLast(3))))
                } else {
                    e.message?.let { message ->
                        continuation.resumeWith(Result.failure(Throwable(message)))
                    } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
                }
            } ?: e.message?.let { message ->
                continuation.resumeWith(Result.failure(Throwable(message)))
            } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
        }
    }
}
