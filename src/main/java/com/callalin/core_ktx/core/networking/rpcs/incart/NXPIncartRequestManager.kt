/*
 * Turns an OkHttp response from the cart service into a Result for the requested response type. It
 * reads the status code and body text first. A 2xx body is parsed as the response type. Any other
 * status yields either an NXPError parsed from a JSON body or an error chosen by HTTP status. An
 * exception at any step ends in the parse error for the response type, and deserializeRule
 * supplies the error field names used when converting error bodies.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart

import com.callalin.core_ktx.core.log.ToyLog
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

class NXPIncartRequestManager : NXPNetworkManager() {

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {

        val code: Int
        val textFromResponse: String?

        try {
            code = response.code
            // use closes the body once its text is read, and a response with no body leaves the
            // text null.
            textFromResponse = response.body?.use { it.string() }
        } catch (e: Exception) {
            // A failure while reading the code or body is reported as a parse error for the
            // response type.
            return Result.failure(createParseError(responseType))
        }

        try {
            ToyLog.dd("### ${responseType.simpleName} : $textFromResponse")

            if (code in 200..299) {
                val result = NXPJsonUtil.fromObject(textFromResponse, responseType)
                // A null parse result makes the !! throw, and the catch below turns that into a
                // parse error.
                return Result.success(result!!)
            } else {
                // For example, a 404 with an empty body or a body of {} skips JSON parsing and
                // gets the status-based error instead.
                if (!textFromResponse.isNullOrEmpty() && "{}" != textFromResponse && NXPJsonUtil.isJsonString(
                        textFromResponse
                    )
                ) {
                    val jsonString =
                        textFromResponse.convertCustomDeserializeFieldIfNeeded(deserializeRule)
                    val error = NXPJsonUtil.fromObject(jsonString, NXPError::class.java)

                    return Result.failure(error!!)
                } else {
                    return Result.failure(getErrorCodeByHttpStatus(code, responseType))
                }
            }
        } catch (_: Exception) {
        }

        // Reached only after an exception is swallowed above, since every branch in that block
        // returns.
        return Result.failure(createParseError(responseType))
    }

    override val deserializeRule: NXPCustomDeserializeField =
        object : NXPCustomDeserializeField {
            override val alternateErrorCodeName: String = "error_code"
            override val alternateErrorTextName: String = "error_message"
            override val alternateErrorDetailName: String = "error_name"
        }
}
