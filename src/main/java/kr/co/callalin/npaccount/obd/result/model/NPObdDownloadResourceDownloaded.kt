/*
 * Pairs the name of a downloaded resource file with its path.
 */
package kr.co.callalin.npaccount.obd.result.model

data class NPObdDownloadResourceDownloaded(
    val fileName: String,
    val filePath: String,
)
