/*
 * Turns an OkHttp response for a stamp request into a Result of the expected response type. The
 * body is read once, logged, and then parsed. A 2xx status is parsed into responseType. Any other
 * status is parsed into NXPError when the body holds usable JSON, and otherwise into an error
 * derived from the HTTP status. Any exception raised along the way becomes a parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import okhttp3.Response

class NXPStampRequestManager : NXPNetworkManager() {
    /**
     * Passed to convertCustomDeserializeFieldIfNeeded on the error path, so stamp error bodies are
     * rewritten by this rule before they are mapped.
     */
    override val deserializeRule: NXPCustomDeserializeField = StampDeserializeRule()

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        try {
            val statusCode = response.code
            // use closes the body after string() drains it. The same string then serves the log
            // and the parse, since the body stream cannot be read twice. A null body gives a null
            // string.
            val responseBody = response.body.use { it?.string() }
            ToyLog.dd("### ${responseType.simpleName} : $responseBody")
            return when (statusCode) {
                in 200..299 -> {
                    // A missing body is reported as a parse error by the catch below
                    val responseData: T =
                        NXPJsonUtil.fromObject(responseBody, responseType)!!
                    Result.success(responseData)
                }

                else -> {
                    // An error body is parsed only when it is non-empty, is not the literal "{}"
                    // and is valid JSON. For example, a 404 with an empty body skips this branch
                    // and falls through to getErrorCodeByHttpStatus(404, responseType).
                    if (!responseBody.isNullOrEmpty() && responseBody != "{}" && NXPJsonUtil.isJsonString(
                            responseBody
                        )
                    ) {
                        val responseBodyUpdate =
                            responseBody.convertCustomDeserializeFieldIfNeeded(deserializeRule)
                        val responseData: NXPError =
                            NXPJsonUtil.fromObject(
                                responseBodyUpdate,
                                NXPError::class.java
                            )!!
                        // Result.failure needs a Throwable, so NXPError must be one. The parsed
                        // server error is returned as-is.
                        Result.failure(responseData)
                    } else {
                        Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
                    }
                }
            }
        } catch (e: Exception) {
            // Catches JSON failures, the null assertions above and read errors alike. The
            // exception itself is only logged and never returned.
            ToyLog.e(DefaultCategory.COMMON, "Stamp request is failure($e)")
            // The caller sees only a generic parse error for responseType, whatever the underlying
            // cause.
            return Result.failure(createParseError(responseType))
        }
    }
}
