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

/**
 * Posts to a path relative to the configured server URL and hands the parsed reply or an error
 * back through a continuation on the UI thread.
 */
internal class SurveySectionCompletionSdkCall(private val path: String,
                                              private val body: Any?,
                                              private val continuation: Continuation<ParseCloudCallObjectResponse>) {

    suspend fun execute(coroutineScope: CoroutineScope) {
        val httpClient: HttpClient = Platform.httpClient()
        try {
            val body: Any? = body
            val httpRequestBuilder: HttpRequestBuilder =
                HttpRequestBuilder().apply httpRequestBuilderBlock@{
                    this.url(KmmIdentityManager.serverUrlStr + path)
                    this.headers(SurveySectionCompletionHeaders(KmmIdentityManager.getUserCode()))
                    this.contentType(ContentType.Application.Json)

                    // A null body is sent as NullBody; OutgoingContent goes out as is with no
                    // bodyType, so no serializer runs; anything else is serialized as JSON.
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
            // A null or mistyped body makes the cast below throw, so it ends in the failure path
            // rather than resuming with a bad value.
            val resultValue: Any? = httpResponse.call.bodyNullable(typeInfo<ParseCloudCallObjectResponse>())
            val result: ParseCloudCallObjectResponse = resultValue as ParseCloudCallObjectResponse

            // Both outcomes resume the continuation from the UI thread, never from this coroutine
            // directly.
            Platform.runOnUiThread(SurveySectionCompletionSuccess(continuation, result))
        } catch (exception: Throwable) {
            exception.printStackTrace()
            // Splitting on "error":" leaves the text after the first such key at index 1; the
            // failure handler reads it from there.
            val errorMessages = exception.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread(SurveySectionCompletionFailure(errorMessages, coroutineScope, continuation, exception))
        }
    }

}
