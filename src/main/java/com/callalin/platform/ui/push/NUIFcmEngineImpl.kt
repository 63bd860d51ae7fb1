/*
 * Forwards pushes as JSON to Unity and Unreal while the app is in the foreground. Otherwise, or
 * when sending fails, it falls back to the service's four-argument notifyNotification to post a
 * system notification. Remote messages also get a system notification when they are marked
 * foreground or forced.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.toJsonForEngine
import org.json.JSONObject

internal class NUIFcmEngineImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        ToyLog.d(Push.LOCAL_PUSH,"Received local notification on Engine onLocalPush")
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH,"Received local notification on foreground at Engine.")

            // The engine JSON for a local push gains isLocalPush=true so the engine can tell it
            // apart from remote pushes. The same string goes to both engines.
            val jsonObject = message.toJsonForEngine().apply{
                put("isLocalPush",true)
            }.toString()

            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", jsonObject)
            NUIUnreal.forwardNotification(jsonObject)
        } else {
            // In the background, a local push becomes a system notification flagged as non-remote.
            service.notifyNotification(context, message, bundle, false)
        }
    }

    /**
     * notification for Unity or Unreal Engine
     */
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.LOCAL_PUSH,"Notification : Engine notifyNotification")
        val isForce = message.isForce
        try {
            ToyLog.d(Push.LOCAL_PUSH,"Notify Engine sendMessage")
            // Send data to UnityPlayer as string
            val jsonObject = JSONObject(message.originalJson)
            // When extension is stored as a string, it is replaced by the parsed object. For
            // example, "extension":"{\"a\":1}" becomes "extension":{"a":1}. Invalid extension JSON
            // throws and lands in the Exception catch.
            if( jsonObject.has("extension") ) {
                val extension = jsonObject.optString("extension", "{}")
                jsonObject.remove("extension")
                jsonObject.put("extension", JSONObject(extension))
            }
            // originalJson is rewritten in place, so later readers of the message see the nested
            // form.
            message.originalJson = jsonObject.toString()

            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.originalJson)
            NUIUnreal.forwardNotification(message.toJsonForEngine().toString())

        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
            // Forced messages skip this fallback because the check below posts them anyway.
            if(!isForce){
                service.notifyNotification(context, message, extra, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            if(!isForce){
                service.notifyNotification(context, message, extra, true)
            }
        }

        // This check runs whether or not forwarding succeeded. Matching messages reach both the
        // engine and the notification tray.
        if (message.isForeground == "1" || isForce) {
            service.notifyNotification(context, message, extra, true)
        }
    }
}
