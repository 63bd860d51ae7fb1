/*
 * Sends requests through OkHttp, checking a cache first, retrying only on IOException, and leaving
 * response parsing to subclasses. execute is the suspending path: on the IO dispatcher it returns
 * a cached response if one can be used, or runs the call until a Result comes back or the attempts
 * run out. enqueue follows the same flow through OkHttp's async callback and delivers outcomes on
 * the Main dispatcher. Successful parsed results are passed to saveCacheIfNeeded in both paths.
 * The companion helpers download a bitmap and PUT raw bytes without going through handleResponse
 * or the cache.
 */
package com.callalin.core_ktx.core.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

abstract class NXPNetworkManager {
    /**
     * Defaults to an anonymous object that adds nothing, so only the interface's own defaults
     * apply; subclasses may override it.
     */
    internal open val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {}

    /**
     * Both execute and enqueue close the response right after this returns, so the body must be
     * read inside it. In enqueue a failure is cast to NXPError, so failures must carry that type.
     */
    abstract fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T>

    /**
     * Requests that are not NXPCacheable, and null responses, are skipped without any effect.
     */
    fun <T : NXPResponse> saveCacheIfNeeded(nxpRequest: NXPRequest, responses: T?) {
        if (nxpRequest is NXPCacheable && responses != null) {
            nxpRequest.saveCacheIfNeeded(responses)
        }
    }

