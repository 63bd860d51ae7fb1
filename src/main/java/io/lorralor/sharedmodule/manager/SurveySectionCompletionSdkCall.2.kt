package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * Posts [body] as JSON to [uri] on the server with the user's code in the headers.
 * The response JSON, or the error together with the parts of its message split at
 * `"error":"`, is handed to [continuation] on the UI thread.
 */
public suspend inline fun CoroutineScope.surveySectionCompletionSdkCall(
    uri: String,
    body: Any?,
    continuation: Continuation<JsonObject>,
) {
    val client = Platform.httpClient()
    try {
        val response: HttpStatement = client.preparePost {
            url(KmmIdentityManager.serverUrlStr + uri)
            // The user code is read for every request, not cached across calls.
            val userCode = KmmIdentityManager.getUserCode()
            headers {
                userCodeHeaders(userCode)
            }
            contentType(ContentType.Application.Json)
            // A null body is sent as NullBody so the request still carries the JSON content type
            // with no payload; OutgoingContent is passed as is.
            if (body == null) {
                setBody(body = NullBody, bodyType = typeInfo<JsonObject?>())
            } else if (body is OutgoingContent) {
                setBody(body)
            } else {
                setBody(body = body, bodyType = typeInfo<JsonObject?>())
            }
            method = HttpMethod.Post
        }

        val httpResponse = response.execute()
        val responseJson = httpResponse.body<JsonObject>()
        // The result is resumed on the UI thread, so the continuation's code runs there.
        Platform.runOnUiThread { continuation.resume(responseJson) }

    } catch (t: Throwable) {
        t.printStackTrace()
        // The message is split on the literal "error":" marker, so each part after the first
        // begins with the server's error text; a null message gives null parts.
        val errorParts = t.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread {
            deliverError(errorParts, this@surveySectionCompletionSdkCall, continuation, t)
        }
    }
}
