/*
 * Carries the content and delivery data of a push notification and lets it travel as an Android
 * Parcel. writeToParcel flattens every property except metaMap into the parcel in a fixed
 * sequence. The nested Creator reads that same sequence back and rebuilds the object through the
 * named-argument constructor. The two methods share no state; their only contract is the order and
 * encoding of the values, so adding, removing or reordering a property means changing both
 * together. CREATOR publishes the Creator where the platform expects to find it.
 */
package kr.co.callalin.npaccount.push

import android.os.Parcel
import android.os.Parcelable
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.model.NUINotificationBitmapImageInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo

/**
 * As a data class, equals, hashCode and copy cover every constructor property, metaMap included,
 * so a message with a non-empty metaMap does not equal its own parcelled copy.
 */
@ExcludeFromDocs
data class NPNotificationMessage @JvmOverloads constructor(
    val color: Int,
    val isForce: Boolean,
    val iconResource: Int,
    val body: String?,
    val subject: String?,
    val metaString: String?,
    // Not written to the parcel; a parcelled message comes back with an empty map.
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
    val videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType? = null,
    val styleInfo: NUINotificationStyleInfo? = null,
    val bigPictureImageInfo: NUINotificationBitmapImageInfo? = null,
    val buttonInfoList: List<NUINotificationButtonInfo>? = null,
    val isForeground: String?,
    val group: String?
) : Parcelable {

    /**
     * Zero reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Booleans go in as an int, 1 for true and 0 for false; createFromParcel treats any nonzero
     * value as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
        dest.writeInt(if (isForce) 1 else 0)
        dest.writeInt(iconResource)
        dest.writeString(body)
        dest.writeString(subject)
        dest.writeString(metaString)
        dest.writeString(pushId)
        dest.writeString(messageId)
        dest.writeString(bigContentText)
        dest.writeString(bigContentTitle)
        dest.writeString(url)
        dest.writeString(sound)
        dest.writeString(udid)
        dest.writeString(npsn)
        dest.writeString(token)
        dest.writeString(svcId)
        dest.writeInt(platform)
        dest.writeString(utc)
        dest.writeString(countryCode)
        dest.writeString(timestamp)
        dest.writeInt(noticeType)
        dest.writeString(iconUrl)
        dest.writeString(abGroup)
        dest.writeString(console)
        dest.writeInt(if (isLocalPush) 1 else 0)
        dest.writeString(pushSourceType)
        // A nullable enum is stored as a presence flag followed by its constant name. Reading it
        // back therefore needs the enum to still have a constant with exactly that name, since
        // valueOf throws IllegalArgumentException otherwise.
        if (videoUrlType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(videoUrlType!!.name)
        }
        // No presence flag is written here because writeParcelable records a null itself and
        // readParcelable returns null for it.
        dest.writeParcelable(styleInfo, flags)
        dest.writeParcelable(bigPictureImageInfo, flags)
        // The list is written as a flag, then its size, then each element. Two buttons give 1, 2,
        // button, button; an empty list gives 1, 0; null gives only 0.
        if (buttonInfoList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(buttonInfoList!!.size)
            for (buttonInfo: NUINotificationButtonInfo in buttonInfoList!!) {
                dest.writeParcelable(buttonInfo, flags)
            }
        }
        // These two strings trail the list, so every earlier read must consume exactly what was
        // written or they come back shifted.
        dest.writeString(isForeground)
        dest.writeString(group)
    }

    class Creator : Parcelable.Creator<NPNotificationMessage> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): NPNotificationMessage {
            // Each read mirrors the write at the same position in writeToParcel. A mismatch in
            // type or order corrupts every value after it.
            var color = source.readInt()
            var isForce = source.readInt() != 0
            var iconResource = source.readInt()
            var body = source.readString()
            var subject = source.readString()
            var metaString = source.readString()
            var pushId = source.readString()
            var messageId = source.readString()
            var bigContentText = source.readString()
            var bigContentTitle = source.readString()
            var url = source.readString()
            var sound = source.readString()
            var udid = source.readString()
            var npsn = source.readString()
            var token = source.readString()
            var svcId = source.readString()
            var platform = source.readInt()
            var utc = source.readString()
            var countryCode = source.readString()
            var timestamp = source.readString()
            var noticeType = source.readInt()
            var iconUrl = source.readString()
            var abGroup = source.readString()
            var console = source.readString()
            var isLocalPush = source.readInt() != 0
            var pushSourceType = source.readString()
            var videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType?
            if (source.readInt() == 0) {
                videoUrlType = null
            } else {
                videoUrlType = NUINotificationMessage.NUINotificationVideoUrlType.valueOf(source.readString()!!)
            }
            // The class's own class loader is passed so the nested parcelable classes can be
            // resolved wherever the parcel is unmarshalled.
            var styleInfo: NUINotificationStyleInfo? = source.readParcelable(NPNotificationMessage::class.java.classLoader)
            var bigPictureImageInfo: NUINotificationBitmapImageInfo? = source.readParcelable(NPNotificationMessage::class.java.classLoader)
            var buttonList: ArrayList<NUINotificationButtonInfo?>?
            if (source.readInt() != 0) {
                val listSize = source.readInt()
                buttonList = ArrayList(listSize)
                var i = 0
                while (i != listSize) {
                    var buttonInfo = source.readParcelable<NUINotificationButtonInfo>(NPNotificationMessage::class.java.classLoader)
                    buttonList.add(buttonInfo)
                    i++
                }
            } else {
                buttonList = null
            }
            var isForeground = source.readString()
            var group = source.readString()

            // metaMap comes back empty because it was never written. The cast of the button list
            // is unchecked, so element types are not verified at this point.
            return NPNotificationMessage(
                color = color,
                isForce = isForce,
                iconResource = iconResource,
                body = body,
                subject = subject,
                metaString = metaString,
                metaMap = emptyMap(),
                pushId = pushId,
                messageId = messageId,
                bigContentText = bigContentText,
                bigContentTitle = bigContentTitle,
                url = url,
                sound = sound,
                udid = udid,
                npsn = npsn,
                token = token,
                svcId = svcId,
                platform = platform,
                utc = utc,
                countryCode = countryCode,
                timestamp = timestamp,
                noticeType = noticeType,
                iconUrl = iconUrl,
                abGroup = abGroup,
                console = console,
                isLocalPush = isLocalPush,
                pushSourceType = pushSourceType,
                videoUrlType = videoUrlType,
                styleInfo = styleInfo,
                bigPictureImageInfo = bigPictureImageInfo,
                buttonInfoList = buttonList as List<NUINotificationButtonInfo>?,
                isForeground = isForeground,
                group = group,
            )
        }

        /**
         * Gives the platform a typed array of the requested size with every entry null.
         */
        override fun newArray(size: Int): Array<NPNotificationMessage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NPNotificationMessage> = Creator()

    }
}
