/*
 * Sends HTTP requests through the client from Platform.httpClient and hands the results to suspend
 * callers: each public call wraps its continuation with suspendCoroutine, launches the request on
 * the shared background scope, and resumes the continuation inside Platform.runOnUiThread with the
 * decoded reply or the error. The server address, keys, session token and user id come from
 * KmmIdentityManager, and the caller-wide customHeaders map is added to the route and SDK headers.
 * Map and list parameters become kotlinx JsonObject and JsonArray values through two recursive
 * converters, and server error text is cut out of exception messages by one shared splitting rule.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.util.reflect.typeInfo
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.charsets.Charsets
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmAnswer
import io.lorralor.sharedmodule.model.KmmBranchLogic
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * A singleton, so scope, customHeaders and json are shared by every caller in the process.
 */
object KmmNetworkManager {

    /**
     * Posts ownParams as JSON to the server path and resumes the caller-supplied continuation on
     * the UI thread, either with Platform.convertHttpResponse of the reply text or with a
     * Throwable carrying the extracted server error.
     */
    private suspend fun routeCallBody(
        path: String,
        params: Map<String, Any?>?,
        withSession: Boolean,
        continuation: Continuation<Any?>
    ) {
        val httpClient = Platform.httpClient()
        try {
            // The base URL and path are joined by one slash, so base "x" with path "y" gives
            // "x/y".
            val urlStr = "${KmmIdentityManager.serverUrlStr}/$path"
            val url = Url(urlStr)

            val apiLog = "urlstring : $url"
            KmmUtility.printLog(apiLog)

        /////// request params
            val objectId = KmmIdentityManager.getMyUserId()
            // A known user id is added as "id" only when the caller gave none: {"name":"a"} with
            // user "u1" becomes {"name":"a","id":"u1"}, an existing "id" is kept, null params
            // become {"id":"u1"}, and with no user id params pass through unchanged, null
            // included.
            val ownParams = if (objectId != null) {
                params?.let { if (it["id"] == null) it + ("id" to objectId) else it } ?: mapOf("id" to objectId)
            } else { params }


        /////// request Log
            KmmUtility.printLog("route call params: $ownParams")

        ///////////// start request
            val userCode = KmmIdentityManager.getUserCode()
            // Only the two test system types send a campaign id; it goes out as the "project-name"
            // header.
            val campaignId = when(KmmIdentityManager.systemType) {
                KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> {
                    KmmIdentityManager.campaignId
                }
                else -> { // .SDK, mobile 등 -> request 에 campaignId 로 담길 필요 없음
                    null
                }
            }
            // An empty map yields null here and the request then has no body, while null params
            // yield an empty JSON object.
            val httpBody = convertMapToJson(ownParams)
            val response = httpClient.post(url) {
                headers {
                    userCode?.let { append("user-code", it) }
                    campaignId?.let { append("project-name", it) }
                    KmmIdentityManager.clientKey?.let { append("X-Parse-Client-Key", it) }
                    KmmIdentityManager.restAPIKey?.let { append("X-Parse-REST-API-Key", it) }
                    KmmIdentityManager.applicationId?.let { append("X-Parse-Application-Id", it) }
                    // The session token is sent only when the caller asks for it with withSession.
                    if (withSession) {
                        KmmIdentityManager.sessionToken?.let { append("X-Parse-Session-Token", it) }
                    }
                    // Lets KmmIdentityManager append its own headers to the same builder before
                    // the content type is added.
                    KmmIdentityManager.setToySdkHeaders(this)
                    append(HttpHeaders.ContentType, "application/json")
                }
                httpBody?.let {
                    contentType(ContentType.Application.Json)
                    setBody(it)
                }
            }.body<String>()

        /////// response Log + request callback
            val logResponse = "route call result: $response"
            KmmUtility.printLog(logResponse)

            val result = Platform.convertHttpResponse(response)
            Platform.runOnUiThread {
                continuation.resumeWith(Result.success(result))
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // Only the text between the first and second "error":" marker is used, and only if it
            // is longer than five characters; otherwise the full message is used, and a null
            // message becomes "Unknown Error".
            val errorParts = ex.message?.split("\"error\":\"")?.toTypedArray()
            Platform.runOnUiThread {
                // the server's error text sits after "error":" and ends with 3 trailing characters
                errorParts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                    continuation.resumeWith(Result.failure(Throwable(it[1].dropLast(3))))
                } ?: ex.message?.let { message ->
                    continuation.resumeWith(Result.failure(Throwable(message)))
                } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }

    }

    /**
     * A reusable header writer: it appends user code, campaign id (without the system-type check
     * used in routeCallBody), platform system and version, the identity manager's headers, then
     * every customHeaders entry, and because append adds values, a repeated key carries several
     * values.
     */
    private class SdkHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
        override fun invoke(headers: HeadersBuilder) {
            userCode?.let { headers.append("user-code", it) }
            KmmIdentityManager.campaignId?.let { headers.append("project-name", it) }
            headers.append("app-system", Platform.system)
            headers.append("app-version", Platform.version)
            KmmIdentityManager.setToySdkHeaders(headers)
            customHeaders.forEach { (key, value) ->
                headers.append(key, value)
            }
        }
    }

