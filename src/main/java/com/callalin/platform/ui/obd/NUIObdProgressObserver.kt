/*
 * Relays download progress from the shared flow as JSON to the callback and into NUIObd's progress
 * notification.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow
import kotlinx.coroutines.flow.collectLatest

internal class NUIObdProgressObserver(
    private val onProgress: (String) -> Unit,
    private val applicationContext: Context
) {
    suspend fun observe() {
        // With collectLatest, a newer progress value cancels unfinished handling of the previous
        // one.
        NUIObdDownloadSharedFlow.onProgress.collectLatest { progressInformation ->
            onProgress(progressInformation.toJsonString())
            NUIObd.notifyDownloadProgress(applicationContext, progressInformation)
        }
    }
}
