/*
 * Turns each OkHttp response for a coupon API request into a Result. A 2xx body is parsed as the
 * requested response type. Any other status becomes an NXPError, read from the coupon API's own
 * error fields through deserializeRule, or taken from the HTTP status when the body holds no
 * usable JSON.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldToNXPError
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import okhttp3.Response

class NXPCouponRequestManager : NXPNetworkManager() {

    // The coupon API reports errors under its own field names.
    override val deserializeRule: NXPCustomDeserializeField =
        object : NXPCustomDeserializeField {
            override val alternateErrorCodeName = "sdk_res_code"
            override val alternateErrorTextName = "message"
            override val alternateErrorDetailName: String = "detail"
        }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        return try {
            val httpStatusCode = response.code
            // OkHttp's string() reads the whole body and can be read only once, so this single
            // copy is used for logging, parsing and error mapping.
            val jsonString = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $jsonString")

            if (httpStatusCode in 200..299) {
                // If parsing yields null, the non-null assertion throws, and the catch below turns
                // that into a parse error.
                Result.success(NXPJsonUtil.fromObject(jsonString, responseType)!!)
            } else {
                // Bodies that are null, empty, exactly "{}" or not JSON carry no error fields, so
                // the status alone decides the error. For example, a 503 with an HTML page goes to
                // getErrorCodeByHttpStatus(503, ...).
                if (jsonString.isNullOrEmpty() || "{}" == jsonString || !NXPJsonUtil.isJsonString(jsonString)){
                    return Result.failure(getErrorCodeByHttpStatus(httpStatusCode, responseType))
                }
                val parsedError: NXPError =
                    convertCustomDeserializeFieldToNXPError(jsonString, deserializeRule)
                Result.failure(parsedError)
            }
        } catch (e: Exception) {
            // Any exception from reading, parsing or mapping ends here as a parse error for
            // responseType, and the caught exception itself is not passed on.
            Result.failure(createParseError(responseType))
        }
    }
}
