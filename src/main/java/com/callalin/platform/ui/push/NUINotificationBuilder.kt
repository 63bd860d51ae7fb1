/*
 * Turns a NUINotificationMessage into an Android Notification. It fills one
 * NotificationCompat.Builder with text, icon and a tap intent, then picks an expanded layout for
 * the message's style type: banner, plain text, image or video. It downloads any images over the
 * network, adds action buttons, and sets the sound or the channel depending on the API level. The
 * builder is a field shared by build and setGroup, so values set on this instance stay in place
 * until they are overwritten. The image helpers return null on bad input or a failed download, and
 * each style then falls back to text or an offline layout.
 */
package com.callalin.platform.ui.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.callalin.core_ktx.core.extensions.isValidHttpUrl
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

internal class NUINotificationBuilder(val context: Context) {
    /**
     * Caps the number of action buttons read from buttonInfoList.
     */
    private val MAX_ACTION_SIZE = 3
    private val CONNECTION_TIMEOUT_SIZE = 3 * 1000
    /**
     * Created with an empty channel id, which build replaces on API 26 and above. Every call on
     * this instance reuses this one builder.
     */
    private var compatBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, "")

    /**
     * Suspends because image and icon downloads run inside it. The result is whatever state
     * compatBuilder holds when build() is called at the end.
     */
    suspend fun build(context: Context, message: NUINotificationMessage, isRemotePush: Boolean, notificationId: Int) : Notification {
        compatBuilder.setContentText(fromHtml(message.body))
        compatBuilder.setContentTitle(fromHtml(message.subject))
        compatBuilder.setSmallIcon(message.iconResource)
        compatBuilder.setAutoCancel(true)
        compatBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
        // A color of 0 is treated as unset, so the builder keeps its default accent.
        if (message.color != 0) {
            compatBuilder.color = message.color
        }

        var pendingIntent: PendingIntent
        // A custom push intent takes precedence over the app's launch intent. If both are null, no
        // content intent is set and tapping the notification does nothing.
        val intent = NUIBaseFcmMessagingServiceImpl.customPushIntent ?: NUINotificationIntentBuilder().getLaunchingIntent(context)
        if (intent != null) {
            // Works on a copy so that the extras and action added below do not change the shared
            // customPushIntent.
            val intent = Intent(intent)
            val requestCode = NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)

            val intentBuilder = NUINotificationIntentBuilder()
            intentBuilder.setNotificationMessageBundleExtra(intent, message)
            intentBuilder.setClickInformationBundleExtra(intent, message, isRemotePush)
            // PendingIntent matching compares the action as well as the request code. Setting the
            // action to the request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of
            // another notification's intent.
            intent.action = requestCode.toString()

            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            compatBuilder.setContentIntent(pendingIntent)
        }

        val customBigContentView: RemoteViews
        // styleInfo must be non-null; otherwise the !! throws before any layout is chosen.
        val styleType = message.styleInfo!!.styleType
        when (styleType)
        {
            NUINotificationStyleInfo.StyleType.Banner -> {
                val maxWidth = context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width)
                val maxHeight = context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height)

                customBigContentView = RemoteViews(context.packageName, R.layout.nxp_notification_banner_image_view_light)
                // Scales the image to exactly maxWidth by maxHeight, ignoring its aspect ratio. If
                // the URL is missing or invalid, or the download fails, bitmap is null and no
                // custom view is attached.
                val bitmap = message.bigPictureImageInfo?.imgUrl?.let { downloadImage(it)?.let { resizeBitmapImage(it, maxWidth, maxHeight) } }
                if (bitmap != null) {
                    customBigContentView.setImageViewBitmap(R.id.banner_image_view, bitmap)
                    compatBuilder.setCustomContentView(customBigContentView)
                    compatBuilder.setCustomBigContentView(customBigContentView)
                }

                // The text style is set even when the banner view is used, so the expanded title
                // and body come from the big-content fields or fall back to body and subject.
                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )
                // The large icon is set even when the download returns null.
                message.iconUrl?.let { compatBuilder.setLargeIcon(getLargeIconBitmap(it)) }
            }
            NUINotificationStyleInfo.StyleType.Normal,
            NUINotificationStyleInfo.StyleType.GIF -> {
                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )
                message.iconUrl?.let { compatBuilder.setLargeIcon(getLargeIconBitmap(it)) }
            }
            NUINotificationStyleInfo.StyleType.Image -> {
                // bigPictureImageInfo must be non-null here. The picture is shrunk to fit the
                // bounds, and a null result falls back to the text style below.
                val bitmap = samplingBitmapImage(downloadImage(message.bigPictureImageInfo!!.imgUrl), context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width), context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height))
                if (bitmap != null) {
                    compatBuilder.setStyle(NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                            .setSummaryText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                    )
                } else {
                    compatBuilder.setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                    )
                }

                // Unlike the other branches, the large icon is only set when its download
                // succeeds.
                message.iconUrl?.let {
                    getLargeIconBitmap(it)?.let{
                        compatBuilder.setLargeIcon(it)
                    }
                }
            }
            NUINotificationStyleInfo.StyleType.Video -> {
                // The decorated style keeps the system header around the custom video view.
                compatBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                customBigContentView = RemoteViews(context.packageName, R.layout.nxp_notification_video_expanded_view_light)
                customBigContentView.setTextViewText(R.id.nxp_notification_video_expanded_title, fromHtml(getAvailableTitleInExpandedNotification(message)))
                customBigContentView.setTextViewText(R.id.nxp_notification_video_expanded_body, fromHtml(getAvailableBodyInExpandedNotification(message)))

                val bitmap = samplingBitmapImage(downloadImage(message.bigPictureImageInfo!!.imgUrl), context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width), context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height))
                val videoUrl = message.url
                // Needs both a thumbnail and a non-empty URL. Otherwise the video layout is hidden
                // and the offline message is shown instead.
                if (bitmap != null && videoUrl != null && videoUrl.isNotEmpty()) {
                        customBigContentView.setImageViewBitmap(R.id.nxp_notification_thumbnail_image_view, bitmap)
                        var videoIntent: Intent? = null
                        message.videoUrlType?.let {
                            videoIntent = NUINotificationIntentBuilder().getVideoIntent(context, message.url, it)
                        }
                        // If the message has no video URL type, videoIntent stays null and the play button gets no click action.
                        videoIntent?.let { playIntent ->
                            val pi = PendingIntent.getActivity(context, NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context), playIntent,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
                            // The play button's PendingIntent uses the same current request code
                            // as the content intent, but it wraps a different intent.
                            customBigContentView.setOnClickPendingIntent(R.id.nxp_notification_play_button, pi)
                        }
                        // Hides the error layout so that only the thumbnail and play button show.
                        customBigContentView.setViewVisibility(R.id.nxp_notification_network_error_layout, View.GONE)
                } else {
                    // Fixed English text, shown when either the thumbnail or the URL is missing.
                    customBigContentView.setTextViewText(R.id.nxp_notification_video_expanded_network_error_msg, "The Internet connection appears to be offline.")
                    customBigContentView.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE)
                }
                compatBuilder.setCustomBigContentView(customBigContentView)
            }
        }

        // Banner notifications never get action buttons.
        if (styleType != NUINotificationStyleInfo.StyleType.Banner) {
            if (message.buttonInfoList != null && message.buttonInfoList.isNotEmpty()) {
                val min = kotlin.math.min(message.buttonInfoList.size, MAX_ACTION_SIZE)

                for (idx in 0 until min) {
                    val buttonInfo = message.buttonInfoList[idx]
                    // Skipped buttons still use up one of the slots. For example, [NotDefined, A,
                    // B, C] yields only A and B.
                    if (buttonInfo.actionInfo.action != NUINotificationActionInfo.Action.NotDefined) {

                        val actionBuilder = NUINotificationActionBuilder()
                        val action = actionBuilder.build(context, buttonInfo, message, notificationId, NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context))
                        compatBuilder.addAction(action)
                    }
                }
            }
        }

        // Before Android 8 the priority and sound are set on the notification itself; from Android
        // 8 the channel controls both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            compatBuilder.priority = NotificationCompat.PRIORITY_HIGH
            // The sound must name an existing raw resource, otherwise the system default sound is
            // used.
            if (message.sound != null && message.sound.isNotEmpty() && isExistSoundFile(context, message.sound)) {
                val customSoundName = message.sound

                val customSound = Uri.parse("android.resource://" + context.packageName + "/raw/" + customSoundName)
                compatBuilder.setSound(customSound)
            } else {
                compatBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            }
        } else {
            // getChannelId must return non-null, or the !! throws.
            compatBuilder.setChannelId(NUINotificationManager.getChannelId(context, message.sound)!!)
        }

        return compatBuilder.build()
    }

    /**
     * Sets the group on the shared builder and returns that same builder rather than a copy.
     */
    fun setGroup(groupName: String?): NotificationCompat.Builder {
        compatBuilder.setGroup(groupName)

        return compatBuilder
    }

    /**
     * Uses bigContentText only when it is non-empty, else falls back to body. Either value may
     * still be null.
     */
    private fun getAvailableBodyInExpandedNotification(message: NUINotificationMessage) : String? {
        if (message.bigContentText != null && message.bigContentText.isNotEmpty()) {
            return message.bigContentText
        } else {
            return message.body
        }
    }

    /**
     * Same fallback as the body: bigContentTitle if non-empty, else subject.
     */
    private fun getAvailableTitleInExpandedNotification(message: NUINotificationMessage) : String? {
        if (message.bigContentTitle != null && message.bigContentTitle.isNotEmpty()) {
            return message.bigContentTitle
        } else {
            return message.subject
        }
    }

    private fun isExistSoundFile(context: Context, sound: String) : Boolean {
        // getIdentifier returns 0 when no raw resource has that name.
        return context.resources.getIdentifier(sound, "raw", context.packageName) != 0
    }

    /**
     * Null or empty input gives null, so the builder's text setters receive null rather than an
     * empty span.
     */
    private fun fromHtml(message: String?): Spanned? {
        if (message == null || message.isEmpty()) {
            return null
        }

        // Android 7 and above require a mode argument; the legacy mode matches the parsing of the
        // older one-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(message)
        }
    }

    private suspend fun downloadImage(imgUrl: String?): Bitmap? {
        // Only URLs that pass isValidHttpUrl are fetched.
        if (imgUrl == null || !imgUrl.isValidHttpUrl()) {
            return null
        }

        // A failed download becomes null through getOrNull instead of throwing.
        return NXPNetworkManager.downloadBitmap(imgUrl).getOrNull()
    }

    private fun resizeBitmapImage(src: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        // Non-positive target sizes return null instead of reaching createScaledBitmap. Filtering
        // is off, so scaling uses nearest-neighbour sampling.
        return if (src == null || newWidth <= 0 || newHeight <= 0) {
            null
        } else Bitmap.createScaledBitmap(src, newWidth, newHeight, false)
    }

    private fun samplingBitmapImage(src: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (src == null || maxWidth <= 0 || maxHeight <= 0) {
            return null
        }

        val width = src.width
        val height = src.height
        // An image already within both bounds is returned unchanged.
        if (width <= maxWidth && height <= maxHeight) {
            return src
        }

        // Uses whole-number ratios rounded up. For example, 1000x500 with bounds 400x300 gives
        // ratios 3 and 2, so the factor is 3 and the result is 333x167.
        val horizontalRatio = ceil(width.toDouble() / maxWidth).toInt()
        val verticalRatio = ceil(height.toDouble() / maxHeight).toInt()
        val sampleRatio = max(horizontalRatio, verticalRatio).toFloat()

        val newWidth = (width / sampleRatio).roundToInt()
        val newHeight = (height / sampleRatio).roundToInt()

        return resizeBitmapImage(src, newWidth, newHeight)
    }

    /**
     * An empty URL returns null without a network call; invalid URLs are rejected later in
     * downloadImage.
     */
    private suspend fun getLargeIconBitmap(iconUrl: String): Bitmap? {
        return if (iconUrl.isNotEmpty()) {
            downloadImage(iconUrl)
        } else null
    }
}
