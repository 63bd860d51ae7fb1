/*
 * Builds the intents used by the push UI and the extras that carry a notification between them.
 * Action intents carry the notification id and group as top-level extras. The message and button
 * travel as Parcelables inside one nested bundle. The processor, receiver and executor read these
 * back with the same key constants, so the keys must stay in step. The builder keeps no state, and
 * callers create a new instance for each call.
 */
package com.callalin.platform.ui.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationIntentBuilder {
    /**
     * Looks up the package's launcher activity, then builds an explicit intent by loading its
     * class by name. Returns null when there is no launcher entry or the class can't be loaded.
     */
    fun getLaunchingIntent(context: Context): Intent? {
        try {
            val launchIntent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)
            launchIntent?.component?.let {
                val intent = Intent(context, Class.forName(it.className))
                intent.setExtrasClassLoader(context.classLoader)
                return intent
            } ?: run {
                return null
            }
        } catch (e: ClassNotFoundException) {
            ToyLog.d(Push.PUSH, "Intent is null. catch ClassNotFoundException")
            return null
        }

    }

    fun getVideoIntent(
        context: Context,
        videoUrl: String,
        videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType
    ): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(videoUrl)
        when (videoUrlType) {
            NUINotificationMessage.NUINotificationVideoUrlType.Normal -> {
                intent.setDataAndType(uri, "video/*")
            }
            NUINotificationMessage.NUINotificationVideoUrlType.Youtube -> {
                intent.data = uri
                if (uri.toString().contains("youtu.be")) {
                    if (NXPackageUtil.isAppEnabled(
                            context.packageManager,
                            "com.google.android.youtube"
                        )
                    ) {
                        intent.component = ComponentName(
                            "com.google.android.youtube",
                            "com.google.android.youtube.UrlActivity"
                        )
                    }
                }
            }
        }
        return intent
    }

    /**
     * Builds the same intent as getOpenAppIntent: ACTION_VIEW on the parsed URL with no target, so
     * the system picks the handler.
     */
    fun getOpenWebIntent(webUrl: String): Intent {
        val uri = Uri.parse(webUrl)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        return intent
    }

    fun getOpenAppIntent(appUrl: String): Intent {
        val uri = Uri.parse(appUrl)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        return intent
    }

    /**
     * Explicit intent to the button receiver, which reads the id and the nested bundle written by
     * setActionInformationBundleExtra.
     */
    fun getBroadcastIntent(context: Context): Intent {
        return Intent(context, NUINotificationBroadcastReceiver::class.java)
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running NUINotificationOpenActivity instead of stacking a
     * new one on top.
     */
    fun getBaseIntent(context: Context): Intent {
        return Intent(context, NUINotificationOpenActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    /**
     * The id sits at the top level, so readers get it without unparceling the bundle. An id of 0
     * or less makes the receiver and the processor skip the cancel.
     */
    fun setActionInformationBundleExtra(intent: Intent, buttonInfo: NUINotificationButtonInfo, message: NUINotificationMessage, notificationId: Int) {
        intent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId)
        intent.putExtra(TOY_PUSH_NOTIFICATION_GROUP, message.group)

        val bundle = Bundle()
        bundle.putParcelable(TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo)
        bundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    /**
     * Each call writes a fresh bundle under the shared key and replaces any bundle already there.
     * After setActionInformationBundleExtra, for example, this would drop the button info.
     */
    fun setNotificationMessageBundleExtra(intent: Intent, message: NUINotificationMessage) {
        val bundle = Bundle()
        bundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    /**
     * isRemotePush picks which extra name the bundle goes under, so a reader can tell remote
     * clicks from local ones. Null ids are stored as null.
     */
    fun setClickInformationBundleExtra(intent: Intent, message: NUINotificationMessage, isRemotePush: Boolean) {
        val bundle = Bundle()
        bundle.putString("google.message_id", message.messageId)
        bundle.putString("pushId", message.pushId)
        if (isRemotePush) {
            intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle)
        } else {
            intent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, bundle)
        }
    }

    companion object {
        const val TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra"
        const val TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra"
        const val TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID"
        const val TOY_PUSH_NOTIFICATION_GROUP = "TOY_NOTIFICATION_GROUP"
        const val TOY_NOTIFICATION_BUNDLE_EXTRA = "toy_notification_bundle_extra"
        /**
         * These two values match the literal keys the receiver puts into the PersistableBundle and
         * the job service reads back.
         */
        const val TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO"
        const val TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"
    }
}
