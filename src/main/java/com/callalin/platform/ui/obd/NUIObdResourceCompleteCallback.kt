/*
 * Completes a resource check by resuming the suspended caller with the final status. Local files
 * absent from the live manifest are queued for deletion, groups marked Latest get the live version
 * in the in-memory local manifest, and that manifest is saved. The result is UpdateNeeded when
 * NUIObd holds any download resources, otherwise Latest, and the download counters are reset to
 * match those resources.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo
import kotlinx.coroutines.CancellableContinuation

internal class NUIObdResourceCompleteCallback(
    private val localFileList: List<String>,
    private val groupResourceStatus: MutableMap<String, NUIObd.ResourceStatus>,
    private val applicationContext: Context,
    private val groups: Array<String>,
    private val continuation: CancellableContinuation<Result<NUIObd.ResourceStatus>>,
    private val liveManifest: NUIObdManifestInfo,
    private val liveManifestName: String
) : () -> Unit {

    override fun invoke() {
        // 1. 로컬 파일 목록을 순회하며 삭제 대상 처리
        localFileList.forEach { localFile ->
            if (!liveManifest.exists(localFile)) {
                NUIObd.addDeleteResource(localFile)
            }
        }

        val latestGroupResourceStatus = LinkedHashMap<String, NUIObd.ResourceStatus>()
        groupResourceStatus.forEach { (groupName, status) ->
            if (status == NUIObd.ResourceStatus.Latest) {
                latestGroupResourceStatus[groupName] = status
            }
        }
        
        // 2. 서버의 라이브 버전으로 메모리에 적재한 로컬 매니페스트 업데이트
        latestGroupResourceStatus.keys.forEach { groupName ->
            if (groupName == "default") {
                // The default group's version is stored as the manifest name itself; other groups
                // use per-group sub versions.
                NUIObd.localManifest.manifestName = liveManifestName
            } else {
                NUIObd.localManifest.setSubGroupVersion(groupName, liveManifestName)
            }
        }
        
        // 3. 갱신된 로컬 매니페스트를 기기에 저장
        NUIObd.localManifest.save(applicationContext)
        
        // 4. 다운로드 대상이 존재하는지 여부로 최종 결과(Latest or UpdateNeeded) 도출
        val resultStatus = if (NUIObd.downloadResources.isNotEmpty()) {
            NUIObd.ResourceStatus.UpdateNeeded
        } else {
            NUIObd.ResourceStatus.Latest
        }
        
        // 5. 다운로드 리포트 통계 치수 갱신 (델타 크기가 있으면 델타 크기를 사용)
        NUIObd.downloadInformation.downloadedBytes = 0L
        // For each resource, a positive delta total replaces the full object total: objects of 100
        // and 200 bytes with deltas of 30 and 20 count 50, while no deltas count 300.
        NUIObd.downloadInformation.totalBytes = NUIObd.downloadResources.sumOf { resource ->
            resource.objects.sumOf { it.downloadSize.toLong() }.let { objectSize ->
                val deltaSize = resource.deltaInfo?.sumOf { deltaResource ->
                    deltaResource.downloadSize.toLong()
                } ?: 0L
                if (deltaSize > 0L) deltaSize else objectSize
            }
        }
        NUIObd.downloadInformation.downloadedFileCount = 0
        NUIObd.downloadInformation.totalFileCount = NUIObd.downloadResources.size
        NUIObd.downloadGroups.addAll(groups)
        
        // 6. 코루틴 정상 완료 (Result.success 반환)
        continuation.resumeWith(Result.success(Result.success(resultStatus)))
    }
}
