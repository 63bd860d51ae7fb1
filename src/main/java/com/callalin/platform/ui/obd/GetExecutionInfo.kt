/*
 * Fetches game information for the applicationId, environment and web token stored in NUIObd. It
 * reports the result through the listener as code, message and execution info: the Success code
 * with executionInfo, or the error's code and text with empty execution info.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError

internal suspend fun executeGameInformationRequest(
    applicationContext: Context,
    listener: (code: Int, message: String, executionInfo: String) -> Unit
) {
    ToyLog.dd("${NUIObd.applicationId} execution information request.")

    NUIObd.getGameInformation(
        applicationContext,
        NUIObd.applicationId,
        NUIObd.environment,
        NUIObd.webToken
    ).onSuccess { data ->
        listener(NUIObdErrorCode.Success.code, "", data.executionInfo)
    }.onFailure { throwable ->
        val error = throwable as NXPError
        // A null error text is sent as an empty string.
        listener(error.errorCode, error.errorText.orEmpty(), "")
    }
}
