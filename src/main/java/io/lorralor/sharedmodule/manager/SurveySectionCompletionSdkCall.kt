/*
 * Posts a JSON body to the server and hands the outcome to a suspended continuation on the UI
 * thread. The class path sets up the request builder by hand, parses a
 * ParseCloudCallObjectResponse, and resumes through the Success and Failure function objects. The
 * extension function does the same through preparePost, parsing a JsonObject and resuming through
 * lambdas. On any thrown error, both paths split the message at `"error":"` before reporting it.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import io.ktor.client.call.body
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import kotlin.coroutines.resume

internal class SurveySectionCompletionSdkCall(private val path: String,
                                              private val body: Any?,
                                              private val continuation: Continuation<ParseCloudCallObjectResponse>) {

    /**
     * Assigning body and bodyType directly on the builder needs Ktor's internal API opt-in.
     */
    @OptIn(io.ktor.utils.io.InternalAPI::class)
    suspend fun execute(coroutineScope: CoroutineScope) {
        val httpClient: HttpClient = Platform.httpClient()
        try {
            val body: Any? = body
            val httpRequestBuilder: HttpRequestBuilder =
                HttpRequestBuilder().apply httpRequestBuilderBlock@{
                    // No separator is inserted, so a base ending "/api" and a path "fn" become
                    // "/apifn".
                    this.url(KmmIdentityManager.serverUrlStr + path)
                    this.headers(SurveySectionCompletionHeaders(KmmIdentityManager.getUserCode()))
                    this.contentType(ContentType.Application.Json)

                    // Null sends NullBody typed as a nullable JsonObject. Ready-made
                    // OutgoingContent goes out as-is with no type, so it is not serialized. Any
                    // other value is serialized under the JsonObject type info.
                    if (body == null) {
                        this.body = NullBody
                        this.bodyType = typeInfo<JsonObject?>()
                    }else if (body is OutgoingContent) {
                        this.body = body
                        this.bodyType = null
                    } else {
                        this.body = body
                        this.bodyType = typeInfo<JsonObject?>()
                    }

                    this.method = HttpMethod.Post
                }
            val httpResponse: HttpResponse = HttpStatement(httpRequestBuilder, httpClient).execute()
            // A null response body makes the cast on the next line throw, which sends control to
            // the catch branch.
            val resultValue: Any? = httpResponse.call.bodyNullable(typeInfo<ParseCloudCallObjectResponse>())
            val result: ParseCloudCallObjectResponse = resultValue as ParseCloudCallObjectResponse

            // The continuation is resumed on the UI thread, not on the calling coroutine's thread.
            Platform.runOnUiThread(SurveySectionCompletionSuccess(continuation, result))
        } catch (exception: Throwable) {
            exception.printStackTrace()
            // A message `{"code":1,"error":"Bad"}` splits into `{"code":1,` and `Bad"}`. A message
            // without the marker gives a single part, which makes the Failure object fall back to
            // the exception message.
            val errorMessages = exception.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(SurveySectionCompletionFailure(errorMessages, coroutineScope, continuation, exception))
        }
    }

}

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
        // preparePost only builds the statement, and nothing is sent until execute is called.
        val response: HttpStatement = client.preparePost {
            url(KmmIdentityManager.serverUrlStr + uri)
            val userCode = KmmIdentityManager.getUserCode()
            headers {
                userCodeHeaders(userCode)
            }
            contentType(ContentType.Application.Json)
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
        // Deserialization errors here are also caught below and reported through the same error
        // path as network failures.
        val responseJson = httpResponse.body<JsonObject>()
        Platform.runOnUiThread { continuation.resume(responseJson) }

    } catch (t: Throwable) {
        t.printStackTrace()
        val errorParts = t.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread {
            // The receiver scope is passed explicitly, because inside the lambda a bare this would
            // not name it.
            deliverError(errorParts, this@surveySectionCompletionSdkCall, continuation, t)
        }
    }
}
