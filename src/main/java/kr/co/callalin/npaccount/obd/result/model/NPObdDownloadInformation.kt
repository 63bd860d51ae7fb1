/*
 * Byte and file counters for a download; each defaults to zero, so NPObdDownloadInformation()
 * gives an all-zero value.
 */
package kr.co.callalin.npaccount.obd.result.model

data class NPObdDownloadInformation(
    val downloadedBytes: Long = 0,
    val totalBytes: Long = 0,
    val downloadedFileCount: Int = 0,
    val totalFileCount: Int = 0,
)
