/*
 * Builds the NXPError values the networking code reports for failures. The two
 * createConnectionError overloads map an IOException to a network error code, with errorText
 * localized through the locale stored in the common preferences. createParseError reports a
 * response that could not be decoded into the expected class. getErrorCodeByHttpStatus picks an
 * error from the HTTP status range when no usable error body exists.
 */
@file:JvmName("NXPErrorKt")

package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.assembledParameters
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Rebuilds the request URL as baseUrl + path + assembledParameters() and delegates; the URL is
 * used only in the log line of the unknown-error branch.
 */
internal fun createConnectionError(nxpRequest: NXPRequest, e: IOException): NXPError {
    return createConnectionError(nxpRequest.baseUrl + nxpRequest.path + nxpRequest.assembledParameters(), e)
}

internal fun createConnectionError(requestUrl: String, e: IOException): NXPError {
    // Only the exception's class chooses the branch. Anything that is not a
    // SocketTimeoutException, UnknownHostException or ConnectException falls to UNKNOWN_ERROR.
    val networkError = when(e) {
        is SocketTimeoutException -> {
            ToyLog.d("Catch Network time out, Please check your network environment. ")
            NXPError(
                errorCode = NXPErrorCode.NETWORK_TIMEOUT.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(NXToyCommonPreferenceController.getInstance().locale, NXPErrorCode.NETWORK_TIMEOUT),
                errorDetail = "NXPNetworkManager catch Network time out exception, Please check your network environment. : $e",
                underlyingError = null
            )
        }
        is UnknownHostException -> {
            ToyLog.d("Catch Network unavailable exception, Please check your network environment. ${e.message}")
            NXPError(
                errorCode = NXPErrorCode.NETWORK_UNAVAILABLE.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(NXToyCommonPreferenceController.getInstance().locale, NXPErrorCode.NETWORK_UNAVAILABLE),
                errorDetail = "NXPNetworkManager catch unknown host exception, Please check your network environment. : ${e.message}",
                underlyingError = null
            )
        }
        is ConnectException -> {
            ToyLog.d("Catch Connect exception, Please check Toy Server environment. ${e.message}")
            NXPError(
                errorCode = NXPErrorCode.NETWORK_CONNECTION_LOST.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(NXToyCommonPreferenceController.getInstance().locale, NXPErrorCode.NETWORK_CONNECTION_LOST),
                errorDetail = "NXPNetworkManager catch Connection exception, Please check Toy Server environment.: $e",
                underlyingError = null
            )
        }
        else -> {
            // Only this branch logs at error level and fills underlyingError, with the full stack
            // trace of e; the other branches leave it null.
            ToyLog.e(DefaultCategory.COMMON, "Fail to convert error response. UnknownError. request:${requestUrl}, okHttpError:${e}")
            NXPError(
                errorCode = NXPErrorCode.UNKNOWN_ERROR.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(NXToyCommonPreferenceController.getInstance().locale, NXPErrorCode.UNKNOWN_ERROR),
                errorDetail = "NXPNetworkManager catch exception, Please check environment.: $e",
                underlyingError = e.stackTraceToString()
            )
        }
    }

    return networkError
}

/**
 * Public, unlike the other helpers here, and called from CommonRequestManager's outer catch.
 * errorText carries responseType's simple name, and errorDetail stays null.
 */
fun createParseError(responseType: Class<out NXPResponse>) : NXPError {
    val errorText = "Fail to convert response. Can not convert response to '${responseType.simpleName}' class"
    ToyLog.e(DefaultCategory.COMMON, errorText)

    return NXPError(
        errorCode = NXPErrorCode.PARSE_ERR1.code,
        errorText = errorText,
        errorDetail = null,
        underlyingError = null
    )
}

/**
 * Maps a status to an error by range. The when checks bounds from low to high, so each branch only
 * sees codes at or above the previous bound: below 300, 300–399, 400–499, 500–599, then 600 and
 * up, which gets INVALID_ARGS with the response class name in errorText.
 */
internal fun getErrorCodeByHttpStatus(statusCode: Int, responseType: Class<out NXPResponse>): NXPError {
    return when {
        // Also catches 1xx codes, so 101 gives errorCode SUCCESS with the redirection text.
        // CommonRequestManager handles 200..299 itself, so calls from there only reach this branch
        // with codes below 200.
        statusCode < 300 -> NXPError(errorCode = NXPErrorCode.SUCCESS.code,
            errorText = "Need to redirection.",
            errorDetail = "Request success but need to redirection. Please check network manager",
            underlyingError = null
        )

        statusCode < 400 -> NXPError(errorCode = NXPErrorCode.NEED_ADDITIONAL_ACTION.code,
            errorText = "Need to additional action.",
            errorDetail = "Request success but need to additional action. Please check network manager",
            underlyingError = null
        )

        // Every 4xx status, such as 401 or 404, gets the same UNKNOWN_ERROR result; the status
        // itself is not kept in the error.
        statusCode < 500 -> NXPError(errorCode = NXPErrorCode.UNKNOWN_ERROR.code,
            errorText = "Unknown request type.",
            errorDetail = "NXPNetworkManager can not make error result, due to unknown request type.",
            underlyingError = null
        )

        // Reached for 500..599; a status of 600 or more falls to the INVALID_ARGS branch below.
        statusCode < 600 -> NXPError(errorCode = NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code,
            errorText = "Internal server error.",
            errorDetail = "Request success but toy internal server error. Please Check Toy server environment.",
            underlyingError = null
        )

        else -> NXPError(errorCode = NXPErrorCode.INVALID_ARGS.code,
            errorText = "${responseType.simpleName} Unknown error",
            errorDetail = "Please Check toy's network manager",
            underlyingError = null
        )
    }
}