    /**
     * Captures a continuation and its value so that resuming becomes a no-argument callback, the
     * shape Platform.runOnUiThread receives elsewhere in this object.
     */
    private class SdkResumeSuccess(
        private val continuation: Continuation<Any?>,
        private val value: Any?
    ) : () -> Unit {
        override fun invoke() {
            continuation.resumeWith(Result.success(value))
        }
    }

    /**
     * Applies the same error-text rule as routeCallBody's catch block when invoked: extracted
     * server text, else the exception message, else "Unknown Error".
     */
    private class SdkResumeFailure(
        private val errorParts: Array<String>?,
        private val scope: CoroutineScope,
        private val continuation: Continuation<Any?>,
        private val e: Throwable
    ) : () -> Unit {
        override fun invoke() {
            errorParts?.let { parts ->
                if (parts.size > 1 && parts[1].length > 5) {
                    continuation.resumeWith(Result.failure(Throwable(parts[1].dropLast(3))))
                } else {
                    e.message?.let { message ->
                        continuation.resumeWith(Result.failure(Throwable(message)))
                    } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
                }
            } ?: e.message?.let { message ->
                continuation.resumeWith(Result.failure(Throwable(message)))
            } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
        }
    }

    /**
     * The scope's plain Job is shared by every launch, so a child failure that escapes its own
     * catch cancels the Job and with it all later launches.
     */
    val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Entries added here are sent with every routeCall and with SdkHeaders, and in routeCall they
     * replace default headers of the same name.
     */
    val customHeaders: MutableMap<String, String> = mutableMapOf()

    /**
     * Skips unknown keys, accepts lenient JSON, falls back to default values for nulls or unknown
     * enum values, allows non-primitive map keys, and indents its output.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        prettyPrint = true
        coerceInputValues = true
        allowStructuredMapKeys = true
    }

    /**
     * Returns the error instead of resuming a continuation, using the same marker, length and
     * fallback rule as the catch blocks.
     */
    private fun extractErrorMessage(e: Throwable): Throwable {
        val messageText = e.message?.let {
            it.split("\"error\":\"").takeIf {list -> list.size > 1 && list[1].length > 5 }
        }?.let { Throwable(it[1].dropLast(3)) }
        return messageText ?: e.message?.let { Throwable(it) } ?: Throwable("Unknown Error")
    }

    // Helper function to convert Map<String, Any?> to JsonObject recursively
     fun convertMapToJson(map: Map<String, Any?>?): JsonObject? {
         // Only a non-null empty map returns null; a null map passes through and produces {}.
         if (map?.keys?.isEmpty() == true) return null
        return buildJsonObject {
            map?.keys.let {
                it?.forEach { key ->
                    val value = map?.get(key)
                    when (value) {
                        // A null value leaves its key out of the object entirely.
                        null -> {}
                        is String -> put(key, value)
                        is Number -> put(key, value)
                        is Boolean -> put(key, value)
                        is List<*> -> {
                            put(key, convertListToJsonArray(value))
                        }
                        is Map<*, *> -> {
                            // A nested map that is empty comes back null and its key is dropped,
                            // so {"a":1,"b":null,"d":{}} becomes {"a":1}.
                            convertMapToJson(value as? Map<String, Any?>)
                                ?.let {
                                    put(key, it)
                                }
                        }
                        else -> {
                            // Other types are not converted, only printed
                            print(value)
                        }
                    }
                }
            }
        }
    }

