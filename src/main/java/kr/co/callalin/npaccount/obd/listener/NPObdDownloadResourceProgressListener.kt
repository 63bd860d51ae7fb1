/*
 * Single-method callback that receives each NPObdDownloadResourceProgress passed to onProgress.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceProgress

interface NPObdDownloadResourceProgressListener {
    fun onProgress(progress: NPObdDownloadResourceProgress)
}
