/*
 * Builds an OkHttp client with a 60-second connect timeout, no retry on connection failure, and
 * header-level logging routed to NXPInfaceLog. When a request is given, build adds an interceptor
 * that copies that request's headers onto every outgoing call.
 */
package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal class NXPOkHttpClient(val request: NXPRequest? = null) :
    OkHttpClient() {
    private val networkLogger: HttpLoggingInterceptor =
        HttpLoggingInterceptor {
            NXPInfaceLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $it")
        }.setLevel(HttpLoggingInterceptor.Level.HEADERS)

    private val builder =
        this.newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .addInterceptor(networkLogger)

    internal fun build(): OkHttpClient {
        this.request?.let { request ->
            builder.addInterceptor { chain ->
                val builder = chain.request().newBuilder()

                request.headers?.forEach {
                    // addHeader keeps any existing header with the same name, so both values are
                    // sent.
                    builder.addHeader(it.key, it.value)
                }
                chain.proceed(builder.build())
            }
        }
        return builder.build()
    }
}
