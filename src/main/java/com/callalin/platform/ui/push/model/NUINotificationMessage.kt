/*
 * Turns a push payload delivered as a Bundle into an immutable notification message and carries it
 * across process or component boundaries as a Parcelable. The factory `from` reads plain bundle
 * strings, decodes the "meta" string as a JSON object into a map, and reads most remaining fields
 * from the JSON in the "extension" string. Color and icon come from the application config
 * singleton. `writeToParcel` and `Creator.createFromParcel` hand-code the same field order and
 * must change together. `metaMap` and `originalJson` are never parcelled, so a message rebuilt
 * from a parcel has an empty map and an empty string there.
 */
package com.callalin.platform.ui.push.model

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil.getIntOrElse
import com.callalin.core_ktx.core.utils.NXPJsonUtil.getStringFromJsonObject
import kotlinx.parcelize.parcelableCreator
import org.json.JSONException
import org.json.JSONObject

/**
 * A message object containing the information required for a notification.
 *
 * @param color Notification color value.
 * @param isForce Indicates whether it is enforced.
 * @param iconResource Resource for notification icon.
 * @param body Body of the notification.
 * @param subject Title of the notification.
 * @param metaString Meta information of the notification in string format.
 * @param metaMap Meta information of the notification in map format.
 * @param isLocalPush Indicates whether it is a local push notification.
 * @param styleInfo Information for notification style.
 * @param bigPictureImageInfo Information for big picture notification style.
 * @param buttonInfoList List of information for notification buttons.
 *
 */
