/*
 * Module-internal callback that receives DownloadJobResult values, success or failure, through
 * onProgress.
 */
package com.callalin.platform.ui.obd.worker

internal interface DownloadJobListener {
    fun onProgress(result: DownloadJobResult)
}
