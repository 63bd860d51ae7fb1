/*
 * hasCache is asked with the same push token and npToken pair that registerPush takes, and both
 * tokens may differ per call. Receive events come with a parsed message and activity info, click
 * events with the raw Bundle.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Token registration and the receive/click reports sent to the push server.
 */
interface NUIPushService {
    fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((NUIError) -> Unit)?)

    fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo)

    fun handlePushClickEvent(context: Context, bundle: Bundle)

    fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean
}