    // Helper function to convert List<Any?> to JsonArray recursively
    private fun convertListToJsonArray(list: List<*>?): JsonArray {
        // Null items and unsupported types are printed and skipped, so ["a",null,3] becomes
        // ["a",3] and indexes can shift.
        return buildJsonArray {
            list?.forEach { item ->
                when (item) {
                    is String -> add(item)
                    is Number -> add(item)
                    is Boolean -> add(item)
                    is KmmAnswer -> { add(Json.encodeToJsonElement(item)) }
                    is KmmBranchLogic -> { add(Json.encodeToJsonElement(item)) }
                    is List<*> -> {
                        add(convertListToJsonArray(item))
                    }
                    is Map<*, *> -> {
                        // An empty nested map converts to null and is left out of the array.
                        convertMapToJson(item as Map<String, Any?>)
                            ?.let {
                                add(it)
                            }
                    }
                    else -> {
                        // Other types (and null) are not converted, only printed
                        println(item)
                    }
                }
            }
        }
    }

    //******************************************************************************************************************
    // MARK: - Kmm Systems
    //******************************************************************************************************************
    
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun parseCloudKMM(
        name: String,
        params: Map<String, Any?>? = null,
        responseType: KmmParseResponseType
    ): Any? = suspendCoroutine { continuation ->
        val sessionToken: String? = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            // The session token is forwarded only for the APP system type; every other type ends
            // up sending an empty string.
            KmmIdentityManager.sessionToken
        } else { null }
        // Same "id" merging as routeCallBody: the user id is added only when params lack a
        // non-null "id".
        val mergedParams: Map<String, Any?>? = KmmIdentityManager.getMyUserId()?.let { userId ->
            params?.let { if (it["id"] != null) it else it.plus("id" to userId) } ?: mapOf("id" to userId)
        } ?: params
        // The client is fetched on the calling thread, before the request is launched on the
        // shared scope.
        val httpClient = Platform.httpClient()
        scope.launch {
            // The request goes out through parseCloudKmmCall, which decodes the "result" of the
            // reply by the response type and resumes the continuation exactly once.
            val headers = mutableMapOf<String, Any?>()
            KmmIdentityManager.clientKey?.let { headers["X-Parse-Client-Key"] = it }
            KmmIdentityManager.restAPIKey?.let { headers["X-Parse-REST-API-Key"] = it }
            KmmIdentityManager.applicationId?.let { headers["X-Parse-Application-Id"] = it }
            // Only the patcher test type adds "project-name" and a "user-code" header, the latter
            // taken from the caller's original "userCode" parameter and skipped when blank.
            if ( KmmIdentityManager.systemType == KmmSystemType.APP_TEST_PATCHER) {
                KmmIdentityManager.campaignId?.let { headers["project-name"] = it }

                // Get user code from request params for patcher versions
                val userCode = params?.get("userCode") as String?
                if (!userCode.isNullOrBlank()) {
                    headers["user-code"] = userCode
                }
            }
            // Null merged params are sent as an empty map.
            parseCloudKmmCall(name, mergedParams ?: emptyMap(), httpClient, responseType, sessionToken ?: "", headers, continuation)
        }
    }

    /**
     * Treats name as a complete URL without joining it to serverUrlStr, sends GET or POST, and
     * returns the reply as a JsonElement, either parsed JSON or the raw text.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun routeCall(
        name: String,
        params: Map<String, Any>?,
        isGet: Boolean
    ): Any = suspendCoroutine { continuation ->
        KmmUtility.printLog("route call name : $name")
        scope.launch {
            try {
                // customHeaders is applied after the defaults, so a caller entry for Content-Type
                // or Authorization replaces the default value.
                val customHeaders = mutableMapOf<String, String>().apply {
                    put(HttpHeaders.ContentType, "application/json")
                    put(HttpHeaders.Authorization, "Bearer ${"YOUR_API_KEY"}") // GCP API key 
                    putAll(this@KmmNetworkManager.customHeaders)
                }
                val httpClient = Platform.httpClient()
                val response = if (isGet) {
                    httpClient.get(name) {
                        headers { customHeaders.forEach { (k, v) -> append(k, v) } }
                    }
                } else {
                    httpClient.post(name) {
                        // The body is the JSON text of params; null or empty params give no JSON
                        // text.
                        setBody(params?.let { convertMapToJson(it)?.toString() })
                        headers { customHeaders.forEach { (k, v) -> append(k, v) } }
                    }
                }
                val rawText = response.bodyAsText()
                println("KmmNetwork Debug : $name - $rawText")
                // A reply that is not valid JSON is wrapped as a string, so a body of OK comes
                // back as JsonPrimitive("OK") rather than an error.
                val resultJson: JsonElement = try {
                    Json.decodeFromString<JsonElement>(rawText)
                } catch (e: Exception) {
                    JsonPrimitive(rawText)
                }
                // The caller stays suspended until this line or the one in the catch block runs on
                // the UI thread.
                Platform.runOnUiThread { continuation.resume(resultJson) }
            } catch (error: Throwable) {
                KmmUtility.printLog("$name routeCall catch error - ${error.message}")

                Platform.runOnUiThread {
                    continuation.resumeWithException(error)
                }
            }
        }
    }

    /**
     * Reified K lets the reply be decoded into the caller's type; path is appended to serverUrlStr
     * without a separator, so it must start with any slash it needs.
     */
    @Throws(Throwable::class)
    suspend inline fun <reified K> sdkCall(
        path: String,
        params: Any?
    ): K = suspendCoroutine { continuation ->
        scope.launch {
            try {
                val httpClient = Platform.httpClient()
                val userCode = KmmIdentityManager.getUserCode()
                val result: HttpResponse = httpClient.post("${KmmIdentityManager.serverUrlStr}$path") {
                    // A JSON element is serialized as one; any other body by its own class.
                    setBody(params, if (params is JsonElement) typeInfo<JsonElement>() else typeInfo<Any?>())
                    headers {
                        userCodeHeaders(userCode)
                        append(HttpHeaders.ContentType, "application/json")
                    }
                }
                // Reading or decoding the body into K can throw, and any error is passed to the
                // caller by the catch block below.
                val responseBody = result.body<K>()
                Platform.runOnUiThread {
                    continuation.resume(responseBody)
                }
            } catch (error: Throwable) {
                KmmUtility.printLog("$path sdkCall catch error - ${error.message}")

                Platform.runOnUiThread {
                    continuation.resumeWithException(error)
                }
            }
        }
    }

    /**
     * Like the other calls, a failure resumes the caller with the error. `parameters` is not used in the request,
     * and only a GET with a JSON content type is sent.
     */
    @Throws(Throwable::class)
    suspend fun simpleHttp(
        url: String,
        parameters: Map<String, Any?>?
    ): String? = suspendCoroutine { continuation ->
        scope.launch {
            // The reply body is returned as text, with no JSON parsing.
            try {
                val httpClient = Platform.httpClient()
                val result: HttpResponse = httpClient.get(url) {
                    headers { append(HttpHeaders.ContentType, "application/json") }
                }
                val bodyText = result.bodyAsText()
                Platform.runOnUiThread {
                    continuation.resume(bodyText)
                }
            } catch (error: Throwable) {
                // Failures are logged with the URL and then rethrown to the caller through the
                // continuation on the UI thread.
                KmmUtility.printLog("$url simpleHttp catch error - ${error.message}")

                Platform.runOnUiThread {
                    continuation.resumeWithException(error)
                }
            }
        }
    }
}
