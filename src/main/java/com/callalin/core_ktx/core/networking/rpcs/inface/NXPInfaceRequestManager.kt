/*
 * Turns an OkHttp response into a Result for inface calls by overriding handleResponse from
 * NXPNetworkManager. A 2xx body is parsed into the caller's type by onSuccess. Any other status is
 * sorted by the body: blank, "{}" or non-JSON bodies map to an error chosen by the HTTP status. A
 * body whose "error" member is not JSON goes to onFailure. A JSON "error" member is rebuilt as a
 * 401 or gateway error. Every thrown exception ends as a parse error for the response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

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

open class NXPInfaceRequestManager: NXPNetworkManager() {
    /**
     * A null parse result fails the !! check, and any exception here becomes a parse error for
     * responseType instead of escaping.
     */
    internal open fun <T : NXPResponse> onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> = try {
        Result.success(NXPJsonUtil.fromObject(bodyPlain, responseType)!!)
    } catch (e: Exception) {
        Result.failure(createParseError(responseType))
    }

    internal open fun <T : NXPResponse> onFailure(bodyPlain: String, responseType: Class<T>): Result<T> = try {
        // Always returns a failure: either the body converted with the inherited deserializeRule
        // and read as NXPError, or a parse error.
        val convertedError = bodyPlain.convertCustomDeserializeFieldIfNeeded(deserializeRule)
        Result.failure(NXPJsonUtil.fromObject(convertedError, NXPError::class.java)!!)
    } catch (e: Exception) {
        Result.failure(createParseError(responseType))
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        try {
            val httpStatusCode = response.code
            // The body can be read only once, so it is read here and closed by use. A null body on
            // a 2xx status fails the !! check below and reaches the outer catch.
            val bodyPlain = response.body?.use { it.string() }
            ToyLog.dd("### ${responseType.simpleName} : $bodyPlain")
            when (httpStatusCode) {
                in 200..299 -> return onSuccess(bodyPlain!!, responseType)
                else -> {
                    if (bodyPlain.isNullOrEmpty() || bodyPlain == "{}" || !NXPJsonUtil.isJsonString(bodyPlain)) {
                        return Result.failure(getErrorCodeByHttpStatus(httpStatusCode, responseType))
                    }
                    // If the body has no "error" member, toString on the null gives the text
                    // "null".
                    val error = NXPJsonUtil.fromJsonString(bodyPlain)?.get("error").toString()
                    if (NXPJsonUtil.isJsonString(error).not()) {
                        return onFailure(bodyPlain, responseType)
                    }
                    // Here "error" holds JSON, so it is converted with the gateway rule. A null
                    // NXPError from the parse fails the !! check and is caught below.
                    val convertedError = error.convertCustomDeserializeFieldIfNeeded(gatewayDeserializeRule)
                    val nxpError = NXPJsonUtil.fromObject(convertedError, NXPError::class.java)!!

                    // For example, a 503 response with errorDetail "timeout" becomes code 10404
                    // with detail "timeout(503)". A 401 response keeps its detail unchanged.
                    when (httpStatusCode) {
                        NXPInfaceErrorCode.Unauthorized.code -> return Result.failure(
                            NXPError(
                                errorCode = NXPInfaceErrorCode.Unauthorized.code,
                                errorText = nxpError.errorText,
                                errorDetail = nxpError.errorDetail
                            )
                        )
                        else -> {
                            // 그 외 상태 코드는 게이트웨이 에러 코드로 바꾸고 상세 메시지에 HTTP 상태 코드를 붙인다
                            return Result.failure(
                                NXPError(
                                    errorCode = NXPInfaceErrorCode.InfaceGatewayNotReached.code,
                                    errorText = nxpError.errorText,
                                    errorDetail = "${nxpError.errorDetail}(${httpStatusCode})"
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ToyLog.e(category = DefaultCategory.COMMON, message = "Inface request is failure($e)")
            return Result.failure(createParseError(responseType))
        }
    }

    /**
     * Overrides nothing, so the gateway conversion uses only the interface's default members.
     */
    private val gatewayDeserializeRule = object : NXPCustomDeserializeField {}
}
