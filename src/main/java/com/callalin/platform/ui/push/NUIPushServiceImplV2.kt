/*
 * Implements the push service on top of NXPPush. It registers the push token with the server,
 * sends a receive log and acknowledgement when a message arrives, and sends a click
 * acknowledgement when a notification is opened. After a successful registration it stores the
 * push token, a SHA-512 hash of the npToken, the locale, the country and a millisecond timestamp
 * in common preferences. hasCache compares those stored values with the current ones, so a repeat
 * registration can be skipped within a day. A failed registration clears the stored values.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUIPushServiceImplV2 : NUIPushService {
    companion object {
        private const val MESSAGE_ID = "google.message_id"
        private const val PUSH_ID = "pushId"
    }

    /**
     * Both values are read once, when the instance is created. Saving and hasCache then compare
     * these same captured values.
     */
    private val locale = NXPDevice.getLocale().localeCode
    private val country = NXPDevice.getCountry().countryCode

    override fun registerPush(
        context: Context,
        pushToken: String,
        npToken: String?,
        npListener: ((NUIError) -> Unit)?
    ) {
        NXPPush.registerPush(pushToken, npToken, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "RegisterPush request was failed. \n${nxpError.toJsonString()}")
                // Only the duplicated-token error also calls NUIFcmUtil.deleteInstanceId(true);
                // every failure clears the cache and is reported.
                if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                    NUIFcmUtil.deleteInstanceId(true)
                }
                // With the stored values removed, hasCache returns false, so the next attempt
                // registers again.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues()
                npListener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: ""))
            }

            override fun onSuccess(result: NXPEmptyResponse) {
                savePushRegistrationConditionalValues(pushToken, npToken)
                // Success is reported as an NUIError with code 0 and empty text, so the listener
                // receives the same type on both paths.
                npListener?.invoke(NUIError(0, ""))
            }
        })
    }

    override fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo) {
        sendPushReceiveLog(message, activityDetectionInfo)
        // The receive log is always sent. The acknowledgement is sent only when pushId is non-null
        // and non-empty.
        message.pushId?.takeIf { it.isNotEmpty() }?.let {
            NXPPush.sendAck(message.asMap())
        }
    }

    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        val pushId = parsePushId(bundle)
        val messageId = parseMessageId(bundle)

        // No acknowledgement is sent without a pushId. The messageId may be empty.
        if (pushId.isNotEmpty()) {
            NXPPush.sendClickEventAck(pushId, messageId)
        }
    }

    override fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean {
        val hasCache = with(NXToyCommonPreferenceController.getInstance()) {
            val pushRegistrationConditionalValues = getPushRegistrationConditionalValues()
            // An empty map means no registration has been saved, or the values were cleared after
            // a failure.
            if (pushRegistrationConditionalValues.isEmpty()) {
                return@with false
            }

            try {
                val tempNpToken = pushRegistrationConditionalValues["npToken"]
                // The current npToken is hashed the same way the saved one was. A null npToken and
                // an empty one give the same hash.
                val currentHashedToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes((currentNpToken ?: "").toCharArray()))
                // A missing timestamp throws NullPointerException, and a non-numeric one throws
                // NumberFormatException. Both are caught below, and the result is false.
                val timeStamp = pushRegistrationConditionalValues["timeStamp"]!!.toLong()
                val diff = kotlin.math.abs(System.currentTimeMillis() - timeStamp)
                // abs keeps a timestamp later than the clock valid. Integer division by 86,400,000
                // ms: 23 hours (82,800,000 ms) gives 0 and stays cached, while 24 hours gives 1
                // and is stale.
                val diffToDays = diff / (1000 * 60 * 60 * 24)
                return@with (pushToken == pushRegistrationConditionalValues["pushToken"] &&
                        currentHashedToken == tempNpToken &&
                        locale == pushRegistrationConditionalValues["locale"] &&
                        country == pushRegistrationConditionalValues["country"] &&
                        diffToDays < 1)
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "hasCache exception occurred:$e")
            }

            return@with false
        }
        return hasCache
    }

    private fun sendPushReceiveLog(message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo) {
        val params = mutableMapOf<String, Any?>()
        params["pushlogtype"] = "0"
        // If styleInfo or styleType is null, toString on the null value stores the text "null".
        params["contenttype"] = message.styleInfo?.styleType?.type.toString()
        // Optional message fields are added to the log only when they are non-null and non-empty.
        if (message.svcId.isNullOrEmpty().not()) {
            params["toyserviceid"] = message.svcId
        }
        if (message.pushId.isNullOrEmpty().not()) {
            params["pushid"] = message.pushId
        }
        if (message.metaString.isNullOrEmpty().not()) {
            params["meta"] = message.metaString
        }
        if (message.body.isNullOrEmpty().not()) {
            params["body"] = message.body
        }
        if (message.subject.isNullOrEmpty().not()) {
            params["subject"] = message.subject
        }
        if (message.bigContentText.isNullOrEmpty().not()) {
            params["bigcontenttext"] = message.bigContentText
        }
        if (message.bigContentTitle.isNullOrEmpty().not()) {
            params["bigcontenttitle"] = message.bigContentTitle
        }
        if (message.url.isNullOrEmpty().not()) {
            params["contenturl"] = message.url
        }
        if (message.sound.isNullOrEmpty().not()) {
            params["push_sound"] = message.sound
        }
        if (message.iconUrl.isNullOrEmpty().not()) {
            params["iconurl"] = message.iconUrl
        }
        if (message.console.isNullOrEmpty().not()) {
            params["console"] = message.console
        }
        if (message.bigPictureImageInfo?.imgUrl.isNullOrEmpty().not()) {
            params["thumbnail"] = message.bigPictureImageInfo?.imgUrl
        }
        // abgroup is sent as a number, and only when the text passes isDigitsOnly.
        message.abGroup?.takeIf { it.isDigitsOnly() }?.let {
            params["abgroup"] = it.toInt()
        }
        if (!message.pushSourceType.isNullOrEmpty()) {
            params["pushsourcetype"] = message.pushSourceType
        }
        params["localpushflag"] = "0"

        // Boolean detection flags are sent as 1 or 0.
        params["isactivitydetection"] = if (activityDetectionInfo.isActivityDetection) 1 else 0
        params["servertoclienttime"] = activityDetectionInfo.serverToClientTime
        params["notificationtime"] = activityDetectionInfo.notificationTime
        params["notificationactioninfo"] = activityDetectionInfo.actionInfo
        params["ispushtimeout"] = if (activityDetectionInfo.isPushTimeout) 1 else 0

        NXPPush.sendPushLog(params as Map<String, Any>, message = message.asMap())
    }

    private fun parsePushId(bundle: Bundle?): String {
        // A null bundle gives an empty string, which makes handlePushClickEvent skip the
        // acknowledgement.
        bundle ?: return ""

        return bundle.getString(PUSH_ID, "")
    }

    private fun parseMessageId(bundle: Bundle?): String {
        bundle ?: return ""

        return bundle.getString(MESSAGE_ID, "")
    }

    private fun savePushRegistrationConditionalValues(pushToken: String, npToken: String?) {
        val values = HashMap<String, String>()
        // Only the hash of the npToken is stored; hasCache hashes the current token in the same
        // way before comparing.
        val npTokenHashed = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
        values["pushToken"] = pushToken
        values["locale"] = locale
        values["country"] = country
        // Milliseconds since the epoch; hasCache converts the age of this value to whole days.
        values["timeStamp"] = System.currentTimeMillis().toString()
        values["npToken"] = npTokenHashed

        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(values)
    }
}
