/*
 * Handles pushes for apps without a game engine. A local push is shown as a system notification
 * only in the background and is just logged in the foreground.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUIFcmNativeImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH,"Received local notification on foreground.")
        } else {
            service.notifyNotification(context, message, bundle, false)
        }
    }

    /**
     * Left empty, so a notify call on a non-engine app shows nothing.
     */
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {}
}
