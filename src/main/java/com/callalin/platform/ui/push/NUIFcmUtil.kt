/*
 * Prepares Firebase Cloud Messaging for the app. initializeFCM checks Google Play services, asks
 * for the notification permission on Android 13 and later, and then obtains a registration token.
 * The token is cached in private SharedPreferences together with the app version code, so a
 * version change forces a new fetch. deleteInstanceId deletes the Firebase token in the background
 * and raises a shared volatile flag, and the next getFcmToken call reads that flag to wipe the
 * cached copy. The companion also builds the default notification channel id and creates
 * notification channels on Android 8 and later.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.policy.permission.toArrayRequestPermissions
import java.util.Arrays
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIFcmUtil {
    private val PROPERTY_REG_TOKEN = "registration_id"
    private val PROPERTY_APP_VERSION = "appVersion"

    /**
     * Returns true as soon as Play services report success, but the token arrives later, so
     * callers learn the real outcome only through listener. Returns false when services are
     * missing or unusable, and in that case listener has already been called with the failure
     * code.
     */
    fun initializeFCM(
        activity: Activity,
        isSkipErrorDialog: Boolean,
        listener: ((code: Int, message: String) -> Unit)?
    ): Boolean {
        NUIPush.getInstance().addSessionObserver(activity.applicationContext)

        // This first check never shows a dialog; a dialog is offered only on the failure path
        // below.
        val resultCode: Int = isAvailable(activity, false)

        // SERVICE_MISSING with the com.android.vending package installed falls through to the
        // generic failure branch below. Only when that package is absent does the caller get the
        // store-specific message.
        if (resultCode == ConnectionResult.SERVICE_MISSING) {
            try {
                activity.packageManager.getApplicationInfo("com.android.vending", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                ToyLog.d(Push.PUSH, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                listener?.invoke(ConnectionResult.SERVICE_MISSING, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                return false
            }
        }

        if (resultCode != ConnectionResult.SUCCESS) {
            ToyLog.d(Push.PUSH, GOOGLE_API_NOT_AVAILABLE)
            // This second call is made only to show the resolution dialog, and only when the
            // caller did not ask to skip it; its return value is ignored.
            isAvailable(activity, !isSkipErrorDialog)
            listener?.invoke(resultCode, GOOGLE_API_NOT_AVAILABLE)
            return false
        } else {
            val context = activity.applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val preferences = NXToyCommonPreferenceController.getInstance()
                // Only the first request prompts the user. The callback fetches the token whatever
                // grantResults holds, so a denied permission still produces a token.
                if (preferences.isFirstTimeAskingPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                    val requestInfo = NUIRequestPermissionInfo()
                    requestInfo.addPermission(Manifest.permission.POST_NOTIFICATIONS)
                    NUIRuntimePermission.requestPermissionsInternal(
                        activity,
                        requestInfo,
                        NUIPermissionRequestCodes.REQUEST_PUSH_NOTIFICATION.code
                    ) { requestCode, permissions, grantResults ->
                        preferences.saveRequestedPermissions(requestInfo.toArrayRequestPermissions())
                        ToyLog.d(
                            Push.PUSH,
                            "pushInit notification permissions granted result = ${
                                Arrays.toString(grantResults)
                            }"
                        )
                        getFcmToken(context, listener)
                    }
                } else {
                    getFcmToken(context, listener)
                }
            } else {
                getFcmToken(context, listener)
            }

            return true
        }
    }

    /**
     * Reports SUCCESS at once when a usable cached token exists; otherwise it asks Firebase for
     * one and reports the result asynchronously.
     */
    private fun getFcmToken(context: Context, listener: ((code: Int, message: String) -> Unit)?) {
        // The flag is set by deleteInstanceId after a successful delete. Storing an empty string
        // makes the cached-token check below fail, so a fresh token is requested.
        if (isTokenDeleted) {
            isTokenDeleted = false
            storeRegistrationToken(context, "")
        }
        if (getRegistrationToken(context).isNotEmpty()) {
            listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
        } else {
            ToyLog.dd("Try to make registration Token")
            // Only one of the three listeners runs when the task completes, and each passes its
            // own code to listener.
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener {
                    this.storeRegistrationToken(context, it)
                    ToyLog.d(Push.PUSH, "Success to make registration token:$it")
                    listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
                }
                .addOnFailureListener {
                    val msg = "Fail to make registration Token, Error :$it"
                    ToyLog.e(Push.PUSH, msg)
                    listener?.invoke(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, msg)
                }
                .addOnCanceledListener {
                    val msg = "canceled to make registration Token"
                    ToyLog.d(Push.PUSH, msg)
                    listener?.invoke(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.code, msg)
                }
        }
    }

    /**
     * Returns the raw ConnectionResult code. The dialog is shown only for user-resolvable errors
     * when requested. It is posted through a main-dispatcher coroutine, so it appears on the UI
     * thread.
     */
    private fun isAvailable(activity: Activity, showErrorDialog: Boolean): Int {
        val resultCode = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(activity.applicationContext)
        if (GoogleApiAvailability.getInstance()
                .isUserResolvableError(resultCode) && showErrorDialog
        ) {
            val dialog: Dialog? =
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, 9001)
            if (dialog != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.show()
                }
            }
        }

        return resultCode
    }

    /**
     * An empty result means no usable token: either nothing was stored, or the token was stored
     * under a different app version code. Example: a token saved at version 5 reads back as empty
     * after an update to version 6, and getFcmToken then fetches a new token.
     */
    fun getRegistrationToken(context: Context): String {
        val prefs = getFcmPreferences(context)
        val registrationToken = prefs.getString(PROPERTY_REG_TOKEN, "")

        // Int.MIN_VALUE stands for "no stored version" when the key is absent.
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)
        if (registrationToken.isNullOrEmpty()) {
            ToyLog.d(Push.PUSH, "Registration Token is empty.")
            return ""
        }

        if (registeredVersion != NXPackageUtil.getAppVersionCode(context)) {
            ToyLog.d(Push.PUSH, "App version changed.")
            return ""
        }

        return registrationToken
    }

    /**
     * Always stamps the current version code with the token. commit writes synchronously, so the
     * value is persisted before this method returns.
     */
    fun storeRegistrationToken(context: Context, registrationToken: String?) {
        val appVersion = NXPackageUtil.getAppVersionCode(context)
        ToyLog.d(Push.PUSH, "Store registrationToken, app version $appVersion")

        val editor: SharedPreferences.Editor = getFcmPreferences(context).edit()
        editor.putString(PROPERTY_REG_TOKEN, registrationToken)
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        editor.commit()
    }

    private fun getFcmPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE)
    }

    companion object {

        /**
         * Lives in the companion, so all instances share it. It is written from a Firebase
         * completion callback and read in getFcmToken, which can run on another thread.
         */
        @Volatile
        private var isTokenDeleted = false

        /**
         * Runs the delete on the IO dispatcher. isTokenDeleted is set only when the delete
         * succeeds, and with isReissueToken a new token is requested right away. Exceptions thrown
         * while starting the task are printed and swallowed.
         */
        fun deleteInstanceId(isReissueToken: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { task ->
                        if (task.isSuccessful) isTokenDeleted = true
                        if (task.isSuccessful && isReissueToken) {
                            recreateToken()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Only starts the token task and does not store its result; the cache is refreshed on the
         * next getFcmToken call once the flag is set.
         */
        private fun recreateToken() {
            FirebaseMessaging.getInstance().token
        }

        const val GOOGLE_PLAY_STORE_NOT_AVAILABLE =
            "Google init fail, Android market is not installed."
        const val GOOGLE_API_NOT_AVAILABLE = "Google sign-in not available."
        /**
         * Tries getInstance(true) first. If that throws, the manager is initialized with
         * NXPApplicationManager and used instead. Example: service id 1234 gives
         * "1234_general_default".
         */
        fun getDefaultChannelId(): String {
            val configManager = try {
                NXPApplicationConfigManager.getInstance(true)
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "In getDefaultChannelId, NXPApplicationConfigManager is not initialized. $e")
                val manager = NXPApplicationConfigManager.getInstance()
                manager.initialize(NXPApplicationManager.getInstance())
                manager
            }

            return "${configManager.getServiceId()}_general_default"
        }

        fun createNotificationChannel(
            context: Context,
            channelId: String,
            channelName: String,
            soundResName: String?
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A channel that already has this id is left untouched, so the name and sound
            // arguments have no effect on it.
            val channelList = notificationManager.notificationChannels
            for (channel in channelList) {
                if (channel.id == channelId) {
                    return
                }
            }

            val channel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            if (soundResName != null && soundResName.isNotEmpty()) {
                val soundUri =
                    Uri.parse("android.resource://" + context.packageName + "/raw/" + soundResName)
                ToyLog.d(Push.PUSH, "soundUri = $soundUri")

                val audioAttributes =
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()

                channel.setSound(soundUri, audioAttributes)
            }

            channel.enableLights(true)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
    }

}
