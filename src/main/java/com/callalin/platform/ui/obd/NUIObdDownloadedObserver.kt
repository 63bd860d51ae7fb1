/*
 * Forwards each group name and downloaded-entries pair emitted by the shared download flow to the
 * supplied callback while collecting.
 */
package com.callalin.platform.ui.obd

import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow

internal class NUIObdDownloadedObserver(
    private val onDownloaded: (String, String) -> Unit
) {
    suspend fun observe() {
        NUIObdDownloadSharedFlow.onDownloaded.collect { (groupName, downloadedEntries) ->
            onDownloaded(groupName, downloadedEntries)
        }
    }
}
