/*
 * Posts a JSON body to a path on the server URL held by KmmIdentityManager and suspends until the
 * response decodes to KmmJanusRoomInfo or the call fails. The request runs in a separately
 * launched coroutine on Dispatchers.Default, and the caller is resumed through
 * Platform.runOnUiThread in both outcomes. A failure is rethrown as a new Throwable carrying the
 * server's error text when it can be extracted.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unchecked_cast")
internal suspend fun callGetJanusRoomInfo(path: String, content: Map<String, Any>?): KmmJanusRoomInfo =
    suspendCoroutine { continuation ->
        CoroutineScope(Dispatchers.Default).launch {
            val client = Platform.httpClient()
            try {
                val response = client.request(KmmIdentityManager.serverUrlStr + path) {
                    val userCode = KmmIdentityManager.getUserCode()
                    headers {
                        // A null identity value leaves its header out entirely instead of sending
                        // it empty.
                        userCode?.let { append("user-code", it) }
                        KmmIdentityManager.campaignId?.let { append("project-name", it) }
                        append("app-system", Platform.system)
                        append("app-version", Platform.version)
                        KmmIdentityManager.setToySdkHeaders(this)
                        for ((key, value) in KmmNetworkManager.customHeaders) {
                            append(key, value)
                        }
                    }
                    contentType(ContentType.Application.Json)
                    setBody(content)
                    method = HttpMethod.Post
                }
                val roomInfo = response.body<KmmJanusRoomInfo>()
                Platform.runOnUiThread { continuation.resume(roomInfo) }
            }
            catch (throwable: Throwable) {
                throwable.printStackTrace()
                // The server's error text follows "error":" in the message; its last three characters are dropped.
                val array = throwable.message?.split("\"error\":\"")?.toTypedArray()
                Platform.runOnUiThread {
                    // The extracted text is used only when the marker occurs and the text after
                    // its first occurrence is longer than five characters; otherwise the full
                    // message, or "Unknown Error" when it is null, is reported.
                    val errorParts = array?.takeIf { it.size > 1 && it[1].length > 5 }
                    if (errorParts != null) {
                        continuation.resumeWithException(Throwable(errorParts[1].dropLast(3)))
                    } else {
                        continuation.resumeWithException(Throwable(throwable.message ?: "Unknown Error"))
                    }
                }
            }
        }
    }
