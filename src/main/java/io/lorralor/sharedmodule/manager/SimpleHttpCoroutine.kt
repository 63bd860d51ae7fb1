/*
 * Posts params as JSON to an absolute URL and resumes the continuation with the response body read
 * as a String. Any throw in the try, from parsing urlString to reading the body, resumes it with
 * null instead.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SimpleHttpCoroutine(
    private val urlString: String,
    private val params: Map<String, Any>,
    private val continuation: Continuation<String?>
) {
    suspend fun run() {
        val httpClient = Platform.httpClient()
        try {
            // Parsing inside the try makes a malformed urlString resolve to null too.
            val url = Url(urlString)
            val jsonBody = KmmNetworkManager.convertMapToJson(params)
            val request = HttpRequestBuilder().apply {
                url(url)
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                setBody(jsonBody)
            }
            // The prebuilt request runs on the platform client, and the response text is read
            // before resuming.
            val call = HttpStatement(request, httpClient).execute()
            continuation.resume(call.body<String>())
        } catch (e: Throwable) {
            // Any failure resolves the caller with null
            continuation.resume(null)
        }
    }
}
