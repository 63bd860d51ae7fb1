/*
 * Holds the bodies of the on-demand resource calls, each suspending on the coroutine its public
 * call started. A body only passes the caller's context, groups and callbacks on to a worker. The
 * worker is either a top-level function or an object built with those arguments and run at once,
 * by invoking it or calling its run(). The two non-suspending functions instead return callback
 * objects typed as plain function values, so a caller can pass them wherever a lambda is expected.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope

/**
 * The bodies of the NUIObd APIs, each run on the coroutine the API launched.
 */
internal object NUIObdInternalQueue {
    suspend fun initializeBody(
        applicationContext: Context,
        applicationId: String,
        listener: (Int, String, String) -> Unit
    ) = initializeObd(applicationContext, applicationId, listener)

    suspend fun checkResourceVersionBody(
        groups: Array<String>,
        applicationContext: Context,
        onResult: (Int, Int, String) -> Unit
    ) = NUIObdResourceVersionChecker(groups, applicationContext, onResult).run()

    /**
     * NUIObdCheckResource is invoked through its invoke operator right after construction, so
     * every check gets a fresh instance that nothing here keeps.
     */
    suspend fun checkResourceBody(
        groups: Array<String>,
        applicationContext: Context,
        onResult: (Int, String, Int, String) -> Unit,
        onProgress: (Int, Int) -> Unit
    ) = NUIObdCheckResource(groups, applicationContext, onResult, onProgress)()

    /**
     * The map is mutable, so the returned callback may update the caller's group statuses in
     * place.
     */
    fun checkResourceOnProgress(
        applicationContext: Context,
        groupResourceStatus: MutableMap<String, NUIObd.ResourceStatus>,
        onProgress: (Int, Int) -> Unit
    ): (Int, Int, String, Boolean, String) -> Unit =
        NUIObdResourceProgressCallback(applicationContext, groupResourceStatus, onProgress)

    /**
     * A continuation can be resumed only once, so the returned callback has to finish the
     * suspended check a single time, with a ResourceStatus or a failure.
     */
    fun checkResourceOnComplete(
        localFileList: List<String>,
        groupResourceStatus: MutableMap<String, NUIObd.ResourceStatus>,
        applicationContext: Context,
        groups: Array<String>,
        continuation: CancellableContinuation<Result<NUIObd.ResourceStatus>>,
        liveManifest: NUIObdManifestInfo,
        liveManifestName: String
    ): () -> Unit = NUIObdResourceCompleteCallback(
        localFileList, groupResourceStatus, applicationContext, groups, continuation, liveManifest, liveManifestName
    )

    suspend fun downloadResourceBody(
        onProgress: (String) -> Unit,
        applicationContext: Context,
        onDownloaded: (String, String) -> Unit,
        onError: (NUIError) -> Unit,
        onSuccess: (Map<String, String>, String) -> Unit,
        gameInformation: NXPGetGameInformationResponse
    ) = coroutineScope {
        // coroutineScope keeps this call suspended until every coroutine started inside the block
        // has ended; a failure in one of them cancels the rest and is rethrown here.
        launchDownloadResource(onProgress, applicationContext, onDownloaded, onError, onSuccess, gameInformation)
    }

    suspend fun validateResourceBody(
        onResult: (Int, String) -> Unit,
        applicationContext: Context,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit
    ) = NUIObdValidateResource(onResult, applicationContext, groups, onProgress)()

    suspend fun getExecutionInfoBody(
        applicationContext: Context,
        listener: (Int, String, String) -> Unit
    ) = executeGameInformationRequest(applicationContext, listener)
}
