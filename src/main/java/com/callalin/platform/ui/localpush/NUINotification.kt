/*
 * Handles a delivered local push and sends local-push commands to NUILocalPushService. onReceive
 * reads an int "id" from the intent extras, loads the stored NUINotificationData under that id,
 * saves a confirmed copy, and passes it to sendReceiveClass. sendReceiveClass flattens the entry
 * into a string Bundle, logs it through NXPPush.sendPushLog, then hands it to the receiver class
 * whose name initLocalPush saved through GNPersistent. The dispatch, dispatchList and cancel
 * methods only build Intents with a command constant plus their payload and start the service with
 * them.
 */
package com.callalin.platform.ui.localpush

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotification {
    fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        // When extras exist but lack "id", nothing is delivered and only a debug line is written.
        if (bundle != null && !bundle.containsKey("id")) {
            ToyLog.d(Push.PUSH, "containsKey \"id\" not found.")
            return
        }
        // The int id becomes the storage key as text: an extra id of 7 looks up the key "7".
        val notificationData = GNPersistent.get(context, "${bundle?.getInt("id")}")
        val npsn = bundle?.getString("npsn")

        ToyLog.d(
            Push.PUSH,
            "NotificationData found ${notificationData?.message}"
        )
        if (notificationData == null) return

        // The stored entry is rewritten with confirmedNotification set to true, so it counts as
        // confirmed once received. With no stored entry, nothing is saved or delivered.
        val safeNotificationData = NUINotificationData(
            notificationData?.notificationID ?: 0,
            notificationData?.title,
            notificationData?.message,
            notificationData?.meta,
            notificationData?.time,
            true
        )
        GNPersistent.save(context, safeNotificationData)

        // Receivers get the stored entry with its confirmed flag set.
        notificationData.let {
            sendReceiveClass(context, safeNotificationData, npsn)
        }
    }

    /**
     * Every value goes into the Bundle as a String, including the numeric id ("7") and the
     * local-push flag ("true"), so receivers must read them with getString.
     */
    private fun sendReceiveClass(
        context: Context,
        notificationData: NUINotificationData,
        npsn: String?
    ) {
        val bundle = Bundle()
        bundle.putString(NUINotificationMessage.KEY_TITLE, notificationData.title)
        bundle.putString(NUINotificationMessage.KEY_MESSAGE, notificationData.message)
        bundle.putString(NUINotificationMessage.KEY_META, notificationData.meta)
        bundle.putString(NUINotificationMessage.KEY_NOTIFICATION_ID, notificationData.notificationID.toString())
        bundle.putString(NUINotificationMessage.KEY_IS_LOCAL_PUSH, "true")
        bundle.putString("npsn", npsn)

        //로컬푸시 로그
        localPushReceivedLog(bundle)
        try {
            // The receiver name comes from what initLocalPush last saved. Any failure while
            // resolving or calling the receiver is caught and only printed, so delivery then does
            // not happen and onReceive still returns normally.
            var receiveClassName = GNPersistent.loadReceiveClassName(context)

            // An exact match on this class name skips reflection and calls
            // NUIBaseFcmMessagingServiceImpl directly, also passing a NUINotificationMessage built
            // from the same Bundle.
            if(receiveClassName == "kr.co.callalin.npaccount.push.NPFcmMessagingService") {
                NUIBaseFcmMessagingServiceImpl().onLocalPush(context, bundle, NUINotificationMessage.from(context, bundle))
            } else {
                // Any other receiver is created by reflection and must expose onLocalPush(Context, Bundle)
                val clazz = Class.forName(receiveClassName)
                clazz.getMethod("onLocalPush",
                        Context::class.java, Bundle::class.java)
                        .invoke(clazz.getDeclaredConstructor().newInstance(), context, bundle)
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called before a notification is received, because sendReceiveClass chooses its
     * receiver from the name stored here.
     */
    fun initLocalPush(context: Context, receiveClassName: String) {
        GNPersistent.saveReceiveClassName(context, receiveClassName)
    }

    @Deprecated("")
    fun removeAllNotificationBarData(context: Context) {
        val service = Context.NOTIFICATION_SERVICE
        val notificationManager =
            context.getSystemService(service) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * The list is serialized to a JSON array. If serialization returns null, the text "{}" is sent
     * instead.
     */
    fun dispatch(context: Context, dataList: List<NUINotificationData>) {
        dispatchList(context, NXPJsonUtil.toJsonString(dataList)?: "{}")
    }

    @JvmOverloads
    fun dispatchList(context: Context, notificationDataListString: String, base64Encoded: Boolean = false) {
        context.startService(Intent(context, NUILocalPushService::class.java).run {
            putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.DISPATCH_LIST_COMMAND)
            putExtra(NUILocalPushService.KEY_NOTIFICATION_DATA_LIST, notificationDataListString)
            putExtra(NUILocalPushService.KEY_NOTIFICATION_BASE64_ENCODED, base64Encoded)
        })
    }

    /**
     * Serializes the object to JSON and reuses the string overload with base64Encoded left false.
     */
    fun dispatch(context: Context, data: NUINotificationData) {
        dispatch(context, NXPJsonUtil.toJsonString(data)?: "{}")
    }

    @JvmOverloads
    fun dispatch(context: Context, notificationDataString: String, base64Encoded: Boolean = false) {
        context.startService(Intent(context, NUILocalPushService::class.java).run {
            putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.DISPATCH_COMMAND)
            putExtra(NUILocalPushService.KEY_NOTIFICATION_DATA, notificationDataString)
            putExtra(NUILocalPushService.KEY_NOTIFICATION_BASE64_ENCODED, base64Encoded)
        })
    }

    /**
     * Uses the list-cancel command with an IntArray extra, while the single-id overload below uses
     * a separate command with an Int extra.
     */
    fun cancel(context: Context, notificationIDs: IntArray) {
        context.startService(Intent(context, NUILocalPushService::class.java).run {
            putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.CANCEL_LIST_COMMAND)
            putExtra(NUILocalPushService.KEY_NOTIFICATION_IDS, notificationIDs)
        })
    }

    fun cancel(context: Context, notificationID: Int) {
        context.startService(Intent(context, NUILocalPushService::class.java).run {
            putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.CANCEL_COMMAND)
            putExtra(NUILocalPushService.KEY_NOTIFICATION_ID, notificationID)
        })
    }

    /**
     * Sends only the command, with no ids.
     */
    fun cancelAll(context: Context) {
        context.startService(Intent(context, NUILocalPushService::class.java)
            .putExtra(NUILocalPushService.KEY_COMMAND, NUILocalPushService.CANCEL_ALL_COMMAND))
    }

    /**
     * Builds the log fields from the Bundle made by sendReceiveClass. "meta" and "subject" are
     * added only when non-empty, while "body" is always present, possibly as "". A missing npsn is
     * logged as "0".
     */
    private fun localPushReceivedLog(pushMessage: Bundle){
        val logValues = mutableMapOf<String, Any>()
        logValues.put("pushlogtype", "0")
        val toyServiceId = NXPApplicationConfigManager.getInstance().serviceId
        logValues.put("toyserviceid", toyServiceId)
        // A missing id would log the Int 0. Otherwise the id stays the String put in by
        // sendReceiveClass.
        val notiId = pushMessage.getString(NUINotificationMessage.KEY_NOTIFICATION_ID) ?: 0
        logValues.put("pushid", notiId)
        var meta = pushMessage.getString(NUINotificationMessage.KEY_META) ?: ""
        if(meta.isNotEmpty()) logValues.put("meta", meta)
        val title = pushMessage.getString(NUINotificationMessage.KEY_TITLE) ?: ""
        if(title.isNotEmpty()) logValues.put("subject", title)
        val body = pushMessage.getString(NUINotificationMessage.KEY_MESSAGE) ?: ""
        logValues.put("body", body)
        logValues.put("localpushflag", "1")
        logValues.put("pushsourcetype", "toy")
        val npSn = pushMessage.getString("npsn") ?: "0"
        NXPPush.sendPushLog(logValues, npSn)
    }

}
