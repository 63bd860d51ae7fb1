/*
 * Runs local notification commands delivered as intents on an IntentService worker: schedule one
 * or many notifications, cancel one or many, or cancel all stored ones. Scheduling turns each
 * record's push type into an absolute Calendar time, saves the record through GNPersistent, and
 * registers an RTC_WAKEUP alarm. That alarm's broadcast goes to the preferred receiver when the
 * package declares it, and to the legacy class otherwise. Cancelling clears the stored record's
 * time, then cancels a matching PendingIntent with AlarmManager. Every PendingIntent uses request
 * code 0, so alarms are told apart only by the intent action, which is the notification ID.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.Calendar

/**
 * Preferred receiver, used only when isReceiverDeclared finds it among the package's declared
 * receivers.
 */
private const val NPNOTIFICATION_RECEIVER_CLASS = "kr.co.callalin.npaccount.push.NPNotificationReceiver"
/**
 * Fallback receiver loaded by name with no declaration check; it must be on the classpath, since
 * Class.forName throws otherwise.
 */
private const val LEGACY_RECEIVER_CLASS = "kr.co.callalin.mdev.android.push.local.NPNotification"

internal class NUILocalPushService : IntentService("ToyLocalPushService") {

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        // An intent without KEY_COMMAND reads as -1, which matches no branch and is ignored.
        when (intent.getIntExtra(KEY_COMMAND, -1)) {
            DISPATCH_COMMAND -> {
                var gnotificationData: NUINotificationData? = null
                try {
                    // A parse failure is logged and leaves the data null, so the let block below
                    // skips dispatching.
                    gnotificationData = NXPJsonUtil.fromObject(
                        intent.getStringExtra(
                            KEY_NOTIFICATION_DATA
                        ), NUINotificationData::class.java
                    )
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data : $e")
                    e.printStackTrace()
                }
                gnotificationData?.let {
                    // A payload the sender flags as Base64 is passed through
                    // NUINotificationData.decode before scheduling.
                    val notificationData = if (intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)) {
                        NUINotificationData.decode(it)
                    } else it
                    dispatch(applicationContext, notificationData)
                }
            }
            DISPATCH_LIST_COMMAND -> {
                var notificationDataArray: List<NUINotificationData>? = null
                try {
                    // The parameterized type makes each element of the JSON array parse as
                    // NUINotificationData.
                    val listType =
                        TypeToken.getParameterized(MutableList::class.java, NUINotificationData::class.java).type
                    notificationDataArray = NXPJsonUtil.fromObject(
                        intent.getStringExtra(
                            KEY_NOTIFICATION_DATA_LIST
                        ),
                        listType
                    )
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data list : $e")
                    e.printStackTrace()
                }
                // One flag covers every element of the list.
                val needBase64Decode = intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)
                notificationDataArray?.let {
                    // map runs here only for its side effect: elements are dispatched in list
                    // order and the resulting list is discarded.
                    it.map {
                        val notificationData = if (needBase64Decode) NUINotificationData.decode(it) else it
                        dispatch(applicationContext, notificationData)
                    }
                }
            }
            CANCEL_COMMAND -> {
                // A missing ID extra reads as -1, which is still passed on to cancel.
                cancel(applicationContext, intent.getIntExtra(KEY_NOTIFICATION_ID, -1))
            }
            CANCEL_LIST_COMMAND -> {
                // A missing ID array ends this branch through the safe call.
                intent.getIntArrayExtra(KEY_NOTIFICATION_IDS)?.map {
                    cancel(applicationContext, it)
                }
            }
            CANCEL_ALL_COMMAND -> {
                cancelAll(applicationContext)
            }
        }
    }

    fun cancel(context: Context, id: Int) {
        internalCancel(context, id)
    }

    /**
     * Only IDs stored by GNPersistent are visited. Their records stay stored, each with a null
     * time afterwards.
     */
    fun cancelAll(context: Context) {
        val gnotificationDataSparseArray = getLocalNotifications(context)
        for (i in 0 until gnotificationDataSparseArray.size()) {
            val id = gnotificationDataSparseArray.keyAt(i)
            ToyLog.dd("KeyAt $id")
            internalCancel(context, id)
        }
    }

    private fun internalCancel(context: Context, id: Int) {
        // 알람을 지운다.
        val gnotificationData = GNPersistent.get(context, "" + id)
        // The record is kept, not deleted; only its time is cleared, so getLocalNotifications
        // still lists it.
        if (gnotificationData != null) {
            gnotificationData.time = null
            GNPersistent.save(context, gnotificationData)
        }

        val legacyReceiver = getLocalPushReceiver(context)
        // For AlarmManager.cancel to find the alarm, this intent must match the one built in
        // dispatch in both receiver class and action; extras play no part in that match.
        val intent = Intent(context, legacyReceiver)
        intent.setAction("" + id)
        intent.putExtra("id", id)
        // Request code and flags are the same as in dispatch. From API 31, FLAG_IMMUTABLE is
        // added, because that level requires the mutability to be stated.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            if(Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(ALARM_SERVICE) as AlarmManager
        try {
            alarmManager.cancel(pendingIntent)
            // Cancelling the PendingIntent itself invalidates the token, so a later getBroadcast
            // creates a fresh one.
            pendingIntent.cancel()
        }catch (e: Exception) {
            ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : " + e.message)
        }
    }

    companion object {
        /**
         * Command codes that onHandleIntent reads from the KEY_COMMAND extra.
         */
        const val DISPATCH_COMMAND: Int = 0
        const val DISPATCH_LIST_COMMAND: Int = 1
        const val CANCEL_COMMAND: Int = 2
        const val CANCEL_LIST_COMMAND: Int = 3
        const val CANCEL_ALL_COMMAND: Int = 4
        const val KEY_COMMAND: String = "command"
        const val KEY_NOTIFICATION_DATA: String = "notification_data"
        const val KEY_NOTIFICATION_DATA_LIST: String = "notification_data_list"
        const val KEY_NOTIFICATION_ID: String = "notification_id"
        /**
         * This extra carries an IntArray, read with getIntArrayExtra.
         */
        const val KEY_NOTIFICATION_IDS: String = "notification_ids"
        const val KEY_NOTIFICATION_BASE64_ENCODED: String = "notification_base64_encoded"

        fun getLocalNotifications(context: Context): SparseArray<NUINotificationData> {
            return GNPersistent.getAll(context)
        }

        @Deprecated("")
        fun clearLocalNotifications(context: Context) {
            GNPersistent.deleteAll(context)
        }

        /**
         * Builds the fire time from pushType. NOW fires five seconds from now. AFTER adds the
         * stored offsets to the current time and rewrites the record as an ON record. ON sets the
         * calendar fields directly. Any other pushType leaves the calendar at the current moment.
         */
        fun dispatch(context: Context, gnotificationData: NUINotificationData) {
            val calendar = Calendar.getInstance()
            var scheduledData = gnotificationData
            when (gnotificationData.pushType) {
                NUINotificationData.LOCAL_PUSH_TYPE_NOW -> calendar.add(Calendar.SECOND, 5 * 1)
                NUINotificationData.LOCAL_PUSH_TYPE_AFTER -> {
                    // Offsets are added from the largest unit down, and Calendar carries overflow:
                    // with the clock at 10:50:00, a minute offset of 15 gives 11:05:00.
                    calendar.add(Calendar.YEAR, gnotificationData.time!!.year)
                    calendar.add(Calendar.MONTH, gnotificationData.time!!.month)
                    calendar.add(Calendar.DAY_OF_MONTH, gnotificationData.time!!.day)
                    calendar.add(Calendar.HOUR_OF_DAY, gnotificationData.time!!.hour)
                    calendar.add(Calendar.MINUTE, gnotificationData.time!!.minute)
                    calendar.add(Calendar.SECOND, gnotificationData.time!!.sec)
                    // Saving the computed absolute time as LOCAL_PUSH_TYPE_ON means a later read
                    // yields the fire time, not the offset. Calendar months count from zero, hence
                    // the +1, which the ON branch undoes with -1.
                    scheduledData = NUINotificationData(
                        gnotificationData.notificationID,
                        gnotificationData.title,
                        gnotificationData.message,
                        gnotificationData.meta,
                        NUINotificationData.NXPLocalNotificationTime(
                            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1,
                            calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.HOUR_OF_DAY],
                            calendar[Calendar.MINUTE], calendar[Calendar.SECOND]
                        ),
                        gnotificationData.confirmedNotification,
                        NUINotificationData.LOCAL_PUSH_TYPE_ON
                    )
                }

                NUINotificationData.LOCAL_PUSH_TYPE_ON -> {
                    // Fields not set here, such as milliseconds, keep their values from the
                    // current time; a stored month 3 becomes Calendar month 2.
                    calendar.set(Calendar.YEAR, gnotificationData.time!!.year)
                    calendar.set(Calendar.MONTH, gnotificationData.time!!.month - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, gnotificationData.time!!.day)
                    calendar.set(Calendar.HOUR_OF_DAY, gnotificationData.time!!.hour)
                    calendar.set(Calendar.MINUTE, gnotificationData.time!!.minute)
                    calendar.set(Calendar.SECOND, gnotificationData.time!!.sec)
                }
            }

            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = $calendar")
            // The record is saved before the alarm is registered, so it stays stored even if
            // AlarmManager throws below.
            GNPersistent.save(context, scheduledData)

            //nexonPlatform or legacy 로컬 푸시를 작동시키기 위한 예약 프로세스 작업
            val legacyReceiver = getLocalPushReceiver(context)
            val intent = Intent(context, legacyReceiver)
            // The ID in the action keeps alarms for different IDs apart despite the shared request
            // code. Dispatching the same ID again replaces its earlier alarm, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            intent.action = scheduledData.notificationID.toString()
            intent.putExtra("id", scheduledData.notificationID)
            val validSession = NXToySessionManager.getInstance().getValidSession()
            // When there is no valid session, the npsn extra is null.
            intent.putExtra("npsn", validSession?.userId)

            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                if(Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT
            )

            val alarmManager = context.getSystemService(ALARM_SERVICE) as AlarmManager

            try {
                // 정확한 알람을 예약할 수 없으면 일반 알람으로 등록한다.
                if(Build.VERSION.SDK_INT >= 31) {
                    if(!alarmManager.canScheduleExactAlarms()){
                        // set allows the system to defer delivery, so in this case the fire time
                        // is approximate.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                    }else{
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                    }
                }else{
                    // setExactAndAllowWhileIdle also fires while the device is idling in Doze.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
                }
            } catch (e: Exception) {
                // Any failure is only logged, and the record saved above remains in place.
                ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.set() failed. error message : " + e.message)
            }
        }

        /**
         * The receiver is resolved again on every call, so dispatch and internalCancel pick the
         * same class while the package is unchanged.
         */
        private fun getLocalPushReceiver(context: Context): Class<*> {
            return if (isReceiverDeclared(context, NPNOTIFICATION_RECEIVER_CLASS)) {
                Class.forName(NPNOTIFICATION_RECEIVER_CLASS)
            } else {
                Class.forName(LEGACY_RECEIVER_CLASS)
            }
        }

        // receiver 존재여부 확인
        private fun isReceiverDeclared(context: Context, receiverName: String): Boolean {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_RECEIVERS)
                // receivers may be null, and a null list counts as not declared.
                val receivers = packageInfo.receivers

                if (receivers != null) {
                    for (receiver in receivers) {
                        // The match is on the exact fully qualified class name.
                        if (receiver.name == receiverName) {
                            return true
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return false
        }
    }
}
