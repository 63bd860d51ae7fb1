/*
 * Turns raw OkHttp push responses into Result values. A 2xx status gives the parsed response type,
 * or an NXPEmptyResponse when the body is empty and that type is requested. Any other status gives
 * an NXPError, parsed from a JSON body or derived from the HTTP status alone. Any exception along
 * the way becomes a parse error for the requested type.
 */
package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

class NXPPushRequestManager : NXPNetworkManager() {
    /**
     * Alternate field names passed to the error-body conversion so that the push error and
     * errorDescription fields are read as error text and detail.
     */
    private val pushDeserializeRule = object : NXPCustomDeserializeField {
        override val alternateErrorTextName: String = "error"
        override val alternateErrorDetailName: String = "errorDescription"
    }
    override fun <T: NXPResponse> handleResponse(response: Response, responseType: Class<T>, request: NXPRequest): Result<T> {
        return try {
            val status = response.code
            // The body stream is read once and then closed by use, and every later branch reuses
            // this string.
            val body = response.body?.use { it.string() }
            ToyLog.dd("### ${responseType.simpleName} : $body")
            when (status) {
                in 200..299 -> {
                    if (body.isNullOrEmpty() && responseType.name == NXPEmptyResponse::class.java.name) {
                        Result.success(NXPEmptyResponse() as T)
                    } else Result.success(NXPJsonUtil.fromObject(body, responseType)!!)
                }
                else -> {
                    // An empty body, a body of "{}" or a non-JSON body carries no usable error, so
                    // a 500 with body "{}" is mapped from the status code alone.
                    if (body.isNullOrEmpty() || body == "{}" || !NXPJsonUtil.isJsonString(body)) {
                        return Result.failure(getErrorCodeByHttpStatus(status, responseType))
                    }
                    val convertBody = body.convertCustomDeserializeFieldIfNeeded(pushDeserializeRule)
                    return Result.failure(NXPJsonUtil.fromObject(convertBody, NXPError::class.java)!!)
                }
            }
        } catch (exception: Exception) {
            // Failures in reading the body, parsing JSON or the !! null checks all end here and
            // are reported as a parse error.
            ToyLog.e(DefaultCategory.COMMON, "Push request is failure($exception)")
            return Result.failure(createParseError(responseType))
        }
    }
}
