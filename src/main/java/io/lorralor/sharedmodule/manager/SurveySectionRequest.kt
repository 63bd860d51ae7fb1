/*
 * Two suspending helpers POST JSON to the identity manager's server URL plus path, with survey
 * headers built from the current user code. Each passes the decoded reply or failure to a callback
 * run through Platform.runOnUiThread. The first decodes a ParseCloudCallObjectResponse and resumes
 * a Continuation<Any>. The second decodes a JsonObject and uses separate success and failure
 * callback classes. On failure, both split the exception message on the quoted error key and pass
 * the pieces to the failure handler.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfoImpl
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import kotlinx.serialization.json.JsonObject

@OptIn(ExperimentalStdlibApi::class, io.ktor.utils.io.InternalAPI::class)
suspend fun surveySectionRequest(
    path: String,
    body: Any? = null,
    scope: CoroutineScope,
    cot: Continuation<Any>
) {
    val httpClient: HttpClient = Platform.httpClient()
    try {
        val response: HttpResponse = httpClient.post(KmmIdentityManager.serverUrlStr + path) {
            headers(SurveySectionHeaders(userCode = KmmIdentityManager.getUserCode()))
            contentType(ContentType.Application.Json)
            // A null body is sent as NullBody. An OutgoingContent is sent as is, with no type
            // info, so it is not serialized again. Any other value is serialized as Map<String,
            // Any>?.
            when (body) {
                null -> {
                    this.body = NullBody
                    bodyType = typeInfoImpl(
                        reifiedType = typeOf<Map<String, Any>?>().javaType,
                        kClass = Map::class,
                        kType = typeOf<Map<String, Any>?>()
                    )
                }
                is OutgoingContent -> {
                    this.body = body
                    bodyType = null
                }
                else -> {
                    this.body = body
                    bodyType = typeInfoImpl(
                        reifiedType = typeOf<Map<String, Any>?>().javaType,
                        kClass = Map::class,
                        kType = typeOf<Map<String, Any>?>()
                    )
                }
            }
        }
        // Decoding happens inside the try, so a reply that fails to parse also takes the failure
        // path.
        val result: ParseCloudCallObjectResponse = response.call.body()
        Platform.runOnUiThread(SurveySectionResume(cot, result))
    } catch (e: Throwable) {
        e.printStackTrace()
        // The server's error text follows the "error" key in the failure message
        val ss: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread(SurveySectionFailure(ss, scope, cot, e))
    }
}

suspend fun surveySectionRequest(scope: CoroutineScope, path: String, body: Map<String, Any>?, callback: Continuation<Any?>) {
    val client = Platform.httpClient()
    try {
        val userCode = KmmIdentityManager.getUserCode()
        val json = client.post {
            url(KmmIdentityManager.serverUrlStr + path)
            headers(SurveySectionHeaders(userCode = userCode))
            contentType(ContentType.Application.Json)
            // The reified type here is Map<String, Any>?, so a null map is serialized as its
            // declared nullable type.
            setBody(body)
        }.body<JsonObject>()
        Platform.runOnUiThread(SurveySectionSuccessCallback(callback, json))
    } catch (e: Throwable) {
        e.printStackTrace()
        // A message without the marker splits into a single-element array, so there is no server
        // text after it.
        val ss = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread(SurveySectionFailureCallback(ss, scope, callback, e))
    }
}
