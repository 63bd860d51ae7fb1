/*
 * Turns a finished OkHttp response into a Result for the requested response type. A 2xx body is
 * decoded as that type, and any other status becomes a failure carrying an NXPError. An error body
 * that looks like JSON is first rewritten with the manager's deserializeRule and then decoded as
 * NXPError. An empty, "{}" or non-JSON body falls back to a status-based error from
 * getErrorCodeByHttpStatus. Any exception along the way becomes a parse error for the response
 * type.
 */
package com.callalin.core_ktx.core.networking

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * A simple HTTP request manager. Plain encode/decode.
 */
internal class CommonRequestManager : NXPNetworkManager() {
    override fun <T : NXPResponse>handleResponse(response: Response, responseType: Class<T>, request: NXPRequest): Result<T> {
        return try {
            val statusCode = response.code
            // The body can be read only once; use closes it afterwards, and a missing body leaves
            // originalJson null.
            val originalJson = response.body.use { it?.string() }
            ToyLog.dd("### ${responseType.simpleName} : $originalJson")

            when(response.code) {
                // SUCCESS CASE
                in 200..299 -> {
                    // If decoding yields null, the !! throws, and the outer catch turns that into
                    // createParseError(responseType).
                    val result = NXPJsonUtil.fromObject(originalJson, responseType)!!
                    Result.success(result)
                }

                // ERROR CASE
                else -> {
                    if (originalJson.isNullOrEmpty() == false && originalJson != "{}" && NXPJsonUtil.isJsonString(originalJson)) {
                        val originalJsonString = originalJson.convertCustomDeserializeFieldIfNeeded(deserializeRule)

                        val error = try {
                            NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(originalJsonString, object : TypeToken<NXPError>() {}.type)
                        } catch(ex: Exception) {
                            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $ex\n originalJsonString:$originalJsonString")
                            null
                        }
                        // If NXPError decoding failed above, error is null and the !! throws,
                        // which also ends in the outer catch as a parse error.
                        Result.failure(error!!)
                    } else {
                        // For example, a 404 with an empty body gives UNKNOWN_ERROR, and a 503
                        // gives TOYSERVER_INTERNAL_SERVER_ERROR.
                        val error = getErrorCodeByHttpStatus(statusCode, responseType)
                        Result.failure(error)
                    }
                }
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }

}
