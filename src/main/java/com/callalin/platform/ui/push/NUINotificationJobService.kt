/*
 * Runs the button work the receiver schedules. It parses the JSON message and button from the job
 * extras, logs the click, then performs the action. All of this runs synchronously inside
 * onStartJob, which returns false to report that no work is still running.
 */
package com.callalin.platform.ui.push

import android.app.job.JobParameters
import android.app.job.JobService
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        val messageJson = extras.getString("NOTIFICATION_MESSAGE")
        // A parse failure is caught and leaves an object null, and the job then ends without
        // logging or acting.
        val buttonInfoJson = extras.getString("BUTTON_INFO")

        var nexonMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null

        try {
            nexonMessage =
                NXPJsonUtil.fromObject(messageJson, NUINotificationMessage::class.java)
            buttonInfo =
                NXPJsonUtil.fromObject(buttonInfoJson, NUINotificationButtonInfo::class.java)
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
        }

        if (nexonMessage != null && buttonInfo != null) {
            buttonInfo?.run {
                // A NotDefined button ends the job here, before the click is logged.
                if (actionInfo?.action == NUINotificationActionInfo.Action.NotDefined) {
                    return false
                }
            }

            val executor = NUINotificationActionExecutor(applicationContext)
            executor.sendActionClickLog(nexonMessage, buttonInfo)
            executor.handleAction(nexonMessage, buttonInfo)
        }
        return false
    }

    /**
     * Returning false asks the system not to reschedule a job that was stopped.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
