/*
 * Builds the notifications used for resource downloads: a plain foreground notification, a Wi-Fi
 * push, a progress bar and a result notice. Each starts from getNotificationBuilder, which sets
 * the application name as the title, a system download icon and the app icon scaled to large-icon
 * size. The Wi-Fi, progress and result notifications also get a content intent that opens the
 * app's launch activity with the message attached.
 */
package com.callalin.platform.ui.obd.worker

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.push.NUINotificationIntentBuilder

@ExcludeFromDocs
class NUIObdNotify {
    fun getForegroundNotification(applicationContext: Context, channelId: String): Notification {
        val notificationBuilder = getNotificationBuilder(applicationContext, channelId)
        val notification = notificationBuilder.build()
        return notification
    }

    fun getWifiConnectedNotification(
        applicationContext: Context,
        channelId: String,
        pushMessage: String
    ): Notification {
        val builder = getNotificationBuilder(applicationContext, channelId).apply {
            // An empty message leaves the content text unset, so only the title shows.
            if (pushMessage.isNotEmpty()) {
                setContentText(pushMessage)
                setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage))
            }
            // Priority matters only below API 26. From API 26 the channel's importance decides
            // instead.
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setAutoCancel(true)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        getLaunchPendingIntent(applicationContext, pushMessage)?.let {
            builder.setContentIntent(it)
        }
        return builder.build()
    }

    fun getProgressNotification(
        applicationContext: Context,
        channelId: String,
        pushMessage: String,
        progress: Int,
        max: Int
    ): Notification {
        val builder = getNotificationBuilder(
            applicationContext,
            channelId,
            android.R.drawable.stat_sys_download
        ).apply {
            // This is a determinate bar: progress 30 with max 120 shows a quarter filled.
            setProgress(max, progress, false)
            if (pushMessage.isNotEmpty()) {
                setContentText(pushMessage)
            }
        }
        getLaunchPendingIntent(applicationContext, pushMessage)?.let {
            builder.setContentIntent(it)
        }
        return builder.build()
    }

    fun getDownloadResultNotification(
        applicationContext: Context,
        channelId: String,
        pushMessage: String
    ): Notification {
        val builder = getNotificationBuilder(applicationContext, channelId).apply {
            setAutoCancel(true)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            if (pushMessage.isNotEmpty()) {
                setContentText(pushMessage)
            }
        }
        getLaunchPendingIntent(applicationContext, pushMessage)?.let {
            builder.setContentIntent(it)
        }
        return builder.build()
    }

    private fun getNotificationBuilder(
        applicationContext: Context,
        channelId: String,
        smallIcon: Int = android.R.drawable.stat_sys_download_done,
    ): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(NXApplicationUtil.getApplicationName(applicationContext))
            .setSmallIcon(smallIcon)
        getApplicationIcon(applicationContext)?.let { builder.setLargeIcon(it) }
        return builder
    }

    /**
     * Returns null when the builder gives no launch intent, and callers then set no content
     * intent. The extra bundle tags the tap with "obd" as its source, plus the message body and
     * the app name.
     */
    private fun getLaunchPendingIntent(applicationContext: Context, message: String): PendingIntent? {
        return NUINotificationIntentBuilder().getLaunchingIntent(applicationContext)?.let {
                Intent(it).apply {
                    this.putExtra(
                        "obd_local_push_click_event_extra",
                        Bundle().apply {
                            this.putString("pushsourcetype", "obd")
                            this.putString("body", message)
                            this.putString("subject", NXApplicationUtil.getApplicationName(applicationContext))
                        }
                    )
                }
            }
            ?.let {
                // A fixed request code with FLAG_UPDATE_CURRENT makes every call reuse one pending
                // intent and replace its extras with the latest message. From API 31 (S),
                // FLAG_IMMUTABLE is added because a mutability flag is required there.
                PendingIntent.getActivity(
                    applicationContext,
                    18324,
                    it,
                    (PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                )
            }
    }

    /**
     * A bitmap drawable is scaled directly, and any other drawable is drawn onto a bitmap of the
     * large-icon size. Any failure is logged and returns null, so the notification has no large
     * icon.
     */
    private fun getApplicationIcon(applicationContext: Context): Bitmap? {
        return try {
            val appIcon = applicationContext.packageManager.run {
                getApplicationIcon(applicationContext.packageName)
            }
            val iconWidth = applicationContext.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
            val iconHeight = applicationContext.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
            if (appIcon is BitmapDrawable) {
                Bitmap.createScaledBitmap(appIcon.bitmap, iconWidth, iconHeight, false)
            } else {
                val bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                appIcon.setBounds(0, 0, canvas.width, canvas.height)
                appIcon.draw(canvas)
                bitmap
            }
        } catch (throwable: Throwable) {
            NUIObd.functionErrorPlexLog(error = throwable)
            null
        }
    }
}
