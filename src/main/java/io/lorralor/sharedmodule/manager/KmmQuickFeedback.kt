/*
 * Posts a quick-feedback entry, with optional file attachments, to the server. When files are
 * present, it first asks the server for one upload URL per file and pairs the URLs with the files
 * in order. It then uploads each file through KmmS3Uploader and posts the feedback id, message and
 * upload results as JSON. Both requests run on KmmNetworkManager.scope, send the same identity,
 * platform and custom headers, and resume their suspended caller through Platform.runOnUiThread.
 * Failures are reduced to the server's "error" text when it can be found and rethrown, so the
 * callback runs only after a successful post.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Feedback
import io.lorralor.sharedmodule.model.KmmS3Uploader
import io.lorralor.sharedmodule.model.S3UploadUrl
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

@Suppress("unused")
object KmmQuickFeedback {

    private const val feedbackPath = "/quickFeedback"
    private const val uploadUrlsPath = "/quickFeedbackUploadUrls"

    suspend fun postQuickFeedbackFromIOS(feedback: Feedback, message: String, fileList: List<Any>, callback: () -> Unit = {}) {
        // Items that convert to null are dropped without notice, so fewer files than were passed
        // may be uploaded. An empty result skips the upload-URL request entirely.
        val files = fileList.mapNotNull { KmmUtility.convertToByteArray(it, 0) }
        postQuickFeedback(feedback, message, files, callback)
    }

    suspend fun postQuickFeedback(feedback: Feedback, message: String, fileList: List<ByteArray>, callback: () -> Unit = {}) {
        try {
            val uploadUrlsWithFile = getUploadUrls(feedback, message, fileList)
            // Uploads run one at a time in list order, and uploadedInfo keeps that order. Any
            // upload that throws lands in the outer catch, so the feedback is never posted with a
            // partial set.
            val uploadedInfo = uploadUrlsWithFile.map { KmmS3Uploader.uploadFile(it.first, it.second, it.second.size) }

            val param = PostFeedbackRequest(feedback.id, message, uploadedInfo)
            // Bridges the request launched on the network scope back into this suspend function.
            // Every path below resumes the continuation exactly once, and a second resume would
            // throw.
            suspendCoroutine<Unit> { continuation ->
                KmmNetworkManager.scope.launch {
                    val client = Platform.httpClient()
                    try {
                        val response = client.post(KmmIdentityManager.serverUrlStr + feedbackPath) {
                            // The user code is read each time a request is built, so an identity
                            // change between calls is picked up. When it is null, the header is
                            // left out rather than sent empty.
                            val userCode = KmmIdentityManager.getUserCode()
                            headers {
                                userCode?.let {
                                    append("user-code", value = it)
                                }
                                KmmIdentityManager.campaignId?.let {
                                    append("project-name", value = it)
                                }
                                append("app-system", Platform.system)
                                append("app-version", Platform.version)
                                KmmIdentityManager.setToySdkHeaders(this)
                                KmmNetworkManager.customHeaders.forEach {
                                    append(it.key, it.value)
                                }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(param)
                        }.body<Unit>()
                        // Resuming on the UI thread means postQuickFeedback continues there and
                        // then calls the callback.
                        Platform.runOnUiThread {
                            continuation.resume(response)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        // The message is split on the literal "error":" token. Only the text after
                        // the first token is kept, and its last three characters are dropped, but
                        // only when that text is longer than five characters. Otherwise the raw
                        // message is used, or "Unknown Error" when there is none.
                        val errorMessage = e.message?.split("\"error\":\"")
                        Platform.runOnUiThread {
                            // 응답의 "error" 값만 잘라서 전달
                            if (errorMessage != null && errorMessage.size > 1 && errorMessage[1].length > 5) {
                                continuation.resumeWithException(Throwable(errorMessage[1].dropLast(3)))
                                return@runOnUiThread
                            }
                            if (e.message != null) {
                                continuation.resumeWithException(Throwable(e.message))
                                return@runOnUiThread
                            }
                            continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // The exception is logged, then rethrown unchanged so the caller sees it, and callback
            // is skipped.
            e.printStackTrace()
            throw e
        }
        // Runs only once the feedback was posted; a failure above is rethrown to the caller.
        callback()
    }

    private suspend fun getUploadUrls(feedback: Feedback, message: String, files: List<ByteArray>): List<Pair<S3UploadUrl, ByteArray>> {
        // With no files, no request is made and the post carries an empty upload list.
        return if (files.count() <= 0)
            listOf()
        else {
            val param = UploadUrlsParam(feedback.id, message, files.size)
            val urlList = getUploadUrlsWithParam(param)
            // zip stops at the shorter list. For example, 3 files with 2 returned URLs give 2
            // pairs, and the third file is never uploaded. Extra URLs are ignored.
            urlList.zip(files)
        }
    }

    /**
     * Uses the same header set, UI-thread resume and error trimming as the feedback post, but
     * decodes the response body as a list of upload URLs.
     */
    private suspend fun getUploadUrlsWithParam(param: UploadUrlsParam): List<S3UploadUrl> {
        return suspendCoroutine { continuation ->
            KmmNetworkManager.scope.launch {
                val client = Platform.httpClient()
                try {
                    val response = client.post(KmmIdentityManager.serverUrlStr + uploadUrlsPath) {
                        val userCode = KmmIdentityManager.getUserCode()
                        headers {
                            userCode?.let {
                                append("user-code", value = it)
                            }
                            KmmIdentityManager.campaignId?.let {
                                append("project-name", value = it)
                            }
                            append("app-system", Platform.system)
                            append("app-version", Platform.version)
                            KmmIdentityManager.setToySdkHeaders(this)
                            KmmNetworkManager.customHeaders.forEach {
                                append(it.key, it.value)
                            }
                        }
                        contentType(ContentType.Application.Json)
                        setBody(param)
                    }.body<List<S3UploadUrl>>()
                    Platform.runOnUiThread {
                        continuation.resume(response)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    val errorMessage = e.message?.split("\"error\":\"")
                    Platform.runOnUiThread {
                        // 응답의 "error" 값만 잘라서 전달
                        if (errorMessage != null && errorMessage.size > 1 && errorMessage[1].length > 5) {
                            continuation.resumeWithException(Throwable(errorMessage[1].dropLast(3)))
                            return@runOnUiThread
                        }
                        if (e.message != null) {
                            continuation.resumeWithException(Throwable(e.message))
                            return@runOnUiThread
                        }
                        continuation.resumeWithException(Throwable("Unknown Error"))
                    }
                }
            }
        }
    }

}
