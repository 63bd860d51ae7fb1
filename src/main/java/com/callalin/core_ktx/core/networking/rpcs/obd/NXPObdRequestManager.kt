/*
 * Turns OkHttp responses into typed Result values for OBD requests, and adds two transfer calls on
 * top of NXPNetworkManager. handleResponse reads the body once, then parses it either into the
 * requested response type or into an NXPError. downloadExecute runs a request with retries and
 * streams the body in chunks to a caller's listener. plexLoggingExecute posts a JSON log string
 * once, with no retry. Both transfer calls block inside Dispatchers.IO, and every failure comes
 * back inside Result rather than being thrown.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd

import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

@ExcludeFromDocs
class NXPObdRequestManager : NXPNetworkManager() {

    // 네트워크 응답 수신 후, response에 대한 처리
    // - Error 발생시 Result에 에러 리턴
    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest,
    ): Result<T> {
        val respCode: Int
        val responseStr: String?

        try {
            respCode = response.code
            // use closes the body after string(), and the body can be read only once, so
            // responseStr is the only copy used below. It is null when there is no body.
            responseStr = response.body?.use { it.string() }
        } catch (e: Exception) {
            // A failure while reading the status or the body is reported as a parse error typed by
            // responseType.
            return Result.failure(createParseError(responseType))
        }

        try {
            ToyLog.dd("### ${responseType.simpleName} : $responseStr")

            // HTTP 응답 코드나 네트워크 자체의 성공여부를 판단해서 처리한다.
            if (respCode != 200) {
                // Any status other than exactly 200, including other 2xx codes such as 201, takes
                // this failure branch.
                when (respCode) {
                    // A 204 maps to NGM_UNAUTHORIZED_USER with fixed text, and the body is not
                    // examined.
                    HttpURLConnection.HTTP_NO_CONTENT -> {
                        return Result.failure(
                            NXPError(
                                errorCode = NXPErrorCode.NGM_UNAUTHORIZED_USER.code,
                                errorText = "Test user web token authentication failed."
                            )
                        )
                    }

                    else -> {
                        // A body with no usable JSON (null, empty, "{}" or not JSON) falls back to
                        // a status-based error. For example, a 500 with an empty body gives
                        // getErrorCodeByHttpStatus(500, responseType).
                        if (responseStr.isNullOrEmpty() || responseStr == "{}" || !NXPJsonUtil.isJsonString(
                                responseStr
                            )
                        ) {
                            return Result.failure(getErrorCodeByHttpStatus(respCode, responseType))
                        }

                        // HTTP 응답 코드가 실패인 경우 응답 데이터에 에러 정보가 포함된다.
                        val convertResponseData = responseStr.convertCustomDeserializeFieldIfNeeded(
                            deserializeRule
                        )

                        // The error JSON, after deserializeRule conversion, becomes the NXPError
                        // that is returned. If parsing yields null, the !! throws, and the outer
                        // catch turns that into a parse error.
                        val errorResponse =
                            NXPJsonUtil.fromObject(convertResponseData, NXPError::class.java)

                        return Result.failure(errorResponse!!)
                    }
                }
            }

            // Same as above: a null parse result throws at !!, which ends as a parse error.
            val response = NXPJsonUtil.fromObject(
                responseStr,
                responseType
            )!!

            return Result.success(response)
        } catch (e: Exception) {

            // Every exception from logging, conversion or parsing ends here as a parse error of
            // responseType.
            return Result.failure(createParseError(responseType))
        }
    }

    internal suspend fun downloadExecute(
        nxpRequest: NXPRequest,
        listener: (bytes: ByteArray, bytesRead: Int) -> Boolean
    ): Result<Long> = withContext(Dispatchers.IO) {
        var lastException: IOException? = null

        return@withContext nxpRequest.asOKHttpCall().let { okHttpCall ->

            // retryCount 횟수 만큼 Call을 다시 생성하면서, execute한다.
            var call = okHttpCall
            var retry = 0
            var executedResponse: Response? = null
            // Tries the call up to retryCount times. After each IOException the call is cloned,
            // because an OkHttp Call can execute only once. With retryCount 3 and three failures,
            // executedResponse stays null and the last IOException is returned at the end.
            while (retry < nxpRequest.retryCount) {
                try {
                    executedResponse = call.execute()
                    break
                } catch (e: IOException) {
                    lastException = e
                    retry++
                    ToyLog.e(
                        DefaultCategory.NONE,
                        "### ${nxpRequest.javaClass.simpleName} is error occur, start retry($retry)"
                    )
                    call = call.clone()
                }
            }
            // This is null only when every attempt threw, and then ?.use is skipped.
            executedResponse

        }?.use { response ->

            var totalBytesRead = 0L

            // httpStatusCode를 먼저 확인한다.
            when (val respCode = response.code) {
                in 200..299 -> {
                    try {
                        // respBody가 없는 예외케이스도 있을 수 있다.
                        response.body?.let { respBody ->

                            respBody.use { body ->

                                val buffer = ByteArray(64 * 1024)

                                // The same buffer is reused on every read. Only its first
                                // bytesRead bytes are valid, so the listener must consume them
                                // before returning.
                                body.byteStream().use { inputStream ->
                                    while (true) {
                                        val bytesRead = inputStream.read(buffer)

                                        // Stops at end of stream (-1) or when the listener returns
                                        // false. A chunk the listener refuses is not counted: if
                                        // chunks of 65536 and 1000 are accepted and a third is
                                        // refused, the total is 66536.
                                        if (bytesRead < 0 || !listener(buffer, bytesRead)) {
                                            break
                                        }
                                        totalBytesRead += bytesRead
                                    }
                                }

                                Result.success(totalBytesRead)

                            }

                        } ?: run {
                            // 바디가 비어있음
                            return@withContext Result.failure(createParseError(NXPEmptyResponse::class.java))
                        }
                    } catch (e: IOException) {
                        // An IOException mid-stream returns that exception. Chunks already passed
                        // to the listener stay delivered.
                        Result.failure(e) // 네트워크 자체의 실패
                    }
                }

                // Both 403 and 404 report NGM_FILE_NOT_FOUND with the same text.
                HttpURLConnection.HTTP_FORBIDDEN,
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    // 403, 404 모두 파일 없음으로 처리
                    Result.failure(
                        NXPError(
                            errorCode = NXPErrorCode.NGM_FILE_NOT_FOUND.code,
                            errorText = "HTTP 404: Requested resource not found."
                        )
                    )
                }

                // A 416 (range not satisfiable) counts as success with zero bytes read.
                416 -> {
                    // 요청 범위를 만족할 수 없으면 받은 바이트 없음으로 처리
                    Result.success(0L)
                }
                else -> {
                    // Every other status is mapped by getErrorCodeByHttpStatus.
                    return@withContext Result.failure(
                        getErrorCodeByHttpStatus(
                            respCode,
                            NXPEmptyResponse::class.java
                        )
                    )
                }
            }
        } ?: Result.failure(lastException!!)
    }

    /**
     * Sends logData once as a UTF-8 JSON POST on the shared NXPOkHttp.client. Any 2xx status
     * yields true.
     */
    suspend fun plexLoggingExecute(url: String, logData: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            // runCatching turns exceptions from building the request (such as a malformed URL) or
            // from executing it into a failure. getOrElse then unwraps the nested Result.
            return@withContext runCatching {
                val loggingRequest = Request.Builder()
                    .url(url)
                    .method(
                        "POST",
                        logData.toByteArray().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    )
                    .build()

                // use closes the response; its body is never read, only the status code.
                NXPOkHttp.client.newCall(loggingRequest).execute().use { response ->
                    when (val code = response.code) {
                        in 200..299 -> {
                            Result.success(true)
                        }

                        else -> {
                            Result.failure(getErrorCodeByHttpStatus(code, NXPEmptyResponse::class.java))
                        }
                    }
                }
            }.getOrElse { Result.failure(it) }
        }
}
