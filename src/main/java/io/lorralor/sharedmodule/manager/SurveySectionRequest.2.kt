package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * Every outcome, success or failure, resumes the caller through Platform.runOnUiThread, so the
 * continuation is never resumed on the network thread.
 */
suspend fun surveySectionRequest(scope: CoroutineScope, path: String, body: Map<String, Any>?, callback: Continuation<Any?>) {
    val client = Platform.httpClient()
    try {
        val json = client.post {
            url(KmmIdentityManager.serverUrlStr + path)
            headers(SurveySectionHeaders(userCode = KmmIdentityManager.getUserCode()))
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body<JsonObject>()
        Platform.runOnUiThread(SurveySectionSuccessCallback(callback, json))
    } catch (e: Throwable) {
        e.printStackTrace()
        // Splitting on the literal "error":" leaves the text after the first match at index 1 when
        // the server message carries that field.
        val ss = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread(SurveySectionFailureCallback(ss, scope, callback, e))
    }
}
