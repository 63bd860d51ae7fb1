/*
 * Checks that the locally stored resources for the requested groups match a freshly fetched
 * manifest, reporting progress for each item and one final code with a message. invoke needs
 * NUIObd.gameInformation to be set already; otherwise it reports Uninitialized. validateResource
 * reads the local manifest, fetches the remote one and walks the items through
 * localManifest.restoreManifest. A missing or mismatched item downgrades its group to UpdateNeeded
 * and sets ValidateResourceFailed, and groups that stay Latest get the game's manifest name
 * recorded before the manifest is saved. Every result passes through a wrapper that writes to the
 * plex log before calling onResult.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * onResult receives (code, message), and onProgress is called as (count, index) in that order.
 */
internal class NUIObdValidateResource(
    private val onResult: (Int, String) -> Unit,
    private val applicationContext: Context,
    private val groups: Array<String>,
    private val onProgress: (Int, Int) -> Unit,
) {
    suspend operator fun invoke() {
        // Every result is reported to the plex log before it is handed to the caller
        val onResultWithLog: (Int, String) -> Unit = { resultStatus, message ->
            NUIObd.functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.ValidateResource) {
                // Only a non-Success result attaches an error object, so a Success entry is logged
                // without an error field.
                if (resultStatus != NUIObdErrorCode.Success.code) {
                    it.put(
                        "error",
                        NUIObdPlexLog.Error(resultStatus, message).toJsonObject()
                    )
                }
            }
            onResult(resultStatus, message)
        }
        // Captured once into a local so the non-null value is used for the rest of the run.
        val inGameInformation = NUIObd.gameInformation
        if (inGameInformation == null) {
            ToyLog.e(OBD.OBD, "Game information has not been initialized.")
            val localizedString = NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_common_api_integration_error)
            onResultWithLog(NUIObdErrorCode.Uninitialized.code, localizedString)
            return
        }
        validateResource(
            applicationContext,
            groups,
            onProgress,
            inGameInformation,
            onResultWithLog
        )
    }

    private suspend fun validateResource(
        context: Context,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit,
        gameInformation: NXPGetGameInformationResponse,
        onResultWithLog: (Int, String) -> Unit,
    ) {
        // Runs before the fetch, because restoreManifest and save below work on
        // NUIObd.localManifest.
        NUIObd.readLocalManifest(context)
        NUIObd.fetchManifest(
            context,
            gameInformation.setupFileUrl,
            gameInformation.manifestName
        ).onSuccess { manifestInfo ->
            val resourcePath = NUIObdFile.getSystemPath(context, NUIObdFile.Companion.Path.RESOURCE)
            val defaultGroupName = "default"
            var errorCode: Int = NUIObdErrorCode.Success.code
            var resultMessage = ""
            // Every requested group starts as Latest, keeping only names the fetched manifest
            // lists as sub-groups: requested [a, x] with sub-groups {a, b} gives {a: Latest}, and
            // default is then always added.
            val updateGroups = groups.associateWith {
                NUIObd.ResourceStatus.Latest
            }.filter { (key, _) ->
                manifestInfo.getSubGroupsKeys().contains(key)
            }.toMutableMap()
            updateGroups[defaultGroupName] = NUIObd.ResourceStatus.Latest

            ToyLog.dd("Validate group set : ${groups.contentToString()}")
            NUIObd.localManifest.restoreManifest(
                context,
                manifestInfo,
                groups,
                { index, count, item, isValid, groupName ->
                    val status = if (isValid.not()) {
                        ToyLog.dd("Resource does not exist locally : ${item.base64DecodeStr()}($item)")
                        // errorCode and resultMessage are overwritten by each failing item, so the
                        // final result is ValidateResourceFailed if any item failed, otherwise
                        // Success with an empty message.
                        errorCode = NUIObdErrorCode.ValidateResourceFailed.code
                        resultMessage = NUILocaleManager.localizedContext(context)
                            .getString(R.string.npres_integrity_check_corrupted_file_detected)
                        NUIObd.ResourceStatus.UpdateNeeded
                    } else {
                        val compareFile = manifestInfo.getFileEntry(groupName, item)
                        val localFile = NUIObd.localManifest.getFileEntry(groupName, item)
                        // Compares only the objects fields; if both entries are missing, null
                        // equals null and the item counts as Latest.
                        if (compareFile?.objects == localFile?.objects) {
                            NUIObd.ResourceStatus.Latest
                        } else {
                            ToyLog.dd("Validation status is corrupted : ${item.base64DecodeStr()}($item)")
                            // The mismatched file is deleted from the resource path and its entry
                            // is dropped from the local manifest, which is saved in the final
                            // block.
                            NUIObdFile(resourcePath, item.base64DecodeStr()).deleteSafely()
                            NUIObd.localManifest.deleteFileEntry(item)
                            errorCode = NUIObdErrorCode.ValidateResourceFailed.code
                            resultMessage = NUILocaleManager.localizedContext(context)
                                .getString(R.string.npres_integrity_check_corrupted_file_detected)
                            NUIObd.ResourceStatus.UpdateNeeded
                        }
                    }
                    // A group is only ever moved to UpdateNeeded, never back, so one bad item
                    // marks its whole group; an empty group name is counted under default.
                    if (status != NUIObd.ResourceStatus.Latest) {
                        updateGroups[groupName.takeIf { it.isNotEmpty() } ?: defaultGroupName] = status
                    }
                    onProgress(count, index)
                }
            ) {
                // Only groups with no failing item get their version set to the game's manifest
                // name: default through manifestName, the others through setSubGroupVersion.
                updateGroups.filter {
                    it.value == NUIObd.ResourceStatus.Latest
                }.forEach {
                    if (it.key == defaultGroupName) {
                        NUIObd.localManifest.manifestName = gameInformation.manifestName
                    } else {
                        NUIObd.localManifest.setSubGroupVersion(it.key, gameInformation.manifestName)
                    }
                }
                // The save comes before the result is reported, so the deletions and version
                // changes are kept even when validation fails.
                NUIObd.localManifest.save(context)
                onResultWithLog(errorCode, resultMessage)
            }
        }.onFailure {
            // The fetch failure is turned into a UI error, and that error's code and message are
            // reported instead.
            val standardError = (it as NXPError).toUIError()
            onResultWithLog(standardError.code, standardError.message)
        }
    }
}
