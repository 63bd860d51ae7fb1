/*
 * Posts a JSON body to a path on the identity server, with headers built from the user's identity,
 * the platform and any custom headers, and decodes the reply as a ParseCloudCallObjectResponse.
 * The result is delivered by resuming the given continuation instead of being returned.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Completes the caller's continuation exactly once, on the UI thread, with either the parsed
 * response or a Throwable built from the error message.
 */
private suspend fun CoroutineScope.getPrevSectionSdkCall(path: String, body: Map<String, Any>?, continuation: Continuation<Any?>) {
    // A client is fetched from Platform on each call.
    val httpClient: HttpClient = Platform.httpClient()

    try {
        val response = httpClient.post {
            // The path is appended to serverUrlStr as is, so it must bring its own leading
            // separator if one is needed.
            url(KmmIdentityManager.serverUrlStr + path)
            val userCode = KmmIdentityManager.getUserCode()
            headers {
                // The user-code and project-name headers are left out when their values are null
                // rather than sent empty.
                if (userCode != null) append("user-code", userCode)
                val campaignId = KmmIdentityManager.campaignId
                if (campaignId != null) {
                    append("project-name", campaignId)
                }
                append("app-system", Platform.system)
                append("app-version", Platform.version)

                // Runs after the fixed headers and before custom ones, so custom headers are
                // appended last.
                KmmIdentityManager.setToySdkHeaders(this)

                for (custom in KmmNetworkManager.customHeaders) {
                    append(custom.key, custom.value)
                }
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // A decoding failure is caught below like any other Throwable from the request.
        val result: ParseCloudCallObjectResponse = response.body()
        // Resuming is posted to the UI thread, so the caller continues there rather than on this
        // coroutine's thread.
        Platform.runOnUiThread {
            continuation.resumeWith(kotlin.Result.success(result))
        }
    } catch (error: Throwable) {
        error.printStackTrace()
        // Splitting on "error":" yields at least two parts only when the message contains a JSON
        // error field; ss[1] is the text after it.
        val ss = if(error.message != null) {
            error.message!!.split("\"error\":\"").toTypedArray() } else { null }

        Platform.runOnUiThread {
            // Requires more than 5 chars after the marker; dropLast(3) trims three trailing chars,
            // e.g. `bad"}]` gives `bad`.
            if(ss != null && ss.size > 1 && ss[1].length > 5) {
                continuation.resumeWith(kotlin.Result.failure(Throwable(ss[1].dropLast(3))))
            } else if(error.message != null) {
                // Falls back to the whole message when it has no error field or too short a tail
                // after it.
                continuation.resumeWith(kotlin.Result.failure(Throwable(error.message)))
            } else {
                // Reached only when the caught Throwable has no message.
                continuation.resumeWith(kotlin.Result.failure(Throwable("Unknown Error")))
            }
        }
    }
}
