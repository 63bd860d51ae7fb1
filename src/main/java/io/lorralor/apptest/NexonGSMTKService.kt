package io.lorralor.apptest

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap

import io.lorralor.sharedmodule.R

/**
 * A utility class to control the MTK foreground service. It only starts while there is a
 * top activity.
 */
internal class NexonGSMTKService : Service() {
  companion object {
    private const val CHANNEL_ID = "NexonGSMTK_service_channel"
    /**
     * Set before the start intent is sent and cleared only in onDestroy, so a second run() while
     * the service lives is ignored.
     */
    private var isRunning = false
    private var stopCallback: () -> Unit = ::defaultStopAction
    private var startCallback: () -> Unit = ::defaultStartAction
    private var appContext: Context? = null

    private fun noOpAction() {}
    private fun defaultStopAction() {}
    private fun defaultStartAction() {}

    /**
     * Run the service by the given start and stop callbacks.
     */
    fun run (startStreaming: () -> Unit, onStop: () -> Unit) {
      // Callbacks of an ignored call are dropped; the ones from the first call stay in place.
      if (isRunning) return
      stopCallback = onStop
      startCallback = startStreaming

      // With no top activity nothing starts and isRunning stays false, so a later run() can try
      // again.
      MTKApplicationTracker.topActivity?.let {
        isRunning = true
        appContext = it.applicationContext

        Intent(it, NexonGSMTKService::class.java).also { service ->
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            it.startForegroundService(service)
          } else {
            it.startService(service)
          }
        }
      }
    }

    /**
     * Stop the service if it is running. It also resets the stop action to a no-op so the
     * callback is not called again while the service is stopped.
     */
    fun stop() {
      if (!isRunning) return

      // Runs before the service is asked to stop; onDestroy calls stopCallback too, so it is
      // swapped for a no-op to keep it from running twice.
      stopCallback()
      // Make the stop callback a no-op afterwards in case
      // stop is triggered more than once.
      stopCallback = ::noOpAction

      (MTKApplicationTracker.topActivity ?: appContext)?.let {
        Intent(it, NexonGSMTKService::class.java).also { service ->
          try {
            it.stopService(service)
          } catch (e: Throwable) {
            // Failures to stop the service are ignored.
          }
        }
      }
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    return START_NOT_STICKY
  }

  /**
   * Builds the ongoing notification with the app icon and label.
   */
  private fun buildNotification(): Notification {
    val appIcon = packageManager.getApplicationIcon(applicationContext.packageName)
    val iconResId = R.drawable.ic_small_push_nexon

    // Falls back to the bundled label when the application label cannot be loaded.
    val appName = applicationContext?.applicationInfo
      ?.loadLabel(packageManager)?.toString()
      ?: getString(R.string.patcher_text_apptest)

    val shortDescription = getString(R.string.patcher_msg_short_resume_app_test)
    val longDescription = getString(R.string.patcher_msg_long_resume_app_test)

    return createNotificationBuilder()
      .setLargeIcon(appIcon.toBitmap())
      .setSmallIcon(iconResId)
      .setContentTitle(appName)
      .setContentText(shortDescription)
      .setStyle(NotificationCompat.BigTextStyle().bigText(longDescription))
      .setOngoing(true)
      .build()
  }

  private fun createNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
        as NotificationManager

      val channel = NotificationChannel(
        CHANNEL_ID,
        "NexonGSMTK service",
        NotificationManager.IMPORTANCE_HIGH
      ).apply {
        description = "NexonGSMTK"
        enableLights(true)
      }
      notificationManager.createNotificationChannel(channel)
    }
  }

  private fun createNotificationBuilder(): NotificationCompat.Builder {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationCompat.Builder(this, CHANNEL_ID)
    } else {
      @Suppress("DEPRECATION")
      NotificationCompat.Builder(this)
    }
  }

  /**
   * Start the service in the foreground
   */
  private fun startInForeground() {
    createNotificationChannel()
    try {
      val notification = buildNotification()

      // From Android 10 (API 29) the media projection service type is passed
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The media projection type must match the capture the start callback begins; 1 is the
        // fixed notification id.
        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
      } else {
        startForeground(1, notification)
      }
      // Streaming starts only after startForeground succeeds, so capture never begins outside
      // the foreground state.
      startCallback()
    } catch (e: Throwable) {
      // Failures to start in the foreground are ignored.
    }
  }

  /**
   * Shows the ongoing notification and starts the service in the foreground.
   */
  override fun onCreate() {
    super.onCreate()
    startInForeground()
  }

  override fun onDestroy() {
    // Clearing the flag here lets a later run() start the service again.
    isRunning = false
    stopCallback()

    super.onDestroy()
  }

  /*
  * Stop the service when its task is removed.
  */
  override fun onTaskRemoved(rootIntent: Intent?) {
    super.onTaskRemoved(rootIntent)
    stopSelf()
  }

  override fun stopService(name: Intent?): Boolean {
    // Runs the stop callback and clears isRunning before the real stop; onDestroy may then run
    // again from the system, which is why stop() leaves a no-op callback.
    onDestroy()
    return super.stopService(name)
  }
}
