/*
 * Holds one lazily built OkHttpClient with a fixed dispatcher, connection pool, timeouts and a
 * logging interceptor that writes to ToyLog.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * You can edit configuration if needed. But be carful to edit config.
 */
internal object NXPOkHttp {
    /**
     * BASIC logs each request line and the response status and size through ToyLog.dd, but not
     * headers or bodies.
     */
    private val networkLogger = HttpLoggingInterceptor {
        ToyLog.dd("### HttpLoggingInterceptor : $it")
    }.apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    /**
     * At most 64 requests run at once, 20 of them per host; further calls wait in the dispatcher's
     * queue.
     */
    private val dispatcher = Dispatcher().apply {
        maxRequests = 64
        maxRequestsPerHost = 20
    }

    /**
     * Built on first access. The pool keeps up to 10 idle connections for 5 minutes. With
     * retryOnConnectionFailure(false), a failed connection surfaces as an IOException instead of
     * being retried.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
            .dispatcher(dispatcher)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(networkLogger)
            .retryOnConnectionFailure(false)
            .build()
    }
}
