/*
 * Acts as a single process-wide entry point for push handling. It registers the device push token
 * with the platform server, passes policy reads, policy writes and the settings dialog to objects
 * built by NUIPushFactoryV2, and turns push, deeplink and local-push launches into TOY_PushLog
 * events. Creating the instance adds an activity lifecycle callback, so when the launcher activity
 * or one fixed game activity starts, its intent goes through onNewIntent. onNewIntent reads each
 * known extra, sends a launch log, then removes or replaces that extra so a later start does not
 * handle it again. The last non-empty token given to registerPush is stored and reused by the
 * session observer and by setPolicy.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * It is a class that controls push-related settings including advertisement push.
 */
class NUIPush private constructor() {

    /**
     * Double-checked locking: the first null check skips the lock once the instance exists, and
     * the second check inside synchronized stops two threads from each building an instance.
     */
    companion object {
        @Volatile
        private var instance: NUIPush? = null

        /**
         * Return NUIPush singleton instance
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: NUIPush().also { instance = it }
        }
    }

    /**
     * Stays null until addSessionObserver runs, and doubles as the flag that keeps that method
     * from registering a second observer.
     */
    private var sessionObserver: NXPToySessionObserver? = null
    /**
     * Starts empty and is set by registerPush only when it gets a non-empty token; the session
     * observer and setPolicy send this stored value.
     */
    private var pushToken = ""

    private val lifecycleCallback: Application.ActivityLifecycleCallbacks = object : NXPActivityLifecycleCallbackAdapter() {
        // The lifecycle manager calls this for every activity start, so the class-name filter
        // below decides which starts are treated as launches.
        override fun onActivityStarted(activity: Activity) {
            ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")
            val launcher = NXActivityUtil.getLauncherActivityName(activity.applicationContext)
            val currentActivityClassName = activity.javaClass.name
            val uePlayerName = "com.epicgames.ue4.GameActivity"

            // Only the launcher activity or the named game activity has its intent checked for
            // push and deeplink data; any other activity start is only logged.
            if (currentActivityClassName == launcher || currentActivityClassName == uePlayerName) {
                onNewIntent(activity.applicationContext, activity.intent)
            } else {
                ToyLog.d(Push.PUSH, "activity Name:$currentActivityClassName  launcherActivityName:$launcher")
            }
        }
    }

    init {
        // Runs once, because the private constructor is only called from getInstance, so the
        // callback is registered a single time for the process.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Add session observer to store the user's push tokens in the platform server when login status is changed
     * @param context Application or activity context
     */
    fun addSessionObserver(context: Context) {
        // The observer is created only on the first call, so a context passed to a later call is
        // ignored and the first one stays captured.
        if (sessionObserver == null) {
            sessionObserver = object : NXPToySessionObserver {
                override fun onUpdate(session: NXToySession) {
                    // Any session update sends the stored token again; if no token has been stored
                    // yet, registerPush takes its empty-token branch and only logs an error.
                    registerPush(context, pushToken, null)
                }

                override fun onChange(session: NXToySession?) {
                    // Re-registers only for a non-null session whose type is not the not-logged-in
                    // login type, so logging out does not trigger a registration.
                    if (session != null && session.type != NXToyLoginType.LoginTypeNotLogined.value) {
                        registerPush(context, pushToken, null)
                    }
                }
            }

            NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
        }
    }

    /**
     * Handling the push action(click, etc.) in the application
     * @param context Application or activity context
     * @param intent Activity new intent
     */
    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")

        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        //from local push.
        val localPushClickEventData = intent.getBundleExtra("nxpatcher_local_push_click_event_extra")
        if (localPushClickEventData != null) {
            // The local-push bundle is read before the other extras, and its keys are copied into
            // the log as they are.
            sendAppLaunchByNxpatcherPushLog(localPushClickEventData)
        }
        // The extra is removed whether or not it was present, so starting the same activity intent
        // again does not send the log twice.
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        //from background notification.
        if (intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // The extras class loader is set so the Bundle can rebuild the app's own
                // Parcelable NUINotificationMessage type.
                intent.setExtrasClassLoader(NUINotificationMessage::class.java.classLoader)
                val bundle = intent.getBundleExtra("toy_notification_bundle_extra")
                // On API 33 and above the typed getParcelable overload is used; older versions
                // fall back to the untyped call.
                val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle?.getParcelable("NOTIFICATION_MESSAGE", NUINotificationMessage::class.java)
                } else {
                    bundle?.getParcelable<NUINotificationMessage>("NOTIFICATION_MESSAGE")
                }

                if (message != null) {
                    sendAppLaunchByPushLog(message)
                }
            } catch (e: Exception) {
                // A failure while unparceling is only logged, and the extra is still removed
                // below, so a bad payload is not read again.
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
            }
            intent.removeExtra("toy_notification_bundle_extra")
        }

