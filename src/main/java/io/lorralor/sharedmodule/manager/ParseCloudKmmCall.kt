/*
 * Sends a POST request that runs a named server-side function and delivers the outcome through a
 * caller-supplied continuation instead of returning it. KmmIdentityManager.systemType picks the
 * URL form, and KmmNetworkManager.convertMapToJson builds the body. responseType picks a typed
 * wrapper whose result field becomes the value. Failures resume the continuation with an
 * exception, and certain session errors also invoke KmmIdentityManager.sessionTokenCallback; every
 * resume is posted through Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.ParseCloudCallArrayResponse
import io.lorralor.sharedmodule.model.ParseCloudCallBooleanResponse
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.model.ParseCloudCallStringResponse
import io.lorralor.sharedmodule.model._ParseError
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun parseCloudKmmCall(
    functionName: String,
    params: Map<String, Any?>,
    client: HttpClient,
    responseType: KmmParseResponseType,
    sessionToken: String,
    headers: Map<String, Any?>,
    continuation: Continuation<Any?>
) {
    try {
        // For a function named foo, APP mode calls <serverUrlStr>/parse/functions/foo, while any
        // other system type calls <serverUrlStr>/foo.
        val callUrl = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            Url("${KmmIdentityManager.serverUrlStr}/parse/functions/$functionName")
        } else {
            Url("${KmmIdentityManager.serverUrlStr}/$functionName")
        }
        KmmUtility.printLog("server url : $callUrl")
        KmmUtility.printLog("cloud call: $functionName")
        KmmUtility.printLog("cloud call params: $params")
        val jsonObject = KmmNetworkManager.convertMapToJson(params)
        val requestBuilder = HttpRequestBuilder().apply {
            url(callUrl)
            method = HttpMethod.Post
            // The session token is appended before the extra headers, and a null header value is
            // sent as the text "null" because of toString().
            this.headers {
                append("X-Parse-Session-Token", sessionToken)
                headers.forEach { (key, value) -> append(key, value.toString()) }
            }
            // When the params convert to null, the request is sent with no body and no content
            // type.
            if(jsonObject != null) {
                contentType(ContentType.Application.Json)
                setBody(jsonObject)
            }
        }
        val postResponse: HttpResponse = HttpStatement(requestBuilder, client).execute()
        KmmUtility.printLog("cloud call KMM was successful: <$functionName>")
        // A decoding failure in a typed branch falls through to the final generic catch, except in
        // JSON_OBJECT, which absorbs it.
        val aoResult: Any? = when (responseType) {
            KmmParseResponseType.JSON_ARRAY -> {
                val response: ParseCloudCallArrayResponse = postResponse.body()
                response.result
            }
            KmmParseResponseType.JSON_OBJECT -> {
                // Any failure to decode an object response, such as a missing result, yields null
                // rather than an error.
                try {
                    val response: ParseCloudCallObjectResponse = postResponse.body()
                    response.result
                } catch(e : Throwable) {
                    KmmUtility.printLog("There is no query result, we are returning null : <$functionName>")
                    null
                }
            }
            KmmParseResponseType.STRING -> {
                val response: ParseCloudCallStringResponse = postResponse.body()
                response.result
            }
            KmmParseResponseType.BOOLEAN -> {
                val response: ParseCloudCallBooleanResponse = postResponse.body()
                response.result
            }
            else -> postResponse.body<Any?>()
        }
        Platform.runOnUiThread { continuation.resume(aoResult) }
    } catch (e: ResponseException) {
        KmmUtility.printLog("cloud call KMM was FAILED: <$functionName>")
        e.printStackTrace()
        try {
            // If the error body cannot be decoded as _ParseError, the inner catch resumes the
            // continuation with that decoding error instead.
            val parseError: _ParseError = e.response.body()
            parseError.setParams(functionName, params)
            // Expired or invalid sessions are reported to the identity manager
            if (parseError.code == 209
                && (parseError.error == "Invalid session token" || parseError.error == "Session token is expired.")
                || parseError.error?.endsWith("403)") == true
            ) {
                // Because && binds tighter than ||, this runs for code 209 with either session
                // message, or for any error text ending in "403)" whatever its code.
                KmmIdentityManager.sessionTokenCallback?.invoke()
            }
            // The caller receives the serialized error, including the params stored by setParams,
            // as the exception message.
            val jsonResult = KmmNetworkManager.json.encodeToString(_ParseError.serializer(), parseError)
            Platform.runOnUiThread { continuation.resumeWithException(Exception(jsonResult)) }
        } catch (e : Throwable) {
            Platform.runOnUiThread { continuation.resumeWithException(e) }
        }
    } catch (e: Throwable) {
        // Any other failure resumes the continuation with the original exception unchanged.
        Platform.runOnUiThread { continuation.resumeWithException(e) }
    }
}
