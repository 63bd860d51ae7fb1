/*
 * Sends a POST with a JSON body to a path on KmmIdentityManager's server, with headers built from
 * the current user code, and decodes the reply as Any?. Success and failure both reach the caller
 * through Platform.runOnUiThread, not on the running coroutine. Success goes through
 * sdkCallSuccess; a failure is printed and passed to sdkCallError with its split message, the
 * scope and the exception.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal class SdkCallCoroutine(
    private val path: String,
    private val body: Any?,
    private val callback: Continuation<Any?>
) {
    suspend fun run(scope: CoroutineScope) {
        val httpClient = Platform.httpClient()
        try {
            val response = httpClient.request {
                // The URL is plain concatenation, so path must carry any separator serverUrlStr
                // lacks.
                url(KmmIdentityManager.serverUrlStr + path)
                headers(sdkCallHeaders(KmmIdentityManager.getUserCode()))
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Post
            }.body<Any?>()
            Platform.runOnUiThread(sdkCallSuccess(callback, response))
        } catch (e: Throwable) {
            e.printStackTrace()
            val errorMessages = e.message
            // Splits the server message around the JSON "error" field
            val trimmedMsg = errorMessages?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(sdkCallError(trimmedMsg, scope, callback, e))
        }
    }
}
