/*
 * Starts three coroutines in the receiver scope that collect download events from
 * NUIObdDownloadSharedFlow. Progress steps go to the notification and to the caller as JSON, and
 * finished resources go to the caller as pairs. For each final result, it cancels a notification,
 * writes success or failure logs, calls the matching callback and picks a localized message. That
 * message is posted as a local notification only on failure or when the app is in the background,
 * and never while the application is finishing.
 */
package com.callalin.platform.ui.obd

import android.app.NotificationManager
import android.content.Context
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.log.NUIObdNXLog
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.obd.model.NUIObdDownloadResult
import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each collector gets its own launch, so none of them waits for another's collect call to return.
 */
internal fun CoroutineScope.launchDownloadResource(
    onProgress: (text: String) -> Unit,
    applicationContext: Context,
    onDownloaded: (manifestName: String, version: String) -> Unit,
    errorCallbackWithPlexLog: (error: NUIError) -> Unit,
    onSuccess: (filesMap: Map<String, String>, version: String) -> Unit,
    gameInformation: NXPGetGameInformationResponse
) {
    launch {
        collectDownloadProgress(
            onProgress = onProgress,
            applicationContext = applicationContext
        )
    }

    launch {
        collectDownloaded(
            onDownloaded = onDownloaded
        )
    }

    launch {
        NUIObdDownloadSharedFlow.onResult.collect { result: NUIObdDownloadResult ->
            val filesMap = result.filesMap ?: emptyMap()
            val error = result.error
            // Foreground state is read once per result, so the success log and the later notify
            // decision see the same value.
            val isForegrounded = NXApplicationUtil.isRunningForeground(applicationContext)

            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                202020
            )

            // The text is the localized completion or failure message, chosen by whether the
            // result carries an error, and it is reused below as the notification message.
            val text = when (error) {
                null -> {
                    NUIObd.functionResultPlexLog(
                        plexLogFunction = NUIObdPlexLog.PlexLogFunction.DownloadResource
                    ) {
                        // The plex log takes its byte count from
                        // NUIObd.downloadInformation.totalBytes, while the NX log below reads the
                        // running counter downloadedBytes.
                        it.put("downloaded_bytes", NUIObd.downloadInformation.totalBytes)
                        it.put("download_duration", result.downloadDuration)
                        it.put("patch_duration", result.resourcePatchDuration)
                        it.put("resource_version", gameInformation.manifestName)
                    }

                    // The version passed on comes from the game information given at launch, not
                    // from the result.
                    onSuccess(filesMap, gameInformation.version)

                    NUIObdNXLog.sendDownloadCompleteLog(
                        applicationContext = applicationContext,
                        errorCode = NUIObdErrorCode.Success.code,
                        downloadedBytes = NUIObdDownloadSharedFlow.downloadedBytes.get(),
                        isAppForeground = isForegrounded
                    )

                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_download_complete)
                }

                else -> {
                    // On failure, only the error callback runs; onSuccess is not called for this
                    // result.
                    errorCallbackWithPlexLog(error)

                    NUIObdNXLog.sendDownloadFailureLog(
                        errorCode = error.code,
                        downloadedBytes = NUIObdDownloadSharedFlow.downloadedBytes.get()
                    )

                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_download_failure)
                }
            }

            // This returns from the lambda only, so this result gets no notification, but
            // collection goes on with the next result.
            if (NUIObd.isApplicationFinishing) {
                return@collect
            }

            // Notify only on failure or when the app is in the background
            if (error != null || !isForegrounded) {
                // The local push log and the notification use the same application name context
                // and message text.
                NUIObdNXLog.sendLocalPushLog(
                    title = NXApplicationUtil.getApplicationName(applicationContext),
                    message = text
                )

                NUIObd.notifyDownloadResult(
                    applicationContext = applicationContext,
                    result = text
                )
            }
        }
    }
}

/**
 * Shows each progress step in the notification and hands it to the caller as JSON.
 */
private suspend fun collectDownloadProgress(
    onProgress: (text: String) -> Unit,
    applicationContext: Context
) {
    NUIObdDownloadSharedFlow.onProgress.collect { information: NUIObdDownloadInformation ->
        NUIObd.notifyDownloadProgress(applicationContext, information)
        onProgress(information.toJsonString())
    }
}

/**
 * Hands each finished resource's name and path to the caller.
 */
private suspend fun collectDownloaded(
    onDownloaded: (manifestName: String, version: String) -> Unit
) {
    // The pair's first element is passed as manifestName and its second element, the path, as
    // version.
    NUIObdDownloadSharedFlow.onDownloaded.collect { (fileName, path) ->
        onDownloaded(fileName, path)
    }
}
