/*
 * Decides whether the requested resource groups need an update by comparing the server manifest
 * with the local one, then reports the outcome through onResult. run first fetches game
 * information, which sets gameInfo, and then reads the local manifest and fetches the server
 * manifest that this information names. The whole manifest is checked first, then each requested
 * group. The first detected change ends the check with UpdateNeeded.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.core_ktx.core.networking.rpcs.obd.response.toJsonObject
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

internal class NUIObdResourceVersionChecker(
    private val groups: Array<out String>,
    private val applicationContext: Context,
    private val onResult: (resourceStatus: Int, errorCode: Int, errorText: String) -> Unit
) {
    /**
     * Set only when game information is fetched; logAndNotify reads it only for the success code,
     * which only the success paths pass.
     */
    private lateinit var gameInfo: NXPGetGameInformationResponse

    suspend fun run() {
        ToyLog.dd("[CheckResourceVersion] Group information : $groups")
        ToyLog.dd("[CheckResourceVersion] Request ${NUIObd.applicationId} game information.")
        val getGameInfoResult = NUIObd.getGameInformation(
            applicationContext, NUIObd.applicationId, NUIObd.environment, NUIObd.webToken
        )
        // A failed game-info request is carried forward as a failed Result, so the onFailure
        // branch below reports it.
        val getServerManifestInfoResult = getGameInfoResult.fold(
            onSuccess = {
                gameInfo = it
                NUIObd.readLocalManifest(applicationContext)
                NUIObd.fetchManifest(applicationContext, gameInfo.setupFileUrl, gameInfo.manifestName)
            },
            onFailure = {
                Result.failure(it)
            }
        )

        getServerManifestInfoResult.onSuccess { serverManifestInfo ->
            val manifestName = gameInfo.manifestName
            // Equal names mean the whole manifest was already confirmed against this server
            // version, so the file comparison is skipped.
            if (NUIObd.localManifest.manifestName != manifestName) {
                // 업데이트 대상 마니페스트와 로컬 마니페스트의 이름이 다르면 파일 비교를 합니다.
                val isResourceUpdateNeeded = NUIObd.isResourceUpdateNeeded(
                    serverManifestInfo.files,
                    NUIObd.localManifest.files
                )
                // 변경된 리소스가 있으면 업데이트가 필요합니다.
                if (isResourceUpdateNeeded) {
                    logAndNotify(NUIObd.ResourceStatus.UpdateNeeded, NUIObdErrorCode.Success.code)
                    return
                }
                // 업데이트 할 필요는 없지만... 서버 마니페스트가 최신버전이 된겁니다.
                NUIObd.localManifest.manifestName = manifestName
                NUIObd.localManifest.save(applicationContext)
            }
            // Groups the server does not list are skipped; with server subgroups {a} and groups
            // [a, b], only a is checked, and if its stored version equals manifestName the result
            // is Latest.
            for (group in groups) {
                if (group in serverManifestInfo.getSubGroupsKeys()) {
                    val localSubGroupVersion = NUIObd.localManifest.getSubGroupVersion(group)
                    // A group with no recorded version needs an update without any file
                    // comparison.
                    if (localSubGroupVersion == null) {
                        logAndNotify(NUIObd.ResourceStatus.UpdateNeeded, NUIObdErrorCode.Success.code)
                        return
                    }
                    // A subgroup's version holds the manifest name it was last confirmed against,
                    // as setSubGroupVersion below stores it.
                    if (manifestName != localSubGroupVersion) {
                        val isResourceUpdateNeeded = NUIObd
                            .isResourceUpdateNeeded(serverManifestInfo.subGroups?.get(group), NUIObd.localManifest.subGroups?.get(group))
                        // 변경된 리소스가 있으면 업데이트가 필요합니다.
                        if (isResourceUpdateNeeded) {
                            logAndNotify(NUIObd.ResourceStatus.UpdateNeeded, NUIObdErrorCode.Success.code)
                            return
                        }
                        // 업데이트 할 필요는 없지만... 서버 마니페스트가 최신버전이 된 겁니다.
                        NUIObd.localManifest.setSubGroupVersion(group, manifestName)
                        // Saving per group keeps earlier confirmations even if a later group
                        // returns early with UpdateNeeded.
                        NUIObd.localManifest.save(applicationContext)
                    }
                }
            }
            logAndNotify(NUIObd.ResourceStatus.Latest, NUIObdErrorCode.Success.code)
        }.onFailure {
            val error = it as NXPError
            // A null error text is reported as an empty string.
            logAndNotify(NUIObd.ResourceStatus.ERROR, error.errorCode, error.errorText ?: "")
        }
    }

    /**
     * Logs the result before calling onResult; success logs carry the status, local group versions
     * and game info, while other codes log only the error.
     */
    private fun logAndNotify(resourceStatus: NUIObd.ResourceStatus, errorCode: Int, errorText: String = "") {
        NUIObd.functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResourceVersion) {
            if (errorCode == NUIObdErrorCode.Success.code) {
                it.put("resource_status", resourceStatus.toString())
                it.put("local_resource_version", NUIObd.localManifest.convertSubGroupMapToList())
                it.put("game_info", gameInfo.toJsonObject())
            } else {
                it.put("error", NUIObdPlexLog.Error(errorCode, errorText).toJsonObject())
            }
        }
        onResult(resourceStatus.status, errorCode, errorText)
    }
}
