package com.callalin.platform.ui.obd

import android.content.Context

/**
 * Called once per checked file; records non-Latest groups for the completion step and reports
 * progress.
 */
internal class NUIObdResourceProgressCallback(
    private val applicationContext: Context,
    private val groupResourceStatus: MutableMap<String, NUIObd.ResourceStatus>,
    private val onProgress: (downloadedBytes: Int, totalBytes: Int) -> kotlin.Unit
) : (Int, Int, String, Boolean, String) -> Unit {

    override fun invoke(
        totalFileCount: Int,
        downloadedFileCount: Int,
        encodingName: String,
        result: Boolean,
        groupName: String
    ) {
        // 개별 파일의 다운로드 상태 판정 로직
        val status = NUIObd.analyzeResource(applicationContext, encodingName, result, groupName)
        
        // 최신이 아닌 리소스인 경우 그룹별 상태 맵 갱신 (그룹이 없으면 "default" 그룹 활용)
        if (status != NUIObd.ResourceStatus.Latest) {
            // An empty group name is stored under "default", matching the key the completion step
            // checks.
            groupResourceStatus[groupName.ifEmpty { "default" }] = status
        }
        // Progress values are file counts despite the byte-named parameters of onProgress.
        onProgress(downloadedFileCount, totalFileCount)
    }
}
