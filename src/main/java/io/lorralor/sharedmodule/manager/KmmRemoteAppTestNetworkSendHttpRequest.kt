/*
 * Posts to a path under the identity manager's server URL, with params as a JSON body and a user
 * code header, then reads the reply as a string. The reply, or on any thrown error the split error
 * message, is handed with the callback to a runnable on the UI thread.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.sendHttpRequest(
    path: String,
    params: Map<String, Any>?,
    userCode: String?,
    client: HttpClient,
    callback: Continuation<String>
) {
    try {
        val url = Url("${KmmIdentityManager.serverUrlStr}/$path")
        println("urlString : $url")

        // String values of 100 characters or more are left out of the log
        val paramString = params?.filter {
            if (it.value is String) {
                (it.value as String).length < 100
            }
            else true
        }
        println("sendHttpRequest params: $paramString")

        // An explicit userCode takes priority, and the stored one is used only when it is null.
        val code = userCode ?: KmmIdentityManager.getUserCode()
        // The full params, including long strings left out of the log, go into the body.
        val jsonBody = KmmNetworkManager.convertMapToJson(params)

        val response = client.prepareRequest(url) {
            method = HttpMethod.Post
            headers {
                userCodeHeaders(code)
            }
            if (!jsonBody.isNullOrEmpty()) {
                contentType(ContentType.Application.Json)
                setBody(jsonBody)
            }
        }.execute()

        val result_str: String = response.body()
        println("route call result : $result_str")
        Platform.runOnUiThread {
            routeResultRunnable(callback, result_str)
        }
    } catch (e: Throwable) {
        System.out.print(e)
        e.printStackTrace()
        // For a message {"error":"bad"} this gives two pieces, the second starting with bad. A
        // null message gives null.
        val str: Array<String>? = e.message?.split("\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread {
            errorResultRunnable(str, this, callback, e)
        }
    }
}
