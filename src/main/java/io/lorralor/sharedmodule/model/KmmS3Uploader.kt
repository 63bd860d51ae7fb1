/*
 * Sends data with one HTTP PUT to the URL in an S3UploadUrl, then combines that object's upload id
 * and key with the response ETag into an S3UploadCompleteInfo.
 */
package io.lorralor.sharedmodule.model

import io.ktor.client.request.headers
import io.ktor.client.request.preparePut
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmIdentityManager

object KmmS3Uploader {

    /**
     * Inline and reified so setBody receives the concrete type T; contentLength can be any value
     * because only its toString() is sent.
     */
    suspend inline fun <reified T> uploadFile(
        url: S3UploadUrl,
        data: T?,
        contentLength: Any,
    ): S3UploadCompleteInfo {

        KmmIdentityManager.printToyDebugMessage("uploadFile ${url.url}")

        val client = Platform.httpClient()
        val uploadId = url.uploadId
        val key = url.key

        val result: HttpStatement = client.preparePut(url.url) {
            setBody(data)

            headers {
                append(HttpHeaders.ContentLength, contentLength.toString())
            }
        }
        val finalResult: HttpResponse = result.execute()
        // The ETag header is required: !! throws a NullPointerException when the response omits
        // it.
        val etag = finalResult.headers[HttpHeaders.ETag]!!
        return S3UploadCompleteInfo(uploadId, key, etag)
    }
}
