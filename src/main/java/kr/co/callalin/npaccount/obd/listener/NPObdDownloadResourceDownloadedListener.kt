/*
 * Single-method callback that delivers an NPObdDownloadResourceDownloaded value through its one
 * method, onDownloaded.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceDownloaded

interface NPObdDownloadResourceDownloadedListener {
    fun onDownloaded(downloaded: NPObdDownloadResourceDownloaded)
}
