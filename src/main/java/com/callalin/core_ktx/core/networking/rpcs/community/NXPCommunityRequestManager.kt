/*
 * Turns an OkHttp response into a Result for community requests. A 2xx body is parsed into the
 * requested response type. A non-2xx response whose body is empty, "{}" or not JSON fails with an
 * error chosen from the HTTP status alone. Any other error body first has its field names
 * converted through deserializeRule, then is parsed as NXPError. Any exception along the way,
 * including a null parse result, is caught and returned as a parse error for the response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.community

import com.google.gson.reflect.TypeToken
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

class NXPCommunityRequestManager: NXPNetworkManager() {
    /**
     * Names the alternate error fields, "error" and "errorDescription", which the error-body
     * conversion in handleResponse is given.
     */
    override val deserializeRule: NXPCustomDeserializeField =
        object : NXPCustomDeserializeField {
            override val alternateErrorTextName: String = "error"
            override val alternateErrorDetailName = "errorDescription"
    }

    override fun <T: NXPResponse> handleResponse(response: Response, responseType: Class<T>, request: NXPRequest): Result<T> {
        return try {
            val responseCode = response.code
            // use closes the body after one read, and an OkHttp body can be read only once, so
            // every later branch works on this string; it is null when there is no body.
            var originalJsonString = response.body?.use { it.string() }
            ToyLog.dd("### ${responseType.simpleName} : $originalJsonString")
            // For example, 204 takes the success branch, while 404 or 500 takes one of the error
            // branches.
            if (responseCode in 200..299) {
                // If fromObject yields null, for example for an empty 204 body, the !! throws and
                // the outer catch returns a parse error instead of a success.
                Result.success(NXPJsonUtil.fromObject(originalJsonString, responseType)!!)
            } else if(originalJsonString.isNullOrEmpty() || originalJsonString == "{}" || !NXPJsonUtil.isJsonString(originalJsonString)){
                // Reached for cases such as a 500 with an empty body, where there is nothing to
                // parse, so the error comes from the status code and response type alone.
                Result.failure(getErrorCodeByHttpStatus(responseCode, responseType))
            } else {
                originalJsonString =
                    originalJsonString.convertCustomDeserializeFieldIfNeeded(deserializeRule)
                // The error body is parsed as the server's error model
                val e: NXPError? = try {
                    NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(originalJsonString, object : TypeToken<NXPError>() {}.type)
                } catch (exception: Exception) {
                    ToyLog.e(category = DefaultCategory.COMMON, message = "NXPJsonUtil.fromObject exception $exception\n originalJsonString:$originalJsonString")
                    null
                }
                // When the error parse above failed and returned null, the !! throws, and the
                // outer catch turns this into a parse error as well.
                Result.failure(e!!)
            }
        } catch (throwable: Exception) {
            // Catches exceptions from body reading, JSON parsing and the null assertions above, so
            // handleResponse reports them as a Result rather than throwing.
            ToyLog.e(category = DefaultCategory.COMMON, message = "Community request is failure($throwable)")
            Result.failure(createParseError(responseType))
        }
    }
}
