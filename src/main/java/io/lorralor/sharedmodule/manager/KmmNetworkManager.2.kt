package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.charsets.Charsets
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmAnswer
import io.lorralor.sharedmodule.model.KmmBranchLogic
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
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

object KmmNetworkManager {

    val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)
    val customHeaders: MutableMap<String, String> = mutableMapOf()

    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        prettyPrint = true
        coerceInputValues = true
        allowStructuredMapKeys = true
    }

    private fun extractErrorMessage(e: Throwable): Throwable {
        val messageText = e.message?.let {
            // Only a message holding the literal `"error":"` with more than five characters after
            // it counts as a match. The text after the first occurrence is then cut by its last
            // three characters. For `{"error":"bad token"}` the part after the marker is `bad
            // token"}`, which becomes `bad token` once `"}` is dropped. When this does not match,
            // the whole message is used, and "Unknown Error" when there is no message.
            it.split("\"error\":\"").takeIf {list -> list.size > 1 && list[1].length > 5 }
        }?.let { Throwable(it[1].dropLast(3)) }
        return messageText ?: e.message?.let { Throwable(it) } ?: Throwable("Unknown Error")
    }

    // Helper function to convert Map<String, Any?> to JsonObject recursively
     fun convertMapToJson(map: Map<String, Any?>?): JsonObject? {
         // An empty map yields null rather than `{}`. Callers then send no body, or skip the key
         // for a nested map.
         if (map?.keys?.isEmpty() == true) return null
        return buildJsonObject {
            map?.keys.let {
                it?.forEach { key ->
                    val value = map?.get(key)
                    when (value) {
                        // Null values are dropped, so the key is absent from the JSON rather than
                        // present as null.
                        null -> {}
                        is String -> put(key, value)
                        is Number -> put(key, value)
                        is Boolean -> put(key, value)
                        is List<*> -> {
                            put(key, convertListToJsonArray(value))
                        }
                        is Map<*, *> -> {
                            // A nested map that is empty or cannot be cast leaves the key out
                            // entirely.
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
                        // This is an unchecked cast, so a map with non-String keys fails here
                        // rather than being skipped the way it is in convertMapToJson.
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
        params: Map<String, Any>?,
        responseType: KmmParseResponseType
    ): Any = suspendCoroutine { continuation ->
        val sessionToken: String? = if (KmmIdentityManager.systemType == KmmSystemType.APP) {
            KmmIdentityManager.sessionToken
        } else { null }
        // The current user id is added as "id" only when the caller gave none. A caller-supplied
        // id always wins, and with no user id the params pass through unchanged.
        val mergedParams: Map<String, Any>? = KmmIdentityManager.myUserId?.let { userId ->
            params?.let { if (it["id"] != null) it else it.plus("id" to userId) } ?: mapOf("id" to userId)
        } ?: params
        val httpClient = Platform.httpClient()
        // The request runs on the Default-dispatcher scope. Each branch below resumes the
        // continuation exactly once, on the main queue, so the caller's suspension ends on that
        // thread.
        scope.launch {
            try {
                val response: HttpResponse = httpClient.post("$baseURL/${name}") {
                    setBody(mergedParams?.let { convertMapToJson(it)?.toString() })
                    headers {
                        append(HttpHeaders.ContentType, "application/json")
                        sessionToken?.let { append("X-Parse-Session-Token", it) }
                        KmmIdentityManager.clientKey?.let { append("X-Parse-Client-Key", it) }
                        KmmIdentityManager.restAPIKey?.let { append("X-Parse-REST-API-Key", it) }
                        KmmIdentityManager.applicationId?.let { append("X-Parse-Application-Id", it) }
                        // Patcher builds carry project and user-code headers. The user code is
                        // read from the original params, not the merged ones, and a blank value is
                        // not sent.
                        if ( KmmIdentityManager.systemType == KmmSystemType.APP_TEST_PATCHER) {
                            KmmIdentityManager.campaignId?.let { append("project-name", it) }

                            // Get user code from request params for patcher versions
                            val userCode = params?.get("userCode") as String?
                            if (!userCode.isNullOrBlank()) {
                                append("user-code", userCode)
                            }
                        }
                    }
                }

                var failureMessage: String? = null
                val resultValue: Any = when (responseType) {
                    KmmParseResponseType.JSON -> {
                        // A NullPointerException while reading the body is turned into a synthetic
                        // message object, so the JSON path still produces a map that carries the
                        // status.
                        val responseText: String? = try {
                            response.bodyAsText(Charsets.UTF_8)
                        } catch (e: NullPointerException) {
                            "{ \"message\": \"Unknown error | ${e.message} | ${response.status}\" }"
                        }
                        println("KmmNetwork Debug : $name - $responseText")

                        val jsonObject = responseText?.let { jsonText ->
                            val element = Json.decodeFromString<JsonElement>(jsonText)
                                .jsonObject
                            // The HTTP status code is merged into the decoded object under
                            // "statusCode", overwriting any server field with that name. A body
                            // that is not a JSON object throws and ends in the catch block.
                            element.toMap().plus("statusCode" to response.status.value)
                        }.orEmpty()

                        // A failure needs both a "message" key and a non-200 status. A 200
                        // response with a message, or an error status without one, resumes
                        // normally with the map.
                        if (jsonObject["message"] != null && response.status != HttpStatusCode.OK) {
                            failureMessage = (response.status).toString()
                        }

                        jsonObject
                    }
                    KmmParseResponseType.TEXT -> {
                        val text: String? = response.bodyAsText()
                        // An empty body is reported as failure, using the status text as the
                        // message.
                        if (text.isNullOrEmpty()) {
                            failureMessage = (response.status).toString()
                        }
                        text ?: (response.status).toString()
                    }
                }

                // Resume exactly once, either with the result or with the failure
                val errorMessage = failureMessage
                if (errorMessage == null) {
                    Platform.getMainQueue().invoke {
                        continuation.resume(resultValue)
                    }
                } else {
                    Platform.getMainQueue().invoke {
                        continuation.resumeWithException(Throwable(errorMessage))
                    }
                }

            } catch (error: Throwable) {
                KmmUtility.printLog("$name parseCloudKMM catch error - ${error.message}")

                // JSON failures pass the raw exception message through. Other types try to pull
                // out the server's "error" field first.
                when (responseType) {
                    KmmParseResponseType.JSON -> Platform.getMainQueue().invoke {
                        continuation.resumeWithException(Throwable(error.message))
                    }
                    else -> Platform.getMainQueue().invoke {
                        continuation.resumeWithException(extractErrorMessage(error))
                    }
                }
            }
        }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun routeCall(
        name: String,
        params: Map<String, Any>?,
        isGet: Boolean
    ): Any = suspendCoroutine { continuation ->
        KmmUtility.printLog("route call name : $name")
        scope.launch {
            try {
                // Content-Type and Authorization are set first, then replaced by any entry of the
                // same name in the shared customHeaders.
                val customHeaders = mutableMapOf<String, String>().apply {
                    put(HttpHeaders.ContentType, "application/json")
                    put(HttpHeaders.Authorization, "Bearer ${"YOUR_API_KEY"}") // GCP API key 
                    putAll(this@KmmNetworkManager.customHeaders)
                }
                val httpClient = Platform.httpClient()
                val response = if (isGet) {
                    httpClient.get("${name}") {
                        headers { customHeaders.forEach { (k, v) -> append(k, v) } }
                    }
                } else {
                    httpClient.post("${name}") {
                        setBody(params?.let { KmmUtility.encodeToString(it) })
                        headers { customHeaders.forEach { (k, v) -> append(k, v) } }
                    }
                }
                val rawText = response.bodyAsText()
                println("KmmNetwork Debug : $name - $rawText")
                // A body that is not valid JSON is wrapped as a JSON string primitive, so non-JSON
                // replies never fail the call.
                val resultJson: JsonElement = try {
                    Json.decodeFromString<JsonElement>(rawText)
                } catch (e: Exception) {
                    JsonPrimitive(rawText)
                }
                Platform.getMainQueue().invoke { continuation.resume(resultJson) }
            } catch (error: Throwable) {
                KmmUtility.printLog("$name routeCall catch error - ${error.message}")

                Platform.getMainQueue().invoke {
                    continuation.resumeWithException(error)
                }
            }
        }
    }

    /**
     * This is inline and reified so that setBody and body can use the concrete T and K types. For
     * that reason it has to touch the public scope and Platform directly.
     */
    @Throws(Throwable::class)
    suspend inline fun <reified T, reified K> sdkCall(
        name: String,
        params: T
    ): K = suspendCoroutine { continuation ->
        scope.launch {
            try {
                val httpClient = Platform.httpClient()
                // The params object goes to setBody as it is, with no JSON conversion in this
                // method.
                val result: HttpResponse = httpClient.post("${name}") {
                    setBody(params)
                    headers { append(HttpHeaders.ContentType, "application/json") }
                }
                val responseBody = result.body<K>()
                Platform.getMainQueue().invoke {
                    continuation.resume(responseBody)
                }
            } catch (error: Throwable) {
                KmmUtility.printLog("$name sdkCall catch error - ${error.message}")

                Platform.getMainQueue().invoke {
                    continuation.resumeWithException(error)
                }
            }
        }
    }

    /**
     * Unlike the other calls, this one has no try/catch. `parameters` is not used in the request,
     * and only a GET with a JSON content type is sent.
     */
    @Throws(Throwable::class)
    suspend fun simpleHttp(
        url: String,
        parameters: Map<String, Any?>?
    ): String? = suspendCoroutine { continuation ->
        scope.launch {
                val httpClient = Platform.httpClient()
                val result: HttpResponse = httpClient.get("${url}") {
                    headers { append(HttpHeaders.ContentType, "application/json") }
                }
                val bodyText = result.bodyAsText()
                Platform.getMainQueue().invoke {
                    continuation.resume(bodyText)
                }
        }
    }
}
