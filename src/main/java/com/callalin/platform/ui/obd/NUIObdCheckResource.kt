/*
 * Checks whether the requested resource groups are current by passing a fixed series of gates
 * before comparing manifests. Migration must succeed, game information must exist and the build
 * version must be usable; a failed gate reports ERROR with its own code and returns early. Past
 * the gates, it clears the shared download state on NUIObd, fetches the live manifest and
 * delegates to checkResourceInternal, forwarding progress. Every outcome goes through one local
 * callback that writes a plex log entry and then calls onResult.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * onResult receives the numeric status, the download information as a JSON string, an error code
 * and a message that is empty on success; onProgress is only forwarded to the resource check.
 */
internal class NUIObdCheckResource(
    private val groups: Array<String>,
    private val applicationContext: Context,
    private val onResult: (resourceStatus: Int, downloadInformation: String, errorCode: Int, errorMessage: String) -> Unit,
    private val onProgress: (downloadedBytes: Int, totalBytes: Int) -> Unit
) {
    
    suspend operator fun invoke() {
        ToyLog.dd("[CheckResource] Group information : $groups")
        
        // 결과 반환 공통 Callback
        val resultCallback = { status: NUIObd.ResourceStatus, information: NUIObdDownloadInformation, errorCode: Int, errorMessage: String ->
            NUIObd.functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResource) {
                // Success entries record the status, download info and both local and live
                // manifest versions; any other code records only the error pair, so the log shape
                // depends on errorCode alone.
                if (errorCode == NUIObdErrorCode.Success.code) {
                    it.put("resource_status", status.toString())
                    it.put("download_info", information.toJsonObject())
                    it.put("local_resource_version", NUIObd.localManifest.convertSubGroupMapToList())
                    it.put("live_resource_version", NUIObd.gameInformation?.manifestName ?: "")
                } else {
                    it.put("error", NUIObdPlexLog.Error(errorCode, errorMessage).toJsonObject())
                }
            }
            onResult.invoke(status.status, information.toJsonString(), errorCode, errorMessage)
        }
        
        // 1. 마이그레이션 실행
        val isMigrationSuccess = NUIObd.migration(applicationContext)
        // The download information passed on these early failures is whatever NUIObd still holds
        // from before, because the reset happens only in step 4.
        if (!isMigrationSuccess) {
            val errorMessage = NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_resource_patch_status_check_failed)
            resultCallback.invoke(
                NUIObd.ResourceStatus.ERROR,
                NUIObd.downloadInformation,
                NUIObdErrorCode.MigrationFailure.code,
                errorMessage
            )
            return
        }
        
        // 2. 게임 정보 유효성 체크
        val gameInformation = NUIObd.gameInformation
        if (gameInformation == null) {
            ToyLog.e(OBD.OBD, "Game information has not been initialized.")
            val errorMessage = NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_common_api_integration_error)
            resultCallback.invoke(
                NUIObd.ResourceStatus.ERROR,
                NUIObd.downloadInformation,
                NUIObdErrorCode.Uninitialized.code,
                errorMessage
            )
            return
        }
        
        // 3. 빌드 버전 업데이트 필요 확인
        if (NUIObd.buildVersionStatus == NUIObd.BuildVersionStatus.ERROR
            || NUIObd.buildVersionStatus == NUIObd.BuildVersionStatus.UPDATE_NEEDED) {
            // ERROR and UPDATE_NEEDED both block the check with the same BuildUpdateNeeded code;
            // any other build status passes.
            val errorMessage = NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_update_required_common)
            resultCallback.invoke(
                NUIObd.ResourceStatus.ERROR,
                NUIObd.downloadInformation,
                NUIObdErrorCode.BuildUpdateNeeded.code,
                errorMessage
            )
            return
        }
        
        // 4. 내부 데이터 초기화
        NUIObd.downloadGroups.clear()
        // Clearing the shared collections only after every gate passes means a rejected call
        // leaves the previous check's state intact, while an accepted one starts from empty lists
        // and fresh download information.
        NUIObd.downloadResources.clear()
        NUIObd.deleteResources.clear()
        NUIObd.downloadInformation = NUIObdDownloadInformation()
        
        // 5. 최신 매니페스트 가져오기
        val checkResourceResult: Result<NUIObd.ResourceStatus> =
            NUIObd.getManifestInformation(applicationContext, gameInformation, groups).fold(
                onSuccess = { hasNewManifest ->
                    val liveManifest = NUIObd.liveManifest
                    if (liveManifest == null) {
                        // A successful fetch that still leaves liveManifest null becomes a
                        // LiveManifestFailed error, so it is reported through the failure branch
                        // below.
                        Result.failure(
                            NXPError(
                                NUIObdErrorCode.LiveManifestFailed.code,
                                NUILocaleManager.localizedContext(applicationContext)
                                    .getString(R.string.npres_common_error_unknown)
                            )
                        )
                    } else {
                        // Both fold branches yield Result<ResourceStatus>, so this call's result
                        // becomes the overall outcome.
                        NUIObd.checkResourceInternal(
                            applicationContext,
                            liveManifest,
                            gameInformation.manifestName,
                            groups
                        ) { downloaded, total ->
                            onProgress.invoke(downloaded, total)
                        }
                    }
                },
                onFailure = { Result.failure(it) }
            )
        
        // Success reports the checked status with an empty message; a failure is read as an
        // NXPError and reported as ERROR with its code and text.
        if(checkResourceResult.isSuccess) {
            val downloadStatus = checkResourceResult.getOrThrow()
            resultCallback.invoke(
                downloadStatus,
                NUIObd.downloadInformation,
                NUIObdErrorCode.Success.code,
                ""
            )
        }
        val error = checkResourceResult.exceptionOrNull()
        if (error != null) {
            val errorMessage = error as NXPError
            resultCallback.invoke(
                NUIObd.ResourceStatus.ERROR,
                NUIObd.downloadInformation,
                errorMessage.errorCode,
                errorMessage.errorText ?: ""
            )
        }
        
    }
}
