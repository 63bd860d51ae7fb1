/*
 * Posts the payload as JSON to the identity manager's server URL joined with the path, adds
 * identification and custom headers, and parses the response as a JSON object. Success and failure
 * are both finished on the UI thread. The result goes to PrevSectionResult. Any throwable goes to
 * PrevSectionFailure together with its message split on an error marker.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation

class PrevSectionSdkCall(
    private val path: String,
    private val payload: Map<String, Any>?,
    private val cont: Continuation<Any?>
) {
    suspend fun execute(scope: CoroutineScope) {
        val client = Platform.httpClient()

        try {
            val userCode = KmmIdentityManager.getUserCode()
            val response = client.post(KmmIdentityManager.serverUrlStr + path) {
                headers {
                    userCode?.let { append("user-code", it) }
                    KmmIdentityManager.campaignId?.let { append("project-name", it) }
                    append("app-system", Platform.system)
                    append("app-version", Platform.version)
                    KmmIdentityManager.setToySdkHeaders(this)
                    KmmNetworkManager.customHeaders.forEach {
                        append(it.key, it.value)
                    }
                }
                contentType(ContentType.Application.Json)
                setBody(payload)
            }
            val result= response.body<JsonObject>()
            Platform.runOnUiThread(PrevSectionResult(cont, result))
        } catch(t: Throwable) {
            t.printStackTrace()
            // A message without the marker gives a one-element array, and a null message gives
            // null, so index 1 exists only when the marker was found.
            val jsonStr = t.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(PrevSectionFailure(jsonStr, scope, cont, t))
        }
    }
}
