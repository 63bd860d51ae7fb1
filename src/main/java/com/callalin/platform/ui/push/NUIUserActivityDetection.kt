package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIPushInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class NUIUserActivityDetection {
    private val NOTI_TYPE_ALWAYS_CHANGE_POINT = "ALWAYS_CHANGE_POINT"
    private val NOTI_TYPE_SPECIFIC_CHANGE_POINT = "SPECIFIC_CHANGE_POINT"
    private val ACTION_TRANSITION_RECEIVER = "android.intent.action.ACTION_TRANSITION_RECEIVER"
    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE = "GameScale_ActivityRecognitionAgree"

    /**
     * There are six activity types times ENTER and EXIT, for 12 transitions, built once per
     * instance and sent in every request.
     */
    private val activityTransitionList: MutableList<ActivityTransition> = mutableListOf()

    init {
        // 변화를 감지할 Activity Type, Transition Type 설정.
        val activities = listOf(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.ON_FOOT
        )
        val transitions = listOf(
            ActivityTransition.ACTIVITY_TRANSITION_ENTER,
            ActivityTransition.ACTIVITY_TRANSITION_EXIT
        )

        for (activity in activities) {
            for (transition in transitions) {
                activityTransitionList.add(
                    ActivityTransition.Builder()
                        .setActivityType(activity)
                        .setActivityTransition(transition)
                        .build()
                )
            }
        }
    }

    /**
     * 사용자 활동 감지 신청 로직
     * @param activity
     * @param notificationType 알림 종류. ALWAYS_CHANGE_POINT: 변화가 있을때마다 Push를 띄운다.(즉 이전 push 와 다를 경우), SPECIFIC_CHANGE_POINT: 지정된 시점에만 Push를 띄운다(지정된 데이터와 같을 경우)
     * @param activityDetectionString List<[NUIActivityDetectionCondition]> 타입에 대한 json String
     * @param listener
     */
    @RequiresApi(Build.VERSION_CODES.BASE)
    fun requestActivityDetection(
        activity: Activity,
        notificationType: String,
        activityDetectionString: String,
        listener: () -> (Unit),
    ) {
        // The listener is called once whether or not permission was granted or registration
        // succeeded. It runs before the registration task completes.
        showPermissionConfirmDialog(activity) { isGrantedPermission ->
            // 계정에서 사용자 활동권한 수신 성공 시 사용자 활동 이벤트 등록 처리
            if (isGrantedPermission) {
                // 수신동의 true and 사용자 권한획득 성공시 사용자 활동이벤트 등록
                val activityReceiverClass =
                    Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
                // The explicit component sends transition broadcasts only to that receiver class.
                // The action is what keeps this intent separate from the pushId alarm intents.
                val intent = Intent(ACTION_TRANSITION_RECEIVER)
                intent.component = ComponentName(activity.applicationContext, activityReceiverClass)

                // Request code 0 with FLAG_UPDATE_CURRENT means repeated registrations reuse one
                // PendingIntent. On S and above it must be mutable, since Play services fills in
                // the transition result extras.
                val pendingIntent = PendingIntent.getBroadcast(
                    activity.applicationContext, 0, intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                )
                val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)

                val request = ActivityTransitionRequest(activityTransitionList)
                val task = ActivityRecognition.getClient(activity)
                    .requestActivityTransitionUpdates(request, pendingIntent)
                task.addOnSuccessListener {
                    ToyLog.dd("User activity detection registration successful.")
                    sharedPreference.requestActivityDetectionResult = true
                    sharedPreference.notificationType = notificationType
                    // Detection conditions are saved only after registration succeeds. Invalid
                    // JSON is stored as an empty list, so SPECIFIC_CHANGE_POINT then never fires.
                    val detectionConditionList: List<NUIActivityDetectionCondition>? = fromJson(activityDetectionString);
                    sharedPreference.saveDetectionConditionList(detectionConditionList ?: emptyList())
                }
                task.addOnFailureListener { e ->
                    ToyLog.e(
                        Push.ACTIVITY_DETECTION_PUSH,
                        "User activity detection registration failure : ${e.localizedMessage}"
                    )
                    // The mode and conditions from any earlier success stay stored, but
                    // isPushDelay returns false while this flag is false.
                    sharedPreference.requestActivityDetectionResult = false
                }
            }
            // 활동 신청 정책동의와 상관 없이 콜백 호출
            listener()
        }
    }

    // 감지 조건 json String 을 List 로 변환, 실패 시 null
    private fun fromJson(json: String) : List<NUIActivityDetectionCondition>?{
        try{
            val collectionType = object : TypeToken<List<NUIActivityDetectionCondition>>(){}.type
            return NXPJsonUtil.serializeNullsGson.fromJson(json, collectionType)
            }catch (e : Exception){
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception " + e + "\n originalJsonString:" + json)
        }
        return null
    }

    /**
     * 동의 요청 Dialog 와 해당 요청의 콜백을 처리하는 함수
     * @param activity
     * @param listener
     */
    @RequiresApi(Build.VERSION_CODES.BASE)
    private fun showPermissionConfirmDialog(activity: Activity, listener: (Boolean) -> (Unit)) {
        val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)

        // 첫 신청인지 아닌지 (두번째 부터 앱의 사용자 권한 위임 동의 여부 확인 하지 않음.)
        if (sharedPreference.firstTimeAskingActivityDetection) {
            // 한번이라도 수신 동의 및 유저권한 획득에 성공했으면 agree 변수 true 세팅
            var isAllowActivityDetection = sharedPreference.grantedActivityDetection
            // 안드로이드 Q 이상이면서 사용자 권한 신청에 성공한 유저
            if (isAllowActivityDetection && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 수신동의 후 권한획득은 별개이므로 최신 사용자권한 확인 작업 수행.
                isAllowActivityDetection = NUIRuntimePermission.checkGrantedPermission(
                    activity.applicationContext,
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            }
            // 저장된 수신 동의 및 유저 권한 획득 여부로 바로 콜백 호출
            listener(isAllowActivityDetection)
        } else {
            // 첫 신청시 동의에 대해서
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || NUIRuntimePermission.isPermissionFromManifest(
                    activity,
                    "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
                )
            ) {
                // 안드로이드 Q 이상 이거나 AndroidManifest.xml 에 ACTIVITY_RECOGNITION 권한 요청 정의된 유저에 한해서.
                // 수신동의 및 유저 권한 허가 요청 알림창 노출
                NUIRuntimePermission.showPermissionConfirmDialog(
                    activity,
                    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
                ) {
                    // Consent in the dialog and the OS runtime grant are separate steps. On Q and
                    // above the stored value means consent only, and the real grant is checked
                    // again later.
                    val isAllowActivityDetection =
                        it.errorCode == NXToyErrorCode.SUCCESS.code
                    // 알림창에서 수신 동의 여부에 따라.

                    fun function(isGrantedPermission: Boolean) {
                        sendActivityPermissionNXLog(isGrantedPermission)
                        listener(isGrantedPermission)
                    }

                    // The first-time flag is set only once the dialog answers. If the app stops
                    // before then, the dialog is shown again on the next request.
                    sharedPreference.firstTimeAskingActivityDetection = true;
                    sharedPreference.grantedActivityDetection = isAllowActivityDetection
                    // 수신 동의 시
                    // 안드로이드 Q 이상이면서
                    if (isAllowActivityDetection && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 사용자 권한 위임 요청 알림창 노출.
                        NUIRuntimePermission.requestPermissionsWithoutExplanation(
                            activity, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code
                        ) { _, _, grantResults ->
                            // 사용자 권한 획득여부에 따라,
                            val isGrantedPermissionResult =
                                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

                            // Only the first grant result is read, because exactly one permission
                            // is requested.
                            function(isGrantedPermissionResult)
                        }
                    } else {
                        // Below Q the dialog answer alone decides, since ACTIVITY_RECOGNITION is
                        // not a runtime permission there.
                        function(isAllowActivityDetection)
                    }

                }
            } else {
                // 수신 동의 및 유저 권한 획득에 대한 처리 (사용자 권한 위임은 v10 부터 적용이므로.)
                sharedPreference.grantedActivityDetection = false
                // Devices below Q that do not declare the Play services permission are recorded as
                // not granted. A later call takes the first-time branch and still sees false,
                // because the first-time flag is never set.
                listener(false)
            }
        }
    }

    /**
     * 사용자 활동 감지신청 여부에 따른 지연판단 로직
     * @param context
     *
     * @return 지연여부
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun isPushDelay(context: Context): Boolean {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val isAllowActivityDetection = sharedPreference.enableActivityDetection
        val isRequestActivityDetectionResult = sharedPreference.requestActivityDetectionResult
        var isGrantedActivityDetection = sharedPreference.grantedActivityDetection
        // The stored grant can go stale if the user revokes the permission in settings, so a
        // stored true is checked again against the live permission.
        if (isGrantedActivityDetection && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isGrantedActivityDetection = NUIRuntimePermission.checkGrantedPermission(
                context,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
        }

        // A push is delayed only when the feature is enabled, registration succeeded and the
        // permission is still held. Any false means the push is shown at once.
        return (isAllowActivityDetection && isRequestActivityDetectionResult && isGrantedActivityDetection)
    }

    /**
     * 사용자 활동감지 동작 시 처리 로직
     * @param context
     * @param intent
     */
    fun onReceive(context: Context, intent: Intent) {
        val sharedPreference = NUIUserActivitySharedPreference(context)

        if (ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            result?.let {
                // In SPECIFIC_CHANGE_POINT mode each condition is a two-step match: its before
                // activity arms it and a later after activity fires it. Any other activity disarms
                // it, so both must arrive back to back across the event stream. The armed flags
                // persist through saveDetectionConditionList, so a pair can span two broadcasts.
                val events = it.transitionEvents
                events?.let { events ->

                    val info = getActivityInfo(events)
                    ToyLog.dd("Activity transition events : $info")

                    if (sharedPreference.notificationType == NOTI_TYPE_ALWAYS_CHANGE_POINT) {
                        val previousActionInfo = sharedPreference.previousActionInfo

                        // In ALWAYS_CHANGE_POINT mode the whole joined event list is compared as a
                        // string. For example "[STILL]" then "[STILL,WALKING]" counts as a change,
                        // while a repeat of "[STILL]" notifies nothing.
                        if (info != previousActionInfo) {
                            // 이전 감지 정보와 다른 경우. (다를때마다 즉 변화가 있을때마다)
                            notifyNotification(context, previousActionInfo, info)

                            sharedPreference.previousActionInfo = info
                        }

                    } else if (sharedPreference.notificationType == NOTI_TYPE_SPECIFIC_CHANGE_POINT) {
                        val detectionConditionList = sharedPreference.getDetectionConditionList()
                        // 정상 상태가 아닌 정해진 시점 ex. unknown 상태에서 ON_FOOT 일때

                        for (event in events) {
                            val activity = getActivityType(event.activityType)

                            // The branch order matters when a condition has the same before and
                            // after. An armed condition fires first, and only an unarmed one is
                            // re-armed.
                            for (condition in detectionConditionList) {
                                if (condition.isPreviousActivityDetected && activity == condition.after) {
                                    // 기준 activity 가 감지된 뒤, 인식된게 변경 후 activity 와 같을 경우 push 알림.
                                    notifyNotification(
                                        context,
                                        condition.before,
                                        condition.after
                                    )
                                    // 이전 인식정보 처리 초기화
                                    condition.isPreviousActivityDetected = false

                                    // After a condition fires, the rest of the list is skipped for
                                    // this event, so later conditions keep their armed state
                                    // unchanged for this event instead of being armed or reset.
                                    break
                                } else if (activity == condition.before) {
                                    // activity가 기준 activity 이면, condition 의 activity 기준 저장
                                    condition.isPreviousActivityDetected = true
                                } else {
                                    // event 별 전 activity 감지 정보 초기화
                                    condition.isPreviousActivityDetected = false
                                }
                            }
                        }
                        sharedPreference.saveDetectionConditionList(detectionConditionList)
                    }
                }
            }

        } else {
            // 정해진 시점이 지나, ActivityRecognition 감지이력이 없을때는 마지막 감지이력과 같은 데이터를 푸시에 보냄.
            val bundle = intent.extras
            val pushId = bundle?.getString("pushId")
            ToyLog.dd("UserActivityReceiver - onReceive : $pushId")
            pushId?.let {
                // A broadcast with no transition result is a timeout alarm carrying a pushId. Its
                // push is shown with the last stored activity as before and "UNKNOWN" as after,
                // and is marked as a timeout.
                notifyNotification(context, pushId, sharedPreference.previousActionInfo, "UNKNOWN", true)
            }
        }
    }

    /**
     * 앱 기동 시 pending 중인 alarm(이벤트)에 대한 재처리를 위한 로직
     * @param context
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun notificationRestore(context: Context) {
        // 유저가 앱을 끄고 다시 켰을때, local 에 저장된 알람 정보를 신규 등록함.
        // pushInfoList 에 등록된 alarm 들이 기동 중이었으므로, 재등록 처리를 해줌.
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val mDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        val serverTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        val nowCalendar = Calendar.getInstance()
        // Both "now" and the stored push times are parsed with the same pattern, so their
        // difference does not depend on the device time zone.
        nowCalendar.time = mDateFormat.parse(serverTime)!!

        for ((key, value) in sharedPreference.getPushInfoList()) {
            // Each entry is handled alone, so a missing or unparsable serverToClientTime or a
            // non-numeric key skips only that push.
            try {
                val calendar = Calendar.getInstance()
                val pushTime = value.activityDetectionLogInfo.serverToClientTime
                calendar.time = mDateFormat.parse(pushTime!!)!!

                // The delay is server "now" minus the time the push was received. For example,
                // receiving at 10:00 and restoring at 10:25 gives 25, and the alarm is set 25
                // minutes from the local now.
                val pendingTime = nowCalendar.timeInMillis - calendar.timeInMillis
                val pendingMinutes = TimeUnit.MILLISECONDS.toMinutes(pendingTime)
                ToyLog.dd("[$key] Time difference : $pendingMinutes")

                // Anything pending for more than 60 minutes is dropped without being shown. A
                // negative difference, with the push time ahead of server now, is kept and
                // schedules the alarm for the past.
                if (pendingMinutes > 60) {
                    // push 시간 등록 후 60분이 지난 시점이라면 알림을 노출하지 않고 객체 삭제.
                    sharedPreference.removePushInfo(key)
                    continue
                }

                val alarmCalendar = Calendar.getInstance()
                alarmCalendar.add(Calendar.MINUTE, pendingMinutes.toInt())
                val triggerAtLongTime = alarmCalendar.timeInMillis

                // 설정된 알람에 대해서는 내부에서 재처리
                val activityReceiverClass = Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
                val intent = Intent(context, activityReceiverClass)
                intent.putExtra("pushId", key)

                val pendingIntent = PendingIntent.getBroadcast(
                    context, key.toInt(), intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                )
                val alarmManager =
                    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // 안드로이드 12 이상에서 정확한 알람 권한이 없으면 일반 알람으로 등록.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Without exact-alarm permission on S and above, an inexact RTC_WAKEUP alarm
                    // is set, and continue skips the exact call so only one alarm is registered.
                    if (!alarmManager.canScheduleExactAlarms()) {
                        // 허용받지 않은 상태.
                        alarmManager[AlarmManager.RTC_WAKEUP, triggerAtLongTime] = pendingIntent
                        continue
                    }
                    // 정확한 알람(AlarmManager) 권한을 허용받은 상태.
                }
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtLongTime,
                    pendingIntent
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun notifyNotification(
        context: Context,
        previousActionInfo: String,
        afterActionInfo: String
    ) {
        /**
         * @param previousActionInfo : 변화가 생기기 전 사용자 활동 감지 상태
         * @param afterActionInfo : 변화가 생긴 후 사용자 활동 감지 상태
         */
        val sharedPreference = NUIUserActivitySharedPreference(context)

        
        // 저장된 push 알림 후 설정된 알람 모두 해제.
        for (pushId in sharedPreference.getPushInfoList().keys) {
            // Every stored push is shown and removed before its alarm is cancelled. The
            // PendingIntent must match the one built in notificationRestore (same receiver, pushId
            // as request code and extra) or cancel would find nothing.
            notifyNotification(context, pushId, previousActionInfo, afterActionInfo, false)

            val activityReceiverClass =
                Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
            val intent = Intent(context, activityReceiverClass)
            intent.putExtra("pushId", pushId)

            // The request code is pushId.toInt(), so every stored pushId must be a numeric string
            // that fits in an Int, otherwise this throws.
            val pendingIntent = PendingIntent.getBroadcast(
                context, pushId.toInt(), intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                alarmManager.cancel(pendingIntent)
                pendingIntent.cancel()
            } catch (e: Exception) {
                ToyLog.d(
                    Push.PUSH,
                    "AlarmManager.cancel() or PendingIntent.cancel() error message : ${e.message}"
                )
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun notifyNotification(
        context: Context,
        pushId: String,
        previousActionInfo: String,
        afterActionInfo: String,
        isPushTimeout: Boolean,
    ) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        // 동작된 alarm 에 대한 push 처리.
        val pushInfo = sharedPreference.getPushInfoList()[pushId]
        pushInfo?.let {
            // The push record is annotated with the time it was shown and the before/after
            // activities before it is handed to the FCM handler, and is then removed so it is
            // shown at most once.
            pushInfo.activityDetectionLogInfo.notificationTime =
                NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
            pushInfo.activityDetectionLogInfo.previousActionInfo =
                previousActionInfo
            pushInfo.activityDetectionLogInfo.afterActionInfo = afterActionInfo
            pushInfo.activityDetectionLogInfo.isPushTimeout = isPushTimeout
            val bundle = Bundle()
            // All bundle values are converted to strings. A null value becomes the text "null".
            pushInfo.bundleMap?.entries?.forEach {
                bundle.putString(it.key, it.value.toString())
            }

            val pushHandler = NUIBaseFcmMessagingServiceImpl()
            pushHandler.notifyNotification(
                context, pushInfo.message, bundle,
                pushInfo.activityDetectionLogInfo, true
            )
            sharedPreference.removePushInfo(pushId)
        }
    }

    /**
     * The result is a bracketed comma list in event order, for example "[STILL,WALKING]". Unlisted
     * types give empty entries such as "[,STILL]".
     */
    private fun getActivityInfo(events: List<ActivityTransitionEvent>): String {
        return events.joinToString(separator = ",", prefix = "[", postfix = "]") {
            getActivityType(it.activityType)
        }
    }

    private fun getActivityType(type: Int): String {
        return when (type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.RUNNING -> "RUNNING"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            DetectedActivity.TILTING -> "TILTING"
            else -> ""
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun sendActivityPermissionNXLog(result: Boolean) {
        // 권한 허용 결과 및 허용 시간 NXLog 전송
        val params = mapOf<String, Any>(
            "permissiongrantresult" to result.compareTo(false),
            "permissiongranttime" to NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        )
        NXPNXLog.sendNXLog(KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE, NXPJsonUtil.toJsonString(params));
    }
}
