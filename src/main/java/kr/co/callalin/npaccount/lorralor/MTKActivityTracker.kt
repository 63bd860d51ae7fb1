/*
 * Tracks the activity that is currently resumed, so other code can reach it without keeping it
 * alive. Registration hooks the tracker into the application's lifecycle callbacks once. After
 * that, each resume event replaces the stored reference, and a pause of that same activity clears
 * it.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import java.lang.ref.WeakReference

class MTKActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly so a finished activity can still be garbage collected; the getter below then
     * returns null.
     */
    private var currentActivity: WeakReference<Activity>? = null
    private var registered = false

    val activity: Activity?
        get() = currentActivity?.get()

    fun register(context: Context) {
        // Once registration has succeeded, later calls do nothing.
        if (registered) return
        val application = when (context) {
            is Application -> context
            is Activity -> context.also { currentActivity = WeakReference(it) }.application ?: return
            else -> return
        }
        application.registerActivityLifecycleCallbacks(this)
        registered = true
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is the stored one, so a late pause of an older
        // activity does not drop a newer reference.
        if (currentActivity?.get() == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