data class NUINotificationMessage @JvmOverloads constructor(
    val color: Int,
    val isForce: Boolean,
    val iconResource: Int,
    val body: String?,
    val subject: String?,
    val metaString: String?,
    @Transient val metaMap: Map<String, Any> = emptyMap(),
    val pushId: String?,
    val messageId: String?,
    val bigContentText: String? = null,
    val bigContentTitle: String? = null,
    val url: String? = null,
    val sound: String? = null,
    val udid: String? = null,
    val npsn: String? = null,
    val token: String? = null,
    val svcId: String? = null,
    val platform: Int = 0,
    val utc: String? = null,
    val countryCode: String? = null,
    val timestamp: String? = null,
    val noticeType: Int = 0,
    val iconUrl: String? = null,
    val abGroup: String? = null,
    val console: String?,
    val isLocalPush: Boolean,
    val pushSourceType: String? = null,
    val videoUrlType: NUINotificationVideoUrlType? = null,
    val styleInfo: NUINotificationStyleInfo? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    val buttonInfoList: List<NUINotificationButtonInfo>? = null,
    val isForeground: String?,
    val group: String?,
    val useActivity: String = "0",
) : Parcelable {

    /**
     * Bundle keys and JSON keys read by `from`; the "google.message_id" key is the one Firebase
     * Cloud Messaging puts in its data bundles.
     */
    companion object {
        const val KEY_PUSH_ID = "pushId"
        const val KEY_USE_ACTIVITY = "useActivity"
        const val KEY_GOOGLE_MESSAGE_ID = "google.message_id"
        const val KEY_FCM_GROUP = "group"
        const val KEY_META = "meta"
        const val KEY_EXTENSION = "extension"
        const val KEY_EXTENSION_BODY = "extensionBody"
        const val KEY_EXTENSION_TITLE = "extensionTitle"
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_IS_LOCAL_PUSH = "isLocalPush"
        const val KEY_CONSOLE = "console"
        const val KEY_FORCE = "force"
        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_THUMBNAIL = "thumbnail"
        const val KEY_MESSAGE = "message"
        const val KEY_NOTIFICATION_ID = "notificationID"
        const val KEY_BUTTONS = "buttons"
        const val KEY_FOREGROUND = "foreground"
        const val KEY_URL = "url"
        const val KEY_SOUND = "sound"
        const val KEY_UDID = "udid"
        const val KEY_NPSN = "npsn"
        const val KEY_TOKEN = "token"
        const val KEY_SVC_ID = "svcId"
        const val KEY_PLATFORM = "platform"
        const val KEY_UTC = "utc"
        const val KEY_COUNTRY_CODE = "countryCode"
        const val KEY_TIMESTAMP = "timestamp"
        const val KEY_NOTICETYPE = "noticeType"
        const val KEY_ICON_URL = "iconUrl"
        const val KEY_AB_GROUP = "abGroup"
        const val KEY_VIDEO_URL_TYPE = "videoUrlType"

        @JvmField
        val CREATOR: Parcelable.Creator<NUINotificationMessage> = Creator()

        /**
         * Local and remote pushes use different keys for the same data: with isLocalPush "true",
         * body comes from "message" and pushId from "notificationID"; otherwise from "body" and
         * "pushId". A bundle whose isLocalPush is missing or any text other than "true"
         * (case-insensitive) counts as remote.
         */
        fun from(context: Context, bundle: Bundle): NUINotificationMessage {
            val isLocalPush =
                java.lang.Boolean.parseBoolean(bundle.getString(KEY_IS_LOCAL_PUSH))
            // A local push, or a bundle that carries the senderNPSN key, is marked "toy"; any
            // other bundle yields null here.
            val pushSourceType: String? =
                if (isLocalPush || bundle.containsKey("senderNPSN")) {
                    "toy"
                } else {
                    null
                }

            // Bundle.getString with a default returns the default when the key is missing or maps
            // to null, so subject, body, pushId and messageId are never null here.
            val subject = bundle.getString(KEY_TITLE, "")
            val body = if (isLocalPush) {
                bundle.getString(KEY_MESSAGE, "")
            } else {
                bundle.getString(KEY_BODY, "")
            }
            val pushId = bundle.getString(if (isLocalPush) KEY_NOTIFICATION_ID else KEY_PUSH_ID, "")
            val messageId = bundle.getString(KEY_GOOGLE_MESSAGE_ID, "")
            // Unlike the fields above, metaString keeps null when the key is absent, and that null
            // is what gets stored and parcelled.
            val metaString = bundle.getString(KEY_META)

            val metaMap = mutableMapOf<String, Any>()
            // A null or empty meta string is skipped. Text that is not a JSON object throws in the
            // JSONObject constructor, so the outer catch leaves metaMap empty rather than failing
            // the whole message.
            if ((metaString ?: "").isNotEmpty()) {
                try {
                    with(JSONObject(metaString)) {
                        keys().forEach { key ->
                            try {
                                // Values keep their JSON types (String, Integer, Boolean, nested
                                // JSONObject/JSONArray or JSONObject.NULL), so readers such as the
                                // "force" check must convert them.
                                metaMap[key] = get(key)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            val color: Int = getNotificationColor()
            // The configured icon wins only when it is a positive resource id; 0 or a negative
            // value falls back to the application's own launcher icon.
            val iconResource: Int = getNotificationIconResource(context)
            // "force" is read from its text form, so a JSON boolean or the string "true" gives
            // true; a missing key or any other value gives false.
            val isForce: Boolean = metaMap[KEY_FORCE]?.toString()?.toBoolean() ?: false
            // An absent console key yields "", not null.
            val console: String = bundle.getString(KEY_CONSOLE, "")

            // The extension payload arrives with escaped quotes
            val extension = bundle.getString(KEY_EXTENSION, "").replace("\\\"","\"")
            val extensionJsonObject = NXPJsonUtil.fromJsonString(extension)
            val extensionBody = extensionJsonObject.getStringFromJsonObject(KEY_EXTENSION_BODY)
            val extensionTitle = extensionJsonObject.getStringFromJsonObject(KEY_EXTENSION_TITLE)
            val url = extensionJsonObject.getStringFromJsonObject(KEY_URL)
            val udid = extensionJsonObject.getStringFromJsonObject(KEY_UDID)
            val npsn = extensionJsonObject.getStringFromJsonObject(KEY_NPSN)
            val token = extensionJsonObject.getStringFromJsonObject(KEY_TOKEN)
            val svcId = extensionJsonObject.getStringFromJsonObject(KEY_SVC_ID)
            val utc = extensionJsonObject.getStringFromJsonObject(KEY_UTC)
            val countryCode = extensionJsonObject.getStringFromJsonObject(KEY_COUNTRY_CODE)
            val timestamp = extensionJsonObject.getStringFromJsonObject(KEY_TIMESTAMP)
            val noticeType = extensionJsonObject.getIntOrElse(KEY_NOTICETYPE, 0)
            val iconUrl = extensionJsonObject.getStringFromJsonObject(KEY_ICON_URL)
            val abGroup = extensionJsonObject.getStringFromJsonObject(KEY_AB_GROUP)
            val platform = extensionJsonObject.getIntOrElse(KEY_PLATFORM, 0)
            val sound = extensionJsonObject.getStringFromJsonObject(KEY_SOUND)
            val contentType = extensionJsonObject.getIntOrElse(KEY_CONTENT_TYPE)
            // The style type is chosen from the extension's contentType value; the mapping lives
            // in NUINotificationStyleInfo.StyleType.of.
            val styleInfo = NUINotificationStyleInfo(NUINotificationStyleInfo.StyleType.of(contentType))
            // Through `of`, 0 maps to Youtube and 1 to Normal; any other value maps to Normal.
            val videoUrlType = NUINotificationVideoUrlType.of(extensionJsonObject.getIntOrElse(KEY_VIDEO_URL_TYPE))
            val notificationBitmapImageInfo = NUINotificationBitmapImageInfo(extensionJsonObject.getStringFromJsonObject(KEY_THUMBNAIL))
            // The safe call means a null extension object leaves buttonsJsonElement null, and the
            // button list stays empty rather than the parse failing.
            val buttonsJsonElement = extensionJsonObject?.get(KEY_BUTTONS)
            val buttonInfoList: MutableList<NUINotificationButtonInfo> = ArrayList()
            // A non-array "buttons" value is ignored. Array entries that are not objects are
            // skipped, but each kept button receives its position in the original array: for [obj,
            // "x", obj] the buttons get indexes 0 and 2.
            if (buttonsJsonElement != null && buttonsJsonElement.isJsonArray) {
                val jsonArray = buttonsJsonElement.asJsonArray
                for (i in 0 until jsonArray.size()) {
                    if (jsonArray[i].isJsonObject) {
                        val jsonObject = jsonArray[i].asJsonObject
                        buttonInfoList.add(NUINotificationButtonInfo.from(jsonObject, i))
                    }
                }
            }
            // Defaults apply when keys are absent: foreground "0", group
            // "notification.message.default.group", useActivity "0".
            val foreground = bundle.getString(KEY_FOREGROUND, "0")
            val group = bundle.getString(KEY_FCM_GROUP, "notification.message.default.group")
            val useActivity = bundle.getString(KEY_USE_ACTIVITY, "0")

            // Arguments are positional and must follow the constructor's order. extensionBody and
            // extensionTitle fill bigContentText and bigContentTitle, and the button list is
            // always non-null here, possibly empty.
            return NUINotificationMessage(
                color,
                isForce,
                iconResource,
                body,
                subject,
                metaString,
                metaMap,
                pushId,
                messageId,
                extensionBody,
                extensionTitle,
                url,
                sound,
                udid,
                npsn,
                token,
                svcId,
                platform,
                utc,
                countryCode,
                timestamp,
                noticeType,
                iconUrl,
                abGroup,
                console,
                isLocalPush,
                pushSourceType,
                videoUrlType,
                styleInfo,
                notificationBitmapImageInfo,
                buttonInfoList,
                foreground,
                group,
                useActivity
            )
        }

        /**
         * Read on every call to `from`, so a change to the config singleton affects messages built
         * afterwards.
         */
        private fun getNotificationColor() = NXPApplicationConfigManager.getInstance().notificationColor
        private fun getNotificationIconResource(context: Context): Int {
            return if (NXPApplicationConfigManager.getInstance().notificationIconResource > 0) {
                NXPApplicationConfigManager.getInstance().notificationIconResource
            } else {
                context.applicationInfo.icon
            }
        }
    }

    /**
     * Builds the map by serialising this object to a JSON string and parsing that string back. If
     * the parse yields null, the caller gets an empty map instead.
     */
    fun asMap(): Map<String, Any> {
        val data = NXPJsonUtil.toJsonString(this)
            .orEmptyJsonString()
        return NXPJsonUtil.fromObject<Map<String, Any>>(data) ?: emptyMap()
    }

    enum class NUINotificationVideoUrlType(val type: Int) {
        Youtube(0),
        Normal(1);

        companion object {
            /**
             * Linear scan over the two constants, so an unknown code falls through to Normal
             * instead of throwing.
             */
            fun of(type: Int): NUINotificationVideoUrlType {
                for (videoUrlType in values()) {
                    if (type == videoUrlType.type) {
                        return videoUrlType
                    }
                }
                return Normal
            }
        }
    }

    /**
     * Declared in the class body rather than the constructor, so it takes no part in equals,
     * hashCode, copy or toString. It is not parcelled either, and reads back as "" after
     * unparcelling.
     */
    @Transient
    var originalJson = ""

    /**
     * 0 because nothing written to the parcel is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order is a contract with Creator.createFromParcel: every write here needs a read there
     * at the same position and of the same type. Otherwise later fields are read from the wrong
     * bytes. Booleans are written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(color)
        parcel.writeInt(if (isForce) 1 else 0)
        parcel.writeInt(iconResource)
        parcel.writeString(body)
        parcel.writeString(subject)
        parcel.writeString(metaString)
        parcel.writeString(pushId)
        parcel.writeString(messageId)
        parcel.writeString(bigContentText)
        parcel.writeString(bigContentTitle)
        parcel.writeString(url)
        parcel.writeString(sound)
        parcel.writeString(udid)
        parcel.writeString(npsn)
        parcel.writeString(token)
        parcel.writeString(svcId)
        parcel.writeInt(platform)
        parcel.writeString(utc)
        parcel.writeString(countryCode)
        parcel.writeString(timestamp)
        parcel.writeInt(noticeType)
        parcel.writeString(iconUrl)
        parcel.writeString(abGroup)
        parcel.writeString(console)
        parcel.writeInt(if (isLocalPush) 1 else 0)
        parcel.writeString(pushSourceType)
        // Each nullable nested value is preceded by a presence int: 0 means null with nothing
        // following, 1 means the value follows.
        if (videoUrlType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum goes by name, and the reader uses valueOf, which throws unless the string
            // exactly matches a constant name.
            parcel.writeString(videoUrlType.name)
        }
        if (styleInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline, and the reader restores it through
            // its kotlinx.parcelize creator, so both sides must agree on that class's layout.
            styleInfo.writeToParcel(parcel, flags)
        }
        if (bigPictureImageInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bigPictureImageInfo.writeToParcel(parcel, flags)
        }
        if (buttonInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The element count precedes the elements so the reader knows how many to read. For
            // example, two buttons write 1, 2, then the two button records.
            parcel.writeInt(buttonInfoList.size)
            for (notificationButtonInfo in buttonInfoList) {
                notificationButtonInfo.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(isForeground)
        parcel.writeString(group)
        parcel.writeString(useActivity)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field means editing both methods together.
     */
    class Creator : Parcelable.Creator<NUINotificationMessage> {
        override fun createFromParcel(parcel: Parcel): NUINotificationMessage {
            val color = parcel.readInt()
            // Any non-zero int reads back as true, matching the 1 written for true.
            val isForce = parcel.readInt() != 0
            val iconResource = parcel.readInt()
            val body = parcel.readString()
            val subject = parcel.readString()
            val metaString = parcel.readString()
            val pushId = parcel.readString()
            val messageId = parcel.readString()
            val bigContentText = parcel.readString()
            val bigContentTitle = parcel.readString()
            val url = parcel.readString()
            val sound = parcel.readString()
            val udid = parcel.readString()
            val npsn = parcel.readString()
            val token = parcel.readString()
            val svcId = parcel.readString()
            val platform = parcel.readInt()
            val utc = parcel.readString()
            val countryCode = parcel.readString()
            val timestamp = parcel.readString()
            val noticeType = parcel.readInt()
            val iconUrl = parcel.readString()
            val abGroup = parcel.readString()
            val console = parcel.readString()
            val isLocalPush = parcel.readInt() != 0
            val pushSourceType = parcel.readString()
            // Presence flag first: 0 means null with nothing further to consume; otherwise the
            // enum name follows.
            val videoUrlType: NUINotificationVideoUrlType? = if (parcel.readInt() == 0)
                null
            else
                NUINotificationVideoUrlType.valueOf(parcel.readString()!!)
            val styleInfo: NUINotificationStyleInfo? = if (parcel.readInt() == 0)
                null
            else
                parcelableCreator<NUINotificationStyleInfo>().createFromParcel(parcel)
            // Same presence-flag scheme as above, with a mutable var in place of an expression.
            var bigPictureImageInfo: NUINotificationBitmapImageInfo? = null
            if (parcel.readInt() != 0) {
                bigPictureImageInfo = parcelableCreator<NUINotificationBitmapImageInfo>().createFromParcel(parcel)
            }
            var buttonInfoList: MutableList<NUINotificationButtonInfo>? = null
            if (parcel.readInt() != 0) {
                // The stored count sizes the ArrayList and bounds the loop. Each element is read
                // in sequence, so a count that disagrees with the written elements shifts every
                // later field.
                val readInt = parcel.readInt()
                buttonInfoList = ArrayList(readInt)
                for (i in 0 until readInt) {
                    buttonInfoList.add(parcelableCreator<NUINotificationButtonInfo>().createFromParcel(parcel))
                }
            }
            val isForeground = parcel.readString()
            val group = parcel.readString()
            val useActivity = parcel.readString()
            // metaMap is passed as an empty map because the writer never stores it; only
            // metaString survives the round trip, and callers needing the map must parse
            // metaString again.
            return NUINotificationMessage(
                color,
                isForce,
                iconResource,
                body,
                subject,
                metaString,
                emptyMap(),
                pushId,
                messageId,
                bigContentText,
                bigContentTitle,
                url,
                sound,
                udid,
                npsn,
                token,
                svcId,
                platform,
                utc,
                countryCode,
                timestamp,
                noticeType,
                iconUrl,
                abGroup,
                console,
                isLocalPush,
                pushSourceType,
                videoUrlType,
                styleInfo,
                bigPictureImageInfo,
                buttonInfoList,
                isForeground,
                group,
                useActivity
            )
        }

        /**
         * Parcelable.Creator contract: returns an array of the requested size with every slot
         * null.
         */
        override fun newArray(i: Int): Array<NUINotificationMessage?> {
            return arrayOfNulls(i)
        }
    }
}