        // Any data URI on the intent is logged as a deeplink launch.
        intent.data?.let {

            //from deeplink.
            sendAppLaunchByDeeplinkLog(it)
        }

        // from push click event.
        val data = intent.getBundleExtra("toy_push_click_event_extra")
        // The click data is replaced with an empty Bundle after it is read, so the original click
        // payload is not handled again on a later activity start.
        intent.putExtra("toy_push_click_event_extra", Bundle())

        if (data != null) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Group notifications are tidied before the click is handed to the push service.
            NUINotificationManager.cancelInvalidGroupNotification(context, manager)

            val factory = NUIPushFactoryV2()
            val service = factory.createService()
            ToyLog.d(Push.PUSH, "push click event handled")
            service.handlePushClickEvent(context, data)
        } else {
            ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
        }
    }

    /**
     * Store the push token in the platform server
     * @param context Application or activity context
     * @param pushToken push token
     * @param npListener function to get the result of register push
     */
    fun registerPush(context: Context, pushToken: String?, npListener: ((NUIError) -> Unit)?) {
        if (!pushToken.isNullOrEmpty()) {
            val nptoken = NXToySessionManager.getInstance().session.nptoken

            // The token is saved on the singleton before the cache check, so a later session
            // change or setPolicy call uses it even when registration is skipped.
            instance?.pushToken = pushToken

            val factory = NUIPushFactoryV2()
            val service = factory.createService()
            // A server call is made only when the service has no cached registration for this
            // token and nptoken pair.
            if (!service.hasCache(context, pushToken, nptoken)) {
                service.registerPush(context, pushToken, nptoken) { error ->
                    npListener?.invoke(error)
                }
            } else {
                // On a cache hit the listener gets NUIError(0, "") at once, without a network
                // request.
                npListener?.invoke(NUIError(0, ""))
            }
        } else {
            ToyLog.e(Push.PUSH, "RegisterPush was failed. token is empty")

            // An empty or null token also reports NUIError(0, "") to the listener after logging
            // the failure.
            npListener?.invoke(NUIError(0, ""))
        }
    }

    /**
     * Get the current push setting status that is saved in platform server
     * @param context Application or activity context
     * @param listener function to get platform server response result and push configurations
     */
    fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?) {
        val factory = createPushFactory()
        val service = factory.createSetting()
        service.getPolicy(context, listener)
    }

    /**
     * Modify the push setting that is saved in platform server
     * @param context Application or activity context
     * @param policies push settings that user modified.
     * @param listener function to get platform server response result
     */
    fun setPolicy(context: Context, policies: NUIPushPolicies, listener: ((NUIError) -> Unit)?) {
        val factory = createPushFactory()
        val service = factory.createSetting()
        // Sends the stored pushToken, which is still empty if registerPush has never received a
        // non-empty token.
        service.setPolicy(context, policies, pushToken, listener)
    }

    /**
     * Shows the advertisement and night push settings dialog.
     * If option is null, the default menu option ("Advertisement notification setting") is issued.
     * @param activity Activity

     * @param policyDelegate PolicyManagerDelegate
     * @param termsManagerDelegate TermsManagerDelegate
     * @param currentAuthenticationEnvironment NXPAuthenticationEnvironment
     * @param option NUIPushMenuOption
     * @param listener function to get platform server response result
     */
    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    ) {
        val pushFactory = createPushFactory()
        val setting = pushFactory.createSetting()
        val menu = pushFactory.createMenu()
        menu.showMenu(activity, setting, policyDelegate, termsManagerDelegate, currentAuthenticationEnvironment, option, listener)
    }

    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    /**
     * Handling the received push message.
     *
     * @param context application Context
     * @param message received push message
     * @param activityDetectionInfo log information for activity detection
     */
    fun onPushReceive(context: Context, message: NUINotificationMessage?, activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()) {
        val factory = createPushFactory()
        val service = factory.createService()
        // The parameter is nullable, but it is asserted non-null here, so callers must pass a
        // message or a NullPointerException is thrown.
        service.handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    /**
     * Builds the launch log from a parceled notification; each optional field is added only when
     * it is non-null and non-empty, so absent fields are left out rather than sent as empty
     * values.
     */
    private fun sendAppLaunchByPushLog(messageInfo: NUINotificationMessage) {
        val payload = hashMapOf<String, Any?>()
        payload["pushlogtype"] = "2"
        payload["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId

        if (!messageInfo.pushId.isNullOrEmpty()) {
            payload["pushid"] = messageInfo.pushId
        }

        if (!messageInfo.metaString.isNullOrEmpty()) {
            payload["meta"] = messageInfo.metaString
        }

        if (!messageInfo.isLocalPush) {
            // For remote pushes the style type is always written; if styleInfo or styleType is
            // null, the value becomes the string "null".
            payload["contenttype"] = messageInfo.styleInfo?.styleType?.type.toString()
        }

        if (!messageInfo.body.isNullOrEmpty()) {
            payload["body"] = messageInfo.body
        }

        if (!messageInfo.subject.isNullOrEmpty()) {
            payload["subject"] = messageInfo.subject
        }

        if (!messageInfo.bigContentText.isNullOrEmpty()) {
            payload["bigcontenttext"] = messageInfo.bigContentText
        }

        if (!messageInfo.bigContentTitle.isNullOrEmpty()) {
            payload["bigcontenttitle"] = messageInfo.bigContentTitle
        }

        if (!messageInfo.url.isNullOrEmpty()) {
            payload["contenturl"] = messageInfo.url
        }

        if (!messageInfo.sound.isNullOrEmpty()) {
            payload["push_sound"] = messageInfo.sound
        }

        if (!messageInfo.iconUrl.isNullOrEmpty()) {
            payload["iconurl"] = messageInfo.iconUrl
        }

        if (!messageInfo.console.isNullOrEmpty()) {
            payload["console"] = messageInfo.console
        }

        if (messageInfo.bigPictureImageInfo != null && messageInfo.bigPictureImageInfo?.imgUrl.isNullOrEmpty().not()) {
            payload["thumbnail"] = messageInfo.bigPictureImageInfo?.imgUrl as Any
        }

        // abGroup is sent as a number only when it is all digits, so "12" becomes 12 and "A1" is
        // left out.
        if (messageInfo.abGroup != null && messageInfo.abGroup.isDigitsOnly()) {
            payload["abgroup"] = messageInfo.abGroup.toInt()
        }

        if (!messageInfo.pushSourceType.isNullOrEmpty()) {
            payload["pushsourcetype"] = messageInfo.pushSourceType
        }

        // Sent for every message as the string "1" for a local push or "0" otherwise.
        payload["localpushflag"] = if (messageInfo.isLocalPush) "1" else "0"

        // Falls back to "{}" when the JSON conversion returns null.
        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(payload) ?: "{}")
    }

    private fun sendAppLaunchByDeeplinkLog(uri: Uri) {
        val payload = hashMapOf<String, Any?>()
        payload["pushlogtype"] = "2"
        payload["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        payload["url"] = uri.toString()

        try {
            // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
            // "mailto:x", which is caught below so the log still goes out with only the URL.
            val id = uri.getQueryParameter("pushId")
            if (!id.isNullOrEmpty()) {
                payload["pushid"] = id
                // The source type and local flag are added only when a pushId query parameter
                // exists; otherwise the log carries just the type, service id and URL.
                payload["pushsourcetype"] = "toy"
                payload["localpushflag"] = "0"
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(payload) ?: "{}")
    }

    private fun sendAppLaunchByNxpatcherPushLog(data: Bundle) {
        val payload = hashMapOf<String, Any?>()

        // Every key of the local-push bundle is copied first, so the three fixed fields set next
        // overwrite any bundle entries with the same names.
        data.keySet().forEach { item ->
            payload[item] = data.get(item)
        }

        payload["pushlogtype"] = "2"
        payload["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        payload["localpushflag"] = "1"

        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(payload) ?: "{}")
    }
}
