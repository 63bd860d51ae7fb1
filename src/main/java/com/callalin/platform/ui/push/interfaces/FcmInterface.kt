/*
 * Both methods get the already parsed message alongside a Bundle, so an implementation reads
 * fields from the message and extras from the bundle.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Delivery path of a received push: native apps post notifications, engine apps also hand the
 * payload to the engine.
 */
internal interface FcmInterface {
    fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage)

    fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle)
}
