/*
 * Runs as an unbound service that only reacts when the user removes the app's task: it cancels the
 * download work as finishing and then stops itself.
 */
package com.callalin.platform.ui.obd.worker

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.obd.NUIObd

/**
 * 앱 스와이프 감지를 위한 서비스
 */
class NUIObdTaskSwipeDetectorService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        ToyLog.dd("[SwipeDetector] Task removed, initiating cleanup and stopping download.")
        NUIObd.workerCancel(applicationContext, isFinishing = true)
        stopSelf()
    }
}
