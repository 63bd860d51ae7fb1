/*
 * Builds OBD patcher telemetry payloads for push, download start, download failure and download
 * completion as key-value maps, and sends them either as JSON through NXPNXLog or as an analytics
 * event through NUIEventKeys. sendDownloadStartLog stores a start timestamp in object state, and
 * the failure and completion calls read it to compute download speed, so start should be logged
 * first. If start was never logged, elapsed time is counted from 0. Timestamps are formatted in
 * UTC by convertTimeToFormatString.
 */
package com.callalin.platform.ui.obd.log

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.round as rint

/**
 * OBD NXLog 전송 클래스
 */
@ExcludeFromDocs
internal object NUIObdNXLog {
    private const val TOY_PUSH_LOG = "TOY_PushLog"
    private const val TOY_DOWNLOAD_START = "TOY_DownloadStart"
    private const val TOY_DOWNLOAD_FAILED = "TOY_DownloadFailed"
    private const val TOY_DOWNLOAD_COMPLETE = "TOY_DownloadComplete"
    private const val EVENT_KEYS_DOWNLOAD_COMPLETE = "DownloadComplete"

    /**
     * Written only by sendDownloadStartLog and read by getDownloadSpeed; being a field of a
     * singleton, each new start overwrites the previous one.
     */
    private var downloadStartTime = 0L

    fun sendLocalPushLog(title: String, message: String) {
        val localPushData = mapOf(
            "pushlogtype" to "0",
            "ostype" to "1",
            "localpushflag" to "1",
            "pushsourcetype" to "obd",
            "subject" to title,
            "body" to message
        )

        // Fixed flags mark this as a local push from the obd source; the title and message go out
        // as subject and body.
        NXPNXLog.sendNXLog(TOY_PUSH_LOG, NXPJsonUtil.toJsonString(localPushData))
    }

    fun sendDownloadStartLog(
        downloadSize: Long,
        downloadCount: Int,
        freeSpace: Long,
        downloadGroup: Set<String>
    ) {
        // Captured here so later failure and completion logs can measure elapsed time from this
        // moment.
        downloadStartTime = System.currentTimeMillis()

        val downloadStartData = mapOf(
            "downloadstarttime" to convertTimeToFormatString(
                downloadStartTime,
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            ),
            "downloadsize" to downloadSize,
            "downloadcount" to downloadCount,
            "freespace" to freeSpace,
            "downloadgroup" to downloadGroup,
            "patchertype" to "obd",
        )

        NXPNXLog.sendNXLog(TOY_DOWNLOAD_START, NXPJsonUtil.toJsonString(downloadStartData))
    }

    fun sendDownloadFailureLog(errorCode: Int, downloadedBytes: Long) {
        // Bytes per millisecond since the last logged start.
        val downloadSpeed = getDownloadSpeed(downloadedBytes)

        // Speed is rounded to two decimals: 1.23456 becomes 123.456, rounds to 123.0, then divides
        // to 1.23.
        val downloadFailureData = mapOf(
            "time" to convertTimeToFormatString(
                System.currentTimeMillis(),
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            ),
            "errorcode" to errorCode,
            "downloadspeed" to (rint(downloadSpeed * 100) / 100),
            "patchertype" to "obd"
        )

        NXPNXLog.sendNXLog(
            TOY_DOWNLOAD_FAILED,
            NXPJsonUtil.toJsonString(downloadFailureData)
        )
    }

    fun sendDownloadCompleteLog(
        applicationContext: Context,
        errorCode: Int,
        downloadedBytes: Long,
        isAppForeground: Boolean
    ) {
        val downloadSpeed = getDownloadSpeed(downloadedBytes)

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        // When in the background, an extra NXLog records when the push was sent; the analytics
        // event below is tracked in both cases.
        if (!isAppForeground) {
            val downloadCompleteTempData: Map<String, Any?> = mapOf(
                "pushsendingtime" to convertTimeToFormatString(
                    System.currentTimeMillis(),
                    simpleDateFormat
                ),
                "patchertype" to "obd"
            )
            NXPNXLog.sendNXLog(
                TOY_DOWNLOAD_COMPLETE,
                NXPJsonUtil.toJsonString(downloadCompleteTempData)
            )
        }

        // A null formatted time becomes an empty string here, while the other payloads pass null
        // through.
        val downloadCompleteData: Map<String, Any?> = mapOf(
            "downloadfinishtime" to (convertTimeToFormatString(
                System.currentTimeMillis(),
                simpleDateFormat
            ) ?: ""),
            "errorcode" to errorCode,
            "downloadspeed" to (rint(downloadSpeed * 100) / 100),
            "patchertype" to "obd"
        )
        // Completion goes to analytics event tracking rather than NXLog.
        NUIEventKeys.trackingEvent(
            applicationContext,
            EVENT_KEYS_DOWNLOAD_COMPLETE,
            downloadCompleteData
        )
    }

    fun convertTimeToFormatString(
        time: Long,
        dateFormat: SimpleDateFormat
    ): String? {
        // On IllegalArgumentException the error is logged and null is returned.
        try {
            // Sets the caller's formatter to UTC, changing it in place, so the output matches the
            // literal Z suffix in the patterns used here.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(Date(time))
        } catch (e: IllegalArgumentException) {
            ToyLog.e(OBD.OBD, e.toString())
        }

        return null
    }

    private fun getDownloadSpeed(downloadedBytes: Long): Double {
        // Example: 5,000,000 bytes over 2,000 ms gives 2500.0 bytes per millisecond.
        val downloadTime = System.currentTimeMillis() - downloadStartTime
        // Avoids dividing by zero when called in the same millisecond as the start.
        return if (downloadTime != 0L) {
            downloadedBytes.toDouble() / downloadTime.toDouble()
        } else {
            0.0
        }
    }
}
