/*
 * A WorkManager job that sets the shared NXPLivestream.isLongTermConnectionKeep flag to true each
 * time it runs, always reporting success.
 */
package com.callalin.core_ktx.analytics.livestream

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class NXPLongTermConnectionKeepWorker(applicationContext: Context, workerParams: WorkerParameters) : Worker(applicationContext, workerParams) {
    override fun doWork(): Result {
        NXPLivestream.isLongTermConnectionKeep = true
        return Result.success()
    }
}
