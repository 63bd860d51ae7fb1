/*
 * Wraps calls to an app-test backend. Most `call*` methods send a fixed endpoint name through
 * `sendHttpRequest`, which runs the request on `KmmNetworkManager.scope` and suspends until it
 * gets a response string. The `parseJsonObject` and `parseJsonArray` helpers take the `result`
 * field out of a response envelope and turn a failed decode into a message from
 * `extractErrorMessage`. The `set*` methods parse a stored response and write it into
 * `KmmRemoteAppTestDataManager` or `KmmInAppSurveyManager`, returning null on success or an error
 * text. The callback-style methods report failures through the callback after printing them, and
 * rethrow only in the case shown in `callLogIn`.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.Feedback
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object KmmRemoteAppTestNetwork {

    /**
     * These no-op functions serve as default callbacks for `callQuickFeedback`,
     * `callGetInitialSettingInfo` and `callAppTestUserAuthInfo`, so callers may omit a handler.
     */
    private fun ignore() {}

    private fun ignoreError(result: String?, error: Throwable?) {}

    private fun ignoreFailure(error: Throwable?) {}

    /**
     * Response envelope for endpoints whose `result` is an object. Every field has a default, so a
     * body without one of these keys still decodes, with `code` taken as 200.
     */
    @Serializable
    internal data class AppTestResultJsonObjectResponse(
        val result: JsonObject? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200
    )

    /**
     * Same envelope as above, with an array `result`, used by `callGetEventTriggers`.
     */
    @Serializable
    internal data class AppTestResultJsonArrayResponse(
        val result: JsonArray? = null,
        val status: String? = null,
        val error: String? = null,
        val code: Int = 200
    )

    /**
     * A null body throws. A present `result` is returned, and a body like {"status":"ok"} with no
     * result returns null. A status of "error" throws.
     */
    private fun parseJsonObject(resultString: String?): JsonObject? {
        if (resultString == null) {
            throw Throwable("no result")
        }
        return try {
            val ratchetResponse = KmmNetworkManager.json.decodeFromString<AppTestResultJsonObjectResponse>(resultString)
            when {
                ratchetResponse.result != null ->  ratchetResponse.result
                // This throw is inside the try, so the catch below replaces it. The message the
                // caller sees comes from `extractErrorMessage` on the raw body, not from this
                // `error` field directly.
                ratchetResponse.status == "error" -> throw Throwable(ratchetResponse.error)
                else -> null
            }
        } catch (e: Throwable) {
            // Any decode or status failure is re-thrown as a new Throwable without the original
            // cause. Its message may be null when the body decodes with no `error` key, and the
            // `set*` methods then fall back to their own default texts.
            throw Throwable(extractErrorMessage(resultString))
        }
    }

    /**
     * Behaves like `parseJsonObject` but yields the array form of `result`.
     */
    private fun parseJsonArray(resultString: String?): JsonArray? {
        if (resultString == null) {
            throw Throwable("no result")
        }
        return try {
            val ratchetResponse = KmmNetworkManager.json.decodeFromString<AppTestResultJsonArrayResponse>(resultString)
            when {
                ratchetResponse.result != null ->  ratchetResponse.result
                ratchetResponse.status == "error" -> throw Throwable(ratchetResponse.error)
                else -> null
            }
        } catch (e: Throwable) {
            throw Throwable(extractErrorMessage(resultString))
        }
    }

    /**
     * These are probe shapes for `extractErrorMessage`: an `error` string, an `error` map of
     * strings, and an integer `status`.
     */
    @Serializable
    internal data class StringErrorCheck(val error: String? = null)

    @Serializable
    internal data class ObjectErrorCheck(val error: Map<String, String>? = null)

    @Serializable
    internal data class ServerErrorCheck(val status: Int = 200)

    // Tries the string, status and map error shapes in turn.
    private fun extractErrorMessage(resultString: String?): String? {
        /**
         * A null body has no source to read, so this throws instead of returning a message.
         */
        if (resultString == null) {
            throw Throwable("No Error Message (No Source)")
        }
        return try {
            // A body that decodes but has no `error` key returns null here and does not go on to
            // the later shapes.
            KmmNetworkManager.json.decodeFromString<StringErrorCheck>(resultString).error
        } catch (e: Throwable) {
            try {
                // This step is reached only when the string shape fails to decode, for example
                // when `error` is not a string. A numeric status such as 500 becomes "500".
                KmmNetworkManager.json.decodeFromString<ServerErrorCheck>(resultString).status.toString()
            } catch (e: Throwable) {
                try {
                    // The map values are joined with ", ". For example, values "x" and "y" give
                    // "x, y". A missing or blank result falls back to the fixed text below.
                    val errorResult = KmmNetworkManager.json.decodeFromString<ObjectErrorCheck>(resultString).error
                    var errorMessage = errorResult?.values?.joinToString()

                    if (errorMessage == null || errorMessage.isBlank()) {
                        errorMessage = "No Error Message(Object)"
                    }
                    errorMessage
                } catch (e: Throwable) {
                    "No Error Message(wrong JSON)"
                }
            }
        }
    }

    // Runs the request on the network scope and suspends until it completes.
    @Throws(ClientRequestException::class, Throwable::class)
    internal suspend fun sendHttpRequest(path: String, params: Map<String, Any?>? = null, screenName: String? = null): String =
        suspendCoroutine { continuation ->
            println("sendHttpRequest : $path")
            // The client is obtained before launching and handed to `sendHttpRequestAction`.
            val client = Platform.httpClient()
            // The try/catch resumes the continuation exactly once, with either the response string
            // or the thrown error. That lets the caller's suspension end in both cases.
            KmmNetworkManager.scope.launch {
                try {
                    continuation.resume(sendHttpRequestAction(path, params, screenName, client))
                } catch (error: Throwable) {
                    continuation.resumeWithException(error)
                }
            }
        }

    // MARKER: API - LOG
    suspend fun callLog(params: Map<String, Any?>?) {
        // Suspends the caller until `callLogAction` has finished on the network scope.
        suspendCoroutine<Unit> { continuation ->
            KmmNetworkManager.scope.launch {
                callLogAction(params)
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Posts to the fixed "log" endpoint. The response body is discarded, and success or failure
     * reaches the caller only through `callback`.
     */
    suspend fun callLog(path: String?, params: Map<String, Any?>?,
                        callback: (error: Throwable?) -> Unit) {
        return try {
            sendHttpRequest("log", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    /**
     * Same pattern as `callLog`, against "customLog".
     */
    suspend fun callCustomLog(path: String?, params: Map<String, Any?>?,
                              callback: (error: Throwable?) -> Unit) {
        return try {
            sendHttpRequest("customLog", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    // MARKER: API - SDK
    suspend fun callGetInitialSettingInfo(params: Map<String, Any?>?, screenName: String?,
                              callback: (result: String?, error: Throwable?) -> Unit = ::ignoreError): String? {
        // The return value of `setGetInitialSettingInfo` is discarded here. A parse problem does
        // not reach `callback`, which still gets the raw string. The method returns that string,
        // or null after a failed request.
        return try {
            val result = sendHttpRequest("getInitialSettingInfo", params)
            setGetInitialSettingInfo(result)
            callback(result, null)
            result
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(null, error)
            null
        }
    }

    /**
     * Returns null on success, or an error text when the envelope holds no result or parsing
     * fails.
     */
    fun setGetInitialSettingInfo(resultString: String?): String? {
        return try {
            val result = parseJsonObject(resultString)
            if (result != null) {
                // A missing `authMethod` key leaves the stored value unchanged. A non-string value
                // makes the decode throw, which ends in the catch. An unrecognised string such as
                // "email" maps to USER_ID, while "deviceId" maps to DEVICE_ID.
                result["authMethod"]?.let {
                    KmmRemoteAppTestDataManager.authMethod =
                        when (KmmNetworkManager.json.decodeFromJsonElement<String>(it)) {
                            "userId" -> KmmAppTestAuthMethod.USER_ID
                            "userCode" -> KmmAppTestAuthMethod.USER_CODE
                            "deviceId" -> KmmAppTestAuthMethod.DEVICE_ID
                            "nexonId" -> KmmAppTestAuthMethod.NEXON_ID
                            else -> KmmAppTestAuthMethod.USER_ID
                        }
                    println("client authMethod set :" + KmmRemoteAppTestDataManager.authMethod)
                }
                null
            } else {
                "No error, but No Result - GetInitialSetting"
            }
        } catch (e: Throwable) {
            e.message ?: "No Error Message 2 - GetInitialSetting"
        }
    }

    /**
     * Uses the typed `sdkCall` path instead of `sendHttpRequest`. The room info is stored in the
     * data manager before the callback runs, so the callback can read it from there.
     */
    suspend fun callGetJanusRoomInfo(command_id: String?, callback: (result: KmmJanusRoomInfo?, error: Throwable?) -> Unit) {
        return try {
            val params = KmmParseCloud.notNullParams(
                mapOf("commandID" to command_id, "locale" to KmmIdentityManager.nexon_toy_locale)
            )
            val kmmJanusRoomInfo = KmmNetworkManager.sdkCall<KmmJanusRoomInfo>(path = "/getJanusRoomInfo", params)
            KmmRemoteAppTestDataManager.janusRoomInfo = kmmJanusRoomInfo
            callback(kmmJanusRoomInfo, null)
        } catch (error: Throwable) {
            println(error)
            callback(null, error)
        }
    }

    /**
     * The pack is queued for display before the callback receives it. Failures leave the queue
     * untouched.
     */
    suspend fun callGetSurveyPack(command_id: String?, callback: (result: KmmSurveyPack?, error: Throwable?) -> Unit) {
        return try {
            val params = KmmParseCloud.notNullParams(mapOf("commandID" to command_id, "locale" to KmmIdentityManager.nexon_toy_locale))
            val kmmSurveyPack = KmmNetworkManager.sdkCall<KmmSurveyPack>(path = "/getSurveyPack", params)
            KmmRemoteAppTestDataManager.addInAppSurveyPackToQueue(kmmSurveyPack)
            callback(kmmSurveyPack, null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(null, error)
        }
    }

    suspend fun callEvent(path: String?, params: Map<String, Any?>?,
                          callback: (eventName: String?, surveyPackObject: KmmSurveyPack?, error: Throwable?) -> Unit) {
        return try {
            val result = sendHttpRequest("event", params)

            // Both fields are optional. A result holding only `eventName` yields a null pack, and
            // a missing `eventName` yields a null name. A null parsed result is reported as its
            // own error.
            val parsedResult = parseJsonObject(result)
            if (parsedResult != null) {
                val eventName: String? = parsedResult["eventName"]?.let { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }
                val surveyPackObject = parsedResult["surveyPack"]?.let {
                    KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyPack>(it)
                }
                // A survey pack delivered with the event is queued for display.
                surveyPackObject?.let {
                    KmmRemoteAppTestDataManager.addInAppSurveyPackToQueue(it)
                }
                callback(eventName, surveyPackObject, null)
            } else {
                callback(null, null, Throwable("Event calls - no response"))
            }
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(null, null, error)
        }
    }

    /**
     * `convertToJanusRoomInfo` throws an Error when there is no result, and the catch takes it
     * because it catches Throwable. The stored room info changes only when decoding succeeds.
     */
    fun setGetJanusRoomInfo(result: String?): String? {
        return try {
            KmmRemoteAppTestDataManager.janusRoomInfo = convertToJanusRoomInfo(result)
            null
        } catch (e: Throwable) {
            e.message ?: "No Error Message  - InAppAnswer"
        }
    }

    /**
     * This call returns immediately without a handle. Its outcome is visible only through whatever
     * `callBookmarkAction` does.
     */
    internal fun callBookmark(eventId: String, sid: String) {
        KmmNetworkManager.scope.launch {
            callBookmarkAction(eventId, sid)
        }
    }

    /**
     * Forwards to the overload below with a null `screenName`.
     */
    suspend fun callLogIn(
        path: String?, params: Map<String, Any?>?,
        callback: ((String?, Throwable?) -> Unit)?
    ) {
        callLogIn(params, null, callback)
    }

    /**
     * On success, `callback` runs first, then `setNXLogEvents` gets the raw result, and the string
     * is returned. On failure with a callback, the callback gets the error, `setNXLogEvents(null)`
     * runs, and "" is returned. Without a callback, the error is rethrown and `setNXLogEvents` is
     * not called.
     */
    suspend fun callLogIn(
        params: Map<String, Any?>?, screenName: String?,
        callback: ((String?, Throwable?) -> Unit)? = null
    ): String {
        return try {
            val result = sendHttpRequest("login", params, screenName)
            if (callback != null) {
                callback(result, null)
            }
            AppTestEventManager.setNXLogEvents(result)
            result
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            if (callback != null) {
                callback(null, error)
            } else {
                throw error
            }
            AppTestEventManager.setNXLogEvents(null)
            ""
        }
    }

    /**
     * On success, the login result object goes to `initWithLoginResult` and null is returned.
     * Otherwise an error text is returned.
     */
    fun setLogin(result: String?): String? {
        return try {
            val result = parseJsonObject(result)
            if (result != null) {
                KmmRemoteAppTestDataManager.initWithLoginResult(result)
                null
            } else {
                "No error, but No Result - login"
            }
        } catch (e: Throwable) {
            e.message ?: "No Error Message 2 - GetInitialSetting"
        }
    }

    /**
     * Returns the launched Job so the caller can cancel or join the ping.
     */
    fun callPing(sid: String): kotlinx.coroutines.Job {
        return KmmNetworkManager.scope.launch {
            callPingAction(sid)
        }
    }

    /**
     * The server's `testCode` field is handed to the callback as the screen name. A response
     * without a result calls back with two nulls, meaning no error and no code.
     */
    suspend fun callDebugTestCode(callback: (screenName: String?, error: Throwable?) -> Unit) {
        try {
            val resultString = sendHttpRequest("debugTestCode")
            val result = parseJsonObject(resultString)
            if (result != null) {
                val screenName = result["testCode"]?.let {
                    KmmNetworkManager.json.decodeFromJsonElement<String>(it)
                }
                callback(screenName, null)
            } else {
                callback(null, null)
            }
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(null, error)
        }
    }

    /**
     * Delegates to the no-argument overload and turns its exception into a callback error.
     */
    suspend fun callGetEventTriggers(
        eventName: String?,
        callback: (events: List<KmmAppTestEvent>?, error: Throwable?) -> Unit
    ) {
        try {
            val events = callGetEventTriggers()
            callback(events, null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(null, error)
        }
    }

    /**
     * A null image is sent as an empty string, together with an empty list as the third argument.
     */
    suspend fun callQuickFeedback(feedback: Feedback, image: String?, function: () -> Unit = ::ignore) {
        KmmQuickFeedback.postQuickFeedback(feedback, image.orEmpty(), emptyList(),function)
    }

    /**
     * Posts to "inAppAnswer" and reports only success or failure. The response body is discarded.
     */
    suspend fun callInAppAnswer(path: String?, params: Map<String, Any?>?,
                                callback: (error: Throwable?) -> Unit) {
        try {
            sendHttpRequest("inAppAnswer", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    /**
     * Posts to "deviceToken" with the same success-or-error callback contract.
     */
    suspend fun callDeviceToken(path: String?, params: Map<String, Any?>?,
                                callback: (error: Throwable?) -> Unit) {
        try {
            sendHttpRequest("deviceToken", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    /**
     * The capture, capture-detail and screenshot-detail calls share this contract, each against
     * its own fixed endpoint.
     */
    suspend fun callCapture(path: String?, params: Map<String, Any?>?, callback: (error: Throwable?) -> Unit) {
        return try {
            sendHttpRequest("capture", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    suspend fun callCaptureDetail(path: String?, params: Map<String, Any?>?,
                                callback: (error: Throwable?) -> Unit) {
        return try {
            sendHttpRequest("captureDetail", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    suspend fun callScreenShotDetail(path: String?, params: Map<String, Any?>?,
                                callback: (error: Throwable?) -> Unit) {
        return try {
            sendHttpRequest("screenShotDetail", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    /**
     * Builds the params map from `type` and `guid`, whose values may be null, and posts it to the
     * user-info endpoint used by the overload below.
     */
    suspend fun callAppTestUserAuthInfo(type: String?, guid: String?,
                                        callback: (error: Throwable?) -> Unit = ::ignoreFailure) {
        callAppTestUserAuthInfo(null, mapOf("type" to type, "guid" to guid), callback)
    }

    suspend fun callAppTestUserAuthInfo(path: String?, params: Map<String, Any?>?,
                                        callback: (error: Throwable?) -> Unit) {
        return try {
            sendHttpRequest("setNexonUserInfo", params)
            callback(null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(error)
        }
    }

    /**
     * The `sections` field must be a JSON array. If it is an object or a primitive, the safe cast
     * yields null and the method returns a message instead of initialising survey data.
     */
    fun setInAppSections(result: String?): String? {
        return try {
            val parsedResult = parseJsonObject(result) ?: return "No result  - InAppSection"
            val sections = parsedResult["sections"] as? JsonArray ?: return "No Sections found  - InAppSection"
            KmmInAppSurveyManager.initSurveyData(sections)
            null
        } catch (e: Throwable) {
            e.message ?: "No Error Message  - InAppSection"
        }
    }

    /**
     * Unlike the callback overload, this version lets request and parse errors propagate. A null
     * result gives a null list. One element that fails to decode as `KmmAppTestEvent` fails the
     * whole call.
     */
    suspend fun callGetEventTriggers(): List<KmmAppTestEvent>?  {
        val result = sendHttpRequest("getEventTriggers")
        return parseJsonArray(result)?.map {
            KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestEvent>(it)
        }
    }

    /**
     * Returns the raw response string. `convertToJanusRoomInfo` or `setGetJanusRoomInfo` turns it
     * into a `KmmJanusRoomInfo`.
     */
    suspend fun callGetJanusRoomInfo(path: String?, params: Map<String, Any?>?,
                                     callback: (result: String?, error: Throwable?) -> Unit) {
        return try {
            val result = sendHttpRequest("getJanusRoomInfo", params)
            callback(result, null)
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            callback(null, error)
        }
    }

    /**
     * Throws an Error, not an Exception, when the envelope has no result, so only callers catching
     * Throwable handle it.
     */
    fun convertToJanusRoomInfo(result: String?): KmmJanusRoomInfo {
        return parseJsonObject(result)?.let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmJanusRoomInfo>(it)
        } ?: throw Error("No result  - GetJanusRoomInfo")
    }

    /**
     * `repeat` is inline, so the `return` exits this function on the first success. With
     * `maxAttempts` 3 and two failures followed by a success, the third value is returned. If
     * every attempt fails, the last error is thrown. With 0 or fewer attempts, nothing runs and an
     * IllegalStateException is thrown.
     */
    internal suspend fun <T> retryOnError(maxAttempts: Int, action: suspend () -> T): T {
        var lastError: Throwable? = null
        repeat(maxAttempts) {
            try {
                return action()
            } catch (error: Throwable) {
                lastError = error
            }
        }
        throw lastError ?: IllegalStateException("All tries failed without an exception")
    }
}
