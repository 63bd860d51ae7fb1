/*
 * Resets the NUIObd properties, cancels the named worker, then fetches game information for the
 * given application id. On success, it stores the id and the data in NUIObd before reporting.
 * Every outcome goes through loggingListener, which first writes a plex log and then forwards the
 * same arguments to the caller.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.toJsonObject
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

internal suspend fun initializeObd(
    applicationContext: Context,
    applicationId: String,
    listener: (code: Int, message: String, detailMessage: String) -> Unit
) {
    NUIObd.initializeProperty()

    // The wrapper logs the game information on success and the code and message on failure, then
    // calls the caller's listener unchanged.
    val loggingListener: (code: Int, message: String, detailMessage: String) -> Unit = { code, message, detailMessage ->
        NUIObd.functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.InitializeObd, applicationId) { jsonObject ->
            if (code == NUIObdErrorCode.Success.code) {
                // This reads NUIObd.gameInformation at log time, so the success path must assign
                // it before calling loggingListener.
                jsonObject.put(
                    "game_info",
                    NUIObd.gameInformation?.toJsonObject()
                )
            } else {
                jsonObject.put("error", NUIObdPlexLog.Error(code, message).toJsonObject())
            }
        }

        listener(code, message, detailMessage)
    }

    // The worker is cancelled by its name before the request goes out.
    NUIObd.workerCancel(applicationContext, "GSWifiConnectNotifyWorker")

    ToyLog.dd("[Initialize] Request $applicationId game information.")
    NUIObd.getGameInformation(
        applicationContext,
        applicationId,
        NUIObd.environment,
        NUIObd.webToken
    ).onSuccess { data ->
        NUIObd.applicationId = applicationId
        // Both assignments happen only on success and before loggingListener, so the log records
        // the new game information.
        NUIObd.gameInformation = data
        loggingListener(NUIObdErrorCode.Success.code, "", "")
    }.onFailure { throwable ->
        val error = throwable as NXPError
        // Null error text or detail becomes an empty string.
        loggingListener(error.errorCode, error.errorText.orEmpty(), error.errorDetail.orEmpty())
    }
}
