/*
 * Wraps one NPObdDownloadInformation value as a resource download progress result.
 */
package kr.co.callalin.npaccount.obd.result.model

data class NPObdDownloadResourceProgress(
    val downloadInformation: NPObdDownloadInformation,
)
