/*
 * Posts a JSON body to the identity manager's server URL plus the given path and decodes the reply
 * as a KmmSurveyPack. Both the result and any failure go to the continuation through objects run
 * on the UI thread. On failure, the exception message is first split around the "error" key.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal suspend fun CoroutineScope.getSurveyPackSdkCall(
    path: String,
    body: Map<String, Any>?,
    callback: Continuation<KmmSurveyPack>
) {
    val client = Platform.httpClient()

    try {
        val response = client.post {
            url("${KmmIdentityManager.serverUrlStr}$path")
            headers(SdkCallHeaders(KmmIdentityManager.getUserCode()))
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        // Decoding happens inside the try, so a body that fails to parse is caught like a network
        // error.
        val ret:KmmSurveyPack = response.body()
        Platform.runOnUiThread(SdkCallSuccess(callback, ret))
    } catch (ex: Throwable) {
        ex.printStackTrace()
        // The server reports failures as "error":"<text>" inside the message
        val s = ex.message?.split("\"error\":\"")?.toTypedArray()

        // The split parts are null when the exception has no message; the current scope is passed
        // along with them.
        Platform.runOnUiThread(SdkCallFailure(s, this, callback, ex))
    }
}
