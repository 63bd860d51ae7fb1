package io.lorralor.sharedmodule.utils

import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

/**
 * S3 멀티파트 업로드를 처리하는 공통 업로더.
 *
 * - 멀티파트 업로드 정보를 서버에서 발급받고, Okio로 파일을 청크 단위로 읽어 S3에 PUT 합니다.
 * - 진행률은 콜백으로 넘겨 호출 측이 처리합니다.
 */
object KmmUploader {
    private const val CHUNK_SIZE_BYTES = 5 * 1024 * 1024L
    private val fileSystem: FileSystem = KmmUploaderHelper.defaultFileSystem
    private val uploadUrlsEndpoint: String =
        when (KmmIdentityManager.systemType) {
            // App-test system types request upload URLs from a separate endpoint.
            KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> "api/apptest/getUploadUrls"
            else -> "api/getUploadUrls"
        }

    private fun ignoreBatchProgress(uploadedBytes: Long, totalBytes: Long) = Unit

    private fun ignoreProgress(uploadedBytes: Long, totalBytes: Long) = Unit

    private suspend fun fetchUploadInfos(
        fileNames: List<String>,
        type: String,
        isSecure: Boolean
    ): List<UploadInfo> {
        val response =
            (KmmNetworkManager.routeCall(
                uploadUrlsEndpoint,
                mapOf(
                    "filesInfo" to
                        fileNames.map { fileName ->
                            mapOf(
                                "fileName" to fileName,
                                "partCounts" to getPartCount(fileName)
                            )
                        },
                    "type" to type,
                    "isSecure" to isSecure
                ),
                true
            ) ?: emptyList<Map<String, Any>>()) as List<Map<String, Any>>

        return response.map(::UploadInfo)
    }

    private suspend fun uploadChunks(
        fileName: String,
        urls: List<String>,
        progressListener: (uploadedBytes: Long) -> Unit
    ): List<Map<String, Any?>> {
        val parts = mutableListOf<Map<String, Any?>>()
        fileSystem.source(fileName.toPath()).buffer().use { source ->
            urls.forEachIndexed { index, url ->
                val chunkBytes = if (source.request(CHUNK_SIZE_BYTES)) {
                    source.readByteArray(CHUNK_SIZE_BYTES)
                } else {
                    source.readByteArray()
                }
                val response = Platform.httpClient().put(url) {
                    setBody(chunkBytes)
                }
                // Progress counts bytes once a part's PUT has returned, not while it is being
                // sent.
                progressListener(chunkBytes.size.toLong())
                parts.add(
                    mapOf(
                        "ETag" to response.headers["ETag"],
                        "PartNumber" to index + 1
                    )
                )
            }
        }
        return parts
    }

    private fun getPartCount(fileName: String): Int {
        val fileSize = getFileSize(fileName)
        // Part count uses the same chunk size as the reader, e.g. a 12 MiB file gives ceil(12 / 5)
        // = 3 parts of 5, 5 and 2 MiB. An empty file gives 0 parts.
        return ceil(fileSize.toDouble() / CHUNK_SIZE_BYTES).toInt()
    }

    private fun getTotalSize(filePaths: List<String>): Long =
        filePaths.sumOf { getFileSize(it) }

    private fun getFileSize(path: String): Long =
        fileSystem.metadata(path.toPath()).size ?: 0

    private fun reportProgress(
        uploadedHolder: Ref.LongRef,
        onProgress: (uploadedBytes: Long, totalBytes: Long) -> Unit,
        total: Long,
        delta: Long
    ) {
        uploadedHolder.element += delta
        onProgress(uploadedHolder.element, total)
    }

    /**
     * 단일 파일을 S3 멀티파트 업로드로 전송합니다.
     * @param filePath 로컬 파일 경로
     * @param type 서버에 전달할 파일 타입
     * @param isSecure 서버 요청과 업로드 결과에 함께 전달되는 보안 업로드 여부
     * @param onProgress 업로드 진행률 콜백. 바이트 단위 현재값/전체값을 전달합니다.
     * @return 업로드 결과 (uploadId/key/parts/isSecure), 결과가 없으면 null
     */
    suspend fun uploadFileToS3(
        filePath: String,
        type: String,
        isSecure: Boolean = false,
        onProgress: (uploadedBytes: Long, totalBytes: Long) -> Unit = ::ignoreProgress
    ): Map<String, Any>? {
        // The single-file call is a one-element batch; it returns null when the server returns no
        // upload info.
        return uploadFilesToS3(listOfNotNull(filePath), type, isSecure, onProgress).firstOrNull()
    }

    /**
     * 여러 파일을 순차적으로 업로드합니다.
     * @param filePaths 업로드할 파일 경로 목록
     * @param type 서버에 전달할 파일 타입
     * @param isSecure 서버 요청과 업로드 결과에 함께 전달되는 보안 업로드 여부
     * @param onProgress 전체 업로드 진행률 콜백
     * @return 각 파일의 업로드 정보(Map 형태)
     */
    suspend fun uploadFilesToS3(
        filePaths: List<String>,
        type: String,
        isSecure: Boolean = false,
        onProgress: (uploadedBytes: Long, totalBytes: Long) -> Unit = ::ignoreBatchProgress
    ): List<Map<String, Any>> {
        val totalSize = getTotalSize(filePaths)
        // The running byte count is shared by all files, so progress is cumulative across the
        // batch.
        val uploadedHolder = Ref.LongRef()

        val onChunkUploaded: (Long) -> Unit =
            { delta -> reportProgress(uploadedHolder, onProgress, totalSize, delta) }
        val uploadInfos = fetchUploadInfos(filePaths, type, isSecure)
        val result = mutableListOf<Map<String, Any>>()
        // Pairs server upload infos with file paths by position, so the response must list files
        // in request order; zip stops at the shorter list, so any extra paths are skipped
        // silently.
        uploadInfos.zip(filePaths).forEach { (uploadInfo, filePath) ->
            val parts = uploadChunks(filePath, uploadInfo.urls, onChunkUploaded)
            result.add(
                mapOf(
                    "uploadId" to uploadInfo.uploadId,
                    "key" to uploadInfo.key,
                    "parts" to parts,
                    "isSecure" to isSecure
                )
            )
        }
        // Reports completion with the full total even if a file was skipped or reported fewer
        // bytes than its size.
        onProgress(totalSize, totalSize)
        return result
    }
}
