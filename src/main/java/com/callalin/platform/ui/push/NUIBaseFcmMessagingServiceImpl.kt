/*
 * Receives FCM tokens and messages and turns a message's data into a NUINotificationMessage. It
 * then defers it, hands it to a game-engine delegate, or builds and posts a system notification.
 * onMessageReceived copies the data into a Bundle. Messages with the sender key go through the
 * five-argument notifyNotification, which reports the receipt and then picks a path by foreground
 * state and NXPEngine.isEngine. Messages without that key go to notifyOtherNotification. Both
 * delegates, NUIFcmEngineImpl and NUIFcmNativeImpl, call back into the four-argument overload, the
 * only place a notification is built and posted.
 */
package com.callalin.platform.ui.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.callalin.platform.ui.push.model.NUIPushInfo
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NUIBaseFcmMessagingServiceImpl : FcmInterface {
    companion object {
        /**
         * Shared by every instance. Each onMessageReceived call overwrites it, with null when no
         * custom intent is passed.
         */
        var customPushIntent: Intent? = null
    }

    /**
     * A data payload without this key is not parsed as a NUINotificationMessage and goes to
     * notifyOtherNotification instead.
     */
    private val KEY_SENDER = "senderNPSN"

    /**
     * Chosen once on first use from NXPEngine.isEngine; both delegates hold this instance so
     * they can call back into notifyNotification.
     */
    private val fcmInterface: FcmInterface by lazy {
        if (NXPEngine.isEngine) {
            NUIFcmEngineImpl(this)
        } else {
            NUIFcmNativeImpl(this)
        }
    }

    /**
     * The token is stored locally before it is registered with NUIPush, so the stored copy exists
     * even if registration fails later.
     */
    fun onNewToken(context: Context, token: String) {
        ToyLog.dd("Notification.onNewToken, token:$token")
        NUIFcmUtil().storeRegistrationToken(context, token)

        // Register new token
        NUIPush.getInstance().registerPush(context, token, null)
    }

    @Suppress("DEPRECATION")
    @JvmOverloads
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage, customIntent: Intent? = null) {
        ToyLog.dd("onMessageReceived: $remoteMessage")

        // The extras class loader is set only when the intent names an explicit component. That
        // lets parcelled extras of the app's own classes be unmarshalled.
        customPushIntent = customIntent?.let{ intent ->
            intent.apply {
                if (component != null) {
                    intent.setExtrasClassLoader(context.classLoader)
                }
            }
        }

        val remoteMessageBundle = Bundle()
        val messageData = remoteMessage.data

        // Every data entry becomes a string extra. Because the source is a map, keys cannot
        // repeat.
        for (entry in messageData) {
            remoteMessageBundle.putString(entry.key, entry.value)
        }

        val messageId: String? = remoteMessage.messageId
        // The id is added only when it is present and non-empty, so an empty id never reaches the
        // bundle.
        if (messageId != null && messageId.isNotEmpty()) {
            remoteMessageBundle.putString("google.message_id", messageId)
        }

        if (!remoteMessageBundle.isEmpty && remoteMessageBundle.containsKey(KEY_SENDER)) {
            val message: NUINotificationMessage = NUINotificationMessage.from(context, remoteMessageBundle)
            val originalJsonString = NXPJsonUtil.toJsonString(messageData)
            // A null conversion result falls back to "{}", so originalJson always holds parseable
            // JSON for the engine path.
            message.originalJson = originalJsonString ?: "{}"

            // A push is deferred only when both conditions hold. If saveRemotePush returns false,
            // the code falls through and shows the push immediately.
            if (message.useActivity == "1" && NUIUserActivityDetection().isPushDelay(context)) {
                val result = saveRemotePush(context, message, remoteMessageBundle)
                if (result) {
                    return
                }
            }

            // A default NUIActivityDetectionLogInfo marks this push as shown without
            // activity-detection delay.
            notifyNotification(
                context,
                message,
                remoteMessageBundle,
                NUIActivityDetectionLogInfo(),
                isRemotePush = true
            )
        } else {
            ToyLog.d(Push.PUSH,"Message bundle is empty")
            notifyOtherNotification(context, remoteMessageBundle, messageData)
        }
    }

    /**
     * Notification by engine (Unity or ...)
     */
    fun notify(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.PUSH,"Call Engine notifyNotification")
        // This goes straight to the delegate. It skips onPushReceive and the foreground check that
        // the five-argument overload performs.
        fcmInterface.notifyNotification(context, msg, extra)
    }

    /**
     * Proceed with the Notification creation process
     * Check and proceed with the process by checking whether it is foreground.
     */
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle,
        activityDetectionInfo: NUIActivityDetectionLogInfo,
        isRemotePush: Boolean
    ) {
        
        // The receipt is reported before any foreground check, so it is reported even when no
        // notification ends up shown.
        NUIPush.getInstance().onPushReceive(context, message, activityDetectionInfo)

        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.PUSH,"Received message on foreground.")

            if (NXPEngine.isEngine) {
                ToyLog.d(Push.PUSH, "Engine received notification. message is $bundle")
                // For engine apps in the foreground, the engine delegate decides whether a system
                // notification is also posted.
                fcmInterface.notifyNotification(context, message, bundle)
            } else {
                ToyLog.d(Push.PUSH,"Native App received notification.")
                // Check the foreground parameter
                if (message.isForeground == "1" || message.isForce) {
                    notifyNotification(context, message, bundle, isRemotePush)
                }
            }
        } else {
            // background
            ToyLog.d(Push.PUSH,"Received notification on Background. " +
                    "messageData length : ${bundle.keySet().size}, messageData : $bundle")
            notifyNotification(context, message, bundle, isRemotePush)
        }
    }

    /**
     * build notification with passed information
     * Create Notification Builder
     */
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle,
        isRemotePush: Boolean
    ){
            // Each call launches a new IO coroutine and does not wait for it, so building and
            // posting happen off the caller's thread.
            CoroutineScope(Dispatchers.IO).launch {
                val notificationBuilder = NUINotificationBuilder(context)

                // Banner messages get their own group, for example group "event" becomes
                // "event.banner". A null styleInfo counts as not Banner.
                if(message.styleInfo?.styleType != NUINotificationStyleInfo.StyleType.Banner){
                    notificationBuilder.setGroup(message.group)
                }else{
                    notificationBuilder.setGroup("${message.group}.banner")
                }

                // The same id is used to build and to post the notification, so both refer to one
                // notification slot.
                val currentNotificationId: Int = NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)

                // Create notification
                val notification =
                    notificationBuilder.build(context, message, isRemotePush, currentNotificationId)

                // Show notification
                NUINotificationManager.notify(context, notification, currentNotificationId)
            }
    }

    /**
     * Process notifications from other companies (Tapjoy, etc.)
     */
    @Suppress("DEPRECATION")
    private fun notifyOtherNotification(context: Context, remoteMessageBundle: Bundle, messageData: Map<String, String>){
        // When the useTapjoyNoti manifest flag is false or absent, the message is dropped without
        // any notification.
        if(NXApplicationUtil.getAppMetaDataTypeBoolean(context, "useTapjoyNoti")){
            val originalJsonString = NXPJsonUtil.toJsonString(messageData)

            if(NXApplicationUtil.isRunningForeground(context)){
                // In the foreground, the raw data JSON goes to the Unity object "NPAccount" and no
                // system notification is posted.
                NUIUnity.unitySendMessage("NPAccount", "OnMessageReceived", originalJsonString)
            }else{
                // When "body" is missing or empty, it is filled from "message", so the built
                // notification has text.
                if(remoteMessageBundle.getString("body", "").isNullOrEmpty()){
                    remoteMessageBundle.putString("body", remoteMessageBundle.getString("message", ""))
                }

                // This background path posts as a remote push but never calls onPushReceive.
                notifyNotification(
                    context,
                    NUINotificationMessage.from(context, remoteMessageBundle),
                    remoteMessageBundle,
                    true
                )
            }
        }
    }

    /**
     * apply engine notification behavior
     */
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        fcmInterface.onLocalPush(context, bundle, message)
    }

    /**
     * apply engine notification behavior
     */
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        fcmInterface.notifyNotification(context, message, extra)
    }

    private fun saveRemotePush(context: Context, message: NUINotificationMessage, bundle: Bundle): Boolean{
        // The id comes from the current time in HHmmss format. For example, 09:30:15 gives
        // "093015", and toInt gives request code 93015. Two pushes in the same second share an id
        // and a request code. With FLAG_UPDATE_CURRENT they share one PendingIntent, and the alarm
        // set for the later push replaces the earlier one.
        val pushId = NXPDateUtil.getCurrentTimeFormat("HHmmss")

        val calendar = Calendar.getInstance()
        // The alarm is set one wall-clock hour from now and is used with RTC_WAKEUP.
        calendar.add(Calendar.HOUR_OF_DAY, 1)

        val receiverClass = Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")

        val intent = Intent(context, receiverClass)
        intent.putExtra("pushId", pushId)

        // Android 12 (API 31) and later require an explicit mutability flag, so FLAG_MUTABLE is
        // added there.
        val pendingIntent = PendingIntent.getBroadcast(
            context, pushId.toInt(), intent, if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        return try{
            // Without exact-alarm permission on Android 12 and later, an inexact alarm is used, so
            // delivery may come later than one hour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }

            // This record marks the push as deferred by activity detection and carries the stored
            // previous action info.
            val activityDetectionLogInfo = NUIActivityDetectionLogInfo(
                isActivityDetection = true,
                serverToClientTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0),
                previousActionInfo = NUIUserActivitySharedPreference(context).previousActionInfo
            )

            // All values were put as strings above, so this snapshot keeps every key with its
            // string value.
            val messageInfo = bundle.keySet().associateWith { key -> bundle.getString(key, "") }

            ToyLog.d(Push.ACTIVITY_DETECTION_PUSH,"[$pushId] Saved push info : $activityDetectionLogInfo")

            NUIUserActivitySharedPreference(context)
                .savePushInfo(pushId, NUIPushInfo(message, messageInfo, activityDetectionLogInfo))
            // Returning true tells onMessageReceived not to show the push now.
            true
        }catch (e: Exception){
            ToyLog.e(Push.ACTIVITY_DETECTION_PUSH,"Catch exception when registering an alarm. exception message is ${e.message}")
            // Returning false makes onMessageReceived show the push immediately instead.
            false
        }
    }
}
