/*
 * Turns a tapped notification button into a click log and into the button's action, as two
 * independent steps. sendActionClickLog builds a flat key/value map from the message's non-empty
 * fields and the button data. It then adds keys that depend on the action and passes the map to
 * NXPPush.sendPushLog. handleAction switches on the same Action enum to start an activity or send
 * an upstream request. The two methods share no state; the job service calls the log first and
 * then the action. Every activity start uses the constructor's Context, which may not be an
 * activity, so each intent gets FLAG_ACTIVITY_NEW_TASK.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationActionExecutor(
    val context: Context
) {
    /**
     * Each optional string is copied only when it is non-null and non-empty, so a missing or blank
     * field adds no key at all. For NotDefined and Video the map is built but nothing is sent.
     */
    fun sendActionClickLog(
        message: NUINotificationMessage,
        buttonInfo: NUINotificationButtonInfo
    ) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["pushlogtype"] = "1" // Action Click

        message.svcId?.let {
            if (it.isNotEmpty()) {
                map["toyserviceid"] = message.svcId!!
            }
        }
        message.pushId?.let {
            if (it.isNotEmpty()) {
                map["pushid"] = message.pushId!!
            }
        }
        message.metaString?.let {
            if (it.isNotEmpty()) {
                map["meta"] = message.metaString!!
            }
        }
        message.body?.let {
            if (it.isNotEmpty()) {
                map["body"] = message.body!!
            }
        }
        message.subject?.let {
            if (it.isNotEmpty()) {
                map["subject"] = message.subject!!
            }
        }
        message.bigContentText?.let {
            if (it.isNotEmpty()) {
                map["bigcontenttext"] = message.bigContentText!!
            }
        }
        message.bigContentTitle?.let {
            if (it.isNotEmpty()) {
                map["bigcontenttitle"] = message.bigContentTitle!!
            }
        }
        message.url?.let {
            if (it.isNotEmpty()) {
                map["contenturl"] = message.url!!
            }
        }
        message.sound?.let {
            if (it.isNotEmpty()) {
                map["push_sound"] = message.sound!!
            }
        }
        message.iconUrl?.let {
            if (it.isNotEmpty()) {
                map["iconurl"] = message.iconUrl!!
            }
        }
        message.console?.let {
            if (it.isNotEmpty()) {
                map["console"] = message.console!!
            }
        }
        message.bigPictureImageInfo?.imgUrl?.let {
            if (it.isNotEmpty()) {
                map["thumbnail"] = message.bigPictureImageInfo!!.imgUrl!!
            }
        }
        // abGroup is sent as an Int, not a string, and only when isDigitsOnly accepts it: "12"
        // becomes 12, while "a1" adds no key.
        message.abGroup?.let {
            if (it.isDigitsOnly()) {
                map["abgroup"] = message.abGroup!!.toInt()
            }
        }
        // With no style info the safe-call chain yields null, and toString() on null gives the
        // text "null", so this key is always present.
        map["contenttype"] = message.styleInfo?.styleType?.type.toString()
        map["pushactiontype"] = buttonInfo.actionInfo.action.value.toString() // Weblink, Deeplink
        map["actionname"] = buttonInfo.name
        map["localpushflag"] = "0"
        map["pushsourcetype"] = "toy"

        // The copy receives the keys that depend on the action; map itself is not touched after
        // this point.
        val logMap = map.toMutableMap()
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.NotDefined,
            NUINotificationActionInfo.Action.Video -> {
                // Do nothing
            }
            NUINotificationActionInfo.Action.DeepLink -> {
                // Only deep links also log the local action type alongside the URL.
                logMap["actiontype"] = buttonInfo.actionInfo.actionType.type // local action type
                logMap["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(logMap.toMap(), message = message.asMap())
            }
            NUINotificationActionInfo.Action.WebLink,
            NUINotificationActionInfo.Action.AppLink,
            NUINotificationActionInfo.Action.Upstream -> {
                logMap["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(logMap.toMap(), message = message.asMap())
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                NXPPush.sendPushLog(logMap.toMap(), message = message.asMap())
            }
        }
    }

    /**
     * DeepLink and AppLink both open the URL as a plain ACTION_VIEW intent. Upstream starts no
     * activity. AppLaunch reopens the app's own launcher activity. NotDefined and Video do
     * nothing.
     */
    fun handleAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.NotDefined,
            NUINotificationActionInfo.Action.Video -> {
                // Do nothing
            }
            NUINotificationActionInfo.Action.DeepLink -> {
                handleDeepLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.WebLink -> {
                handleWebLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.AppLink -> {
                handleAppLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.Upstream -> {
                handleUpstreamAction(message, buttonInfo)
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                handleAppLaunchAction(message)
            }
        }
    }

    /**
     * If the package has no launcher activity, or its class can't be loaded, getLaunchingIntent
     * returns null and nothing starts. Otherwise the message bundle and the click bundle are
     * attached before the start. The true argument files the click bundle under the remote-push
     * click key.
     */
    private fun handleAppLaunchAction(message: NUINotificationMessage) {
        val launchingIntent = NUINotificationIntentBuilder().getLaunchingIntent(context)
        if (launchingIntent != null) {
            launchingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // handle launching intent to make default extras
            NUINotificationIntentBuilder().setNotificationMessageBundleExtra(launchingIntent, message)
            NUINotificationIntentBuilder().setClickInformationBundleExtra(launchingIntent, message, true)
            context.startActivity(launchingIntent)
        }
    }

    /**
     * If no installed app handles the URL, startActivity throws ActivityNotFoundException, and
     * nothing in this class catches it.
     */
    private fun handleDeepLinkAction(actionInfo: NUINotificationActionInfo) {
        val intent = NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun handleWebLinkAction(actionInfo: NUINotificationActionInfo) {
        val intent = NUINotificationIntentBuilder().getOpenWebIntent(actionInfo.url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Builds the same intent as handleDeepLinkAction; the two differ only in what
     * sendActionClickLog records for them.
     */
    private fun handleAppLinkAction(actionInfo: NUINotificationActionInfo) {
        val intent = NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The button's URL, plus the button and the message converted to maps, go to
     * NXPPush.sendUpstream.
     */
    private fun handleUpstreamAction(
        message: NUINotificationMessage,
        buttonInfo: NUINotificationButtonInfo,
    ) {
        NXPPush.sendUpstream(
            url = buttonInfo.actionInfo.url,
            buttonInfo = buttonInfo.asMap(),
            message = message.asMap()
        )
    }
}