    internal open suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        // Everything, including the cache lookup, runs on the IO dispatcher. Each
        // return@withContext ends the whole method.
        return withContext(Dispatchers.IO) {
            // 캐시 응답 확인
            if (nxpRequest is NXPCacheable) {
                nxpRequest.cachedResponse?.let { cachedResponse ->
                    val cachedResult = runCatching {
                        cachedResponse as T
                    }
                    // If the cast fails, the cached entry is removed and the method falls through
                    // to a real network request.
                    if (cachedResult.isSuccess) {
                        return@withContext Result.success(cachedResult.getOrThrow())
                    } else if (cachedResult.exceptionOrNull() != null) {
                        // 에러 시 캐시 정보 초기화
                        nxpRequest.removeCacheResponse()
                        ToyLog.e(DefaultCategory.COMMON, "Cached response type mismatch or error.")
                    }
                }
            }

            // 네트워크 요청 실행
            var currentCall = nxpRequest.asOKHttpCall() // 변경 가능한 call 변수
            // Keeps the most recent IOException so the final error reports the last failure.
            var caughtException: IOException? = null
            var tryCount = 0

            // This allows retryCount + 1 attempts. For example, with retryCount 2 the call runs at
            // tryCount 0, 1 and 2 before giving up.
            while (tryCount <= nxpRequest.retryCount) {
                try {
                    // use closes the response even if handleResponse throws. Exceptions other than
                    // IOException are not caught and leave execute.
                    val okHttpResult = currentCall.execute().use { response ->
                        val result = handleResponse(response, responseType, nxpRequest)
                        if (result.isSuccess) {
                            saveCacheIfNeeded(nxpRequest, result.getOrThrow())
                        }
                        result
                    }

                    // Any Result from handleResponse, including a failure such as a bad HTTP
                    // status, ends the loop; only IOException leads to another attempt.
                    return@withContext okHttpResult // 성공 또는 재시도 불가능한 실패 시 즉시 반환
                } catch (e: IOException) {
                    caughtException = e
                    tryCount++
                    ToyLog.e(
                        DefaultCategory.NONE,
                        "### " + nxpRequest::class.java.simpleName + " is error occur, start retry($tryCount)"
                    )
                    if (tryCount <= nxpRequest.retryCount) {
                        // An OkHttp Call can run only once, so each retry needs a clone. No clone
                        // is made after the last allowed attempt.
                        currentCall = currentCall.clone() // 재시도 전 호출 복제
                    }
                }
            }

            // 모든 재시도가 실패한 경우
            val finalException =
                caughtException ?: IOException("Request failed after all retries.")
            // The last IOException is passed with the request to createConnectionError to build
            // the returned failure.
            val errorResult = Result.failure<T>(createConnectionError(nxpRequest, finalException))
            return@withContext errorResult // 최종 에러 결과 반환
        }
    }

    internal open fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>,
    ) {
        val call = nxpRequest.asOKHttpCall()

        if (nxpRequest is NXPCacheable) {
            nxpRequest.cachedResponse?.let { cachedResponse ->
                try {
                    // The cached response is posted to the Main dispatcher, and the method returns
                    // at once without enqueuing the network call.
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onSuccess(cachedResponse as T)
                    }
                    return
                } catch (e: Exception) {
                    nxpRequest.removeCacheResponse()
                    ToyLog.e(DefaultCategory.COMMON, e.printStackTrace().toString())
                }
            }
        }
        // This counter lives in the callback object, which is re-enqueued on every clone, so it
        // counts retries across all attempts.
        var currentTryCount = 0
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // With retryCount 2, failures at counts 0 and 1 retry, and the failure at count 2
                // reports. That makes three attempts in total.
                if (nxpRequest.retryCount > currentTryCount) {
                    ToyLog.e(
                        DefaultCategory.NONE,
                        "### ${nxpRequest::class.java.simpleName} is error occur, start retry(${++currentTryCount})"
                    )
                    // The same callback instance is reused, so the retry shares currentTryCount
                    // and the original NXPCallback.
                    call.clone().enqueue(this)
                    return
                }
                CoroutineScope(Dispatchers.Main).launch {
                    callback.onFailure(createConnectionError(nxpRequest, e))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // This runs on OkHttp's background thread. Only the parsed result moves to the
                // Main dispatcher, after the response is closed. HTTP-level failures never retry.
                val result = handleResponse(response, responseType, nxpRequest)
                response.close()
                CoroutineScope(Dispatchers.Main).launch {
                    result.onSuccess {
                        // The cache is written on the Main dispatcher before the caller is
                        // notified.
                        saveCacheIfNeeded(nxpRequest, it)
                        callback.onSuccess(it)
                    }
                    result.onFailure {
                        callback.onFailure(it as NXPError)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Uses a fresh OkHttpClient for each call rather than the shared client, and makes only
         * one attempt.
         */
        suspend fun downloadBitmap(url: String): Result<Bitmap> {
            return try {
                val okHttpClient = OkHttpClient()
                // A malformed URL makes url() throw IllegalArgumentException, which the second
                // catch turns into a failure.
                val request = Request.Builder().url(url).build()

                withContext(Dispatchers.IO) {
                    val response = okHttpClient.newCall(request).execute()

                    if (!response.isSuccessful) {
                        response.close()
                        // A non-2xx status closes the response and fails with the status message
                        // as the IOException text.
                        throw IOException(response.message)
                    }
                    // A null body throws IOException and becomes a failure. Undecodable data also
                    // throws IOException and becomes a failure.
                    response.body?.byteStream()?.use { inputStream ->
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                            ?: throw IOException("Bitmap decoding failed")
                        Result.success(bitmap)
                    } ?: throw IOException("Bitmap decoding failed")
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: IllegalArgumentException) {
                Result.failure(e)
            }
        }

        /**
         * Sends data with PUT on the shared client. A 2xx status gives success(true), and any
         * other status fails at once. Only IOException retries, up to retryCount extra times; the
         * default of 2 means three attempts.
         */
        suspend fun uploadData(
            url: String,
            data: ByteArray,
            contentType: String,
            retryCount: Int = 2
        ): Result<Boolean> {
            return withContext(Dispatchers.IO) {
                // An unparsable contentType becomes a null media type, and the body is then sent
                // without one.
                val requestBody = data.toRequestBody(contentType.toMediaTypeOrNull())
                val request = Request.Builder()
                    .url(url)
                    .put(requestBody)
                    .build()

                // 변경 가능한 call 변수 및 예외, 재시도 횟수 초기화
                var currentCall = NXPOkHttp.client.newCall(request)
                var caughtException: IOException? = null
                var tryCount = 0

                while (tryCount <= retryCount) {
                    try {
                        // 요청 실행
                        currentCall.execute().use { response ->
                            return@withContext if (response.code in 200..299) {
                                Result.success(true)
                            } else {
                                // 성공 코드가 아니면 에러 반환 (재시도 안 함)
                                Result.failure(getErrorCodeByHttpStatus(response.code, NXPEmptyResponse::class.java))
                            }
                        }
                        // 성공 시 루프는 return으로 즉시 종료됨

                    } catch (e: IOException) {
                        caughtException = e
                        tryCount++
                        ToyLog.e(DefaultCategory.NONE, "### uploadData is error occur, start retry($tryCount)")

                        if (tryCount <= retryCount) {
                            currentCall = currentCall.clone() // 재시도 전 호출 복제
                        }
                    }
                }

                // 루프 종료 후 (모든 재시도 실패)
                val finalException = caughtException ?: IOException("Upload failed after all retries.")
                // Same error path as execute, but the error is keyed by the URL because there is
                // no request object.
                val errorResult = Result.failure<Boolean>(createConnectionError(url, finalException))
                errorResult // 최종 연결 에러 반환
            }
        }
    }

}
