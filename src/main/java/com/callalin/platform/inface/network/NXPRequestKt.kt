package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

/**
 * Turns a request into an OkHttp Call without running it. It builds a client that carries the
 * headers, and takes the body media type from any Content-Type header, falling back to JSON. The
 * body is attached only for methods that require one, and the method, URL and headers are logged.
 */
fun NXPRequest.asOKHttpCall(): Call {
    // Client
    val okHttpClient = NXPOkHttpClient(this).build()

    var contentType: MediaType? = "application/json".toMediaTypeOrNull()
    // If keys differ only by case, the last one matched wins; an unparsable value leaves the media
    // type null.
    this.headers?.forEach { key, value ->
        if (key.equals("Content-Type", ignoreCase = true)) {
            contentType = value.toMediaTypeOrNull()
        }
    }

    val requestBuilder = Request.Builder()
        .url(this@asOKHttpCall.requestUrl)


    // For GET, any body is dropped; for POST with a null body, OkHttp's method() throws
    // IllegalArgumentException.
    val finalRequestBody: RequestBody? = if (HttpMethod.requiresRequestBody(this.httpMethod)) {
        this.requestBody?.toRequestBody(contentType)
    } else {
        null
    }

    val request = requestBuilder
        .method(this@asOKHttpCall.httpMethod, finalRequestBody)
        .build()

    val call = okHttpClient.newCall(request)

    val method = "${this.httpMethod} ${this@asOKHttpCall.requestUrl}"
    val headerText = "header:$headers"
    NXPInfaceLog.dd("### HTTPRequest : \n${method}\n${headerText}")
    return call
}
