/*
 * Keeps a process-wide list of resumed activities, the SurfaceView found in the top one, and a
 * background flag. init seeds the list through reflection, makes this object the source for
 * ApplicationTracker.topActivity, and registers activity lifecycle callbacks. It also attaches a
 * process lifecycle observer on the main thread. Activity resume and destroy events keep
 * activityStack and surfaceView current, process resume and pause events flip isBackground and
 * notify the callback, and checkIfAppInBackground re-reads the flag from ActivityManager on
 * demand.
 */
package io.lorralor.apptest

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import io.lorralor.sdk.rtc.util.Log
import io.lorralor.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util

object MTKApplicationTracker {

    private var application: Application? = null
    var context: Context? = null

    private var surfaceView: SurfaceView? = null

    /**
     * Starts true and changes only through AppLifeCycleListener or checkIfAppInBackground.
     */
    var isBackground: Boolean = true
        private set

    /**
     * Ordered by first resume, not latest resume. With A and B resumed, resuming A again leaves
     * [A, B], so the top is still B until B is destroyed.
     */
    private val activityStack = mutableListOf<Activity>()

    val topActivity: Activity?
        get() = activityStack.lastOrNull()

    private fun currentActivity() = topActivity

    fun getApp(): Application? = application

    val sessionId: String?
        get() = SessionManager.sessionId

    val surfaceViewForScreenshot: SurfaceView?
        get() = surfaceView

    fun init(app: Application, callback: ActivityReadyCallback) {
        Log.d(":::Initiating MTK Application Tracker...")
        // Runs before the lifecycle callbacks are registered, so an activity that resumed earlier
        // can still be the top.
        findUnityActivity()
        application = app
        // Called directly, without checking state. The observer's first ON_RESUME calls
        // onAppForeground again because its inForeground flag starts false.
        callback.onAppForeground()

        ApplicationTracker.setTopActivityGetter(::currentActivity)

        // The lambda's Unit argument is passed through unused; only the observer registration
        // matters.
        Util.runOnMainThread { notifyAppReady(callback, it) }

        // Track resumed activities and drop destroyed ones
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            }

            override fun onActivityResumed(activity: Activity) {
                Log.d("onActivityResumed() : " + activity.javaClass.simpleName)
                addActivityStack(activity)
                updateSurfaceView()
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                Log.d("onActivityDestroyed() : " + activity.javaClass.simpleName)
                // Destroying the top activity makes the previous entry the top, and the scan below
                // then reads that activity's views.
                activityStack.remove(activity)
                // Tracking continues after the last tracked activity is destroyed, so activities
                // opened later while the process survives are still recorded.
                updateSurfaceView()
            }

            // Sets surfaceView to null when no activity is tracked or the top one has no
            // SurfaceView.
            private fun updateSurfaceView() {
                val topActivity = topActivity
                surfaceView = topActivity?.window?.decorView?.let { findSurfaceView(it) }
            }
        })
    }

    private fun notifyAppReady(callback: ActivityReadyCallback, it: Unit) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleListener(callback))
    }

    /**
     * The check keeps a re-resumed activity at its original position instead of adding a
     * duplicate.
     */
    private fun addActivityStack(activity: Activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity)
        }
    }

    /**
     * Depth-first search in child order that returns the first SurfaceView found, starting from
     * the decor view itself.
     */
    private fun findSurfaceView(view: View): SurfaceView? {
        // Below API 24 every search yields null, so surfaceViewForScreenshot stays null on those
        // devices.
        if (Build.VERSION.SDK_INT < 24) return null
        if (view is SurfaceView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val found = findSurfaceView(child)
                if (found != null) return found
            }
        }
        return null
    }

    private class AppLifeCycleListener(val callback: ActivityReadyCallback) : LifecycleEventObserver {

        /**
         * Guards against repeated events, so each callback fires only on a real change: two
         * ON_RESUME events in a row give a single onAppForeground.
         */
        private var inForeground = false

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    dispatchForeground()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    dispatchBackground()
                }
                else -> {

                }
            }
        }

        private fun dispatchForeground() {
            if (inForeground) return
            inForeground = true
            isBackground = false
            callback.onAppForeground()
        }

        private fun dispatchBackground() {
            if (!inForeground) return
            inForeground = false
            isBackground = true
            callback.onAppBackground()
        }

    }

    interface ActivityReadyCallback {
        fun onAppForeground()
        fun onAppBackground()
    }

    /**
     * Reads the static currentActivity field by reflection. Any failure, such as the class being
     * absent, is swallowed, leaving the list unchanged.
     */
    private fun findUnityActivity() {
        try {
            val activityClass = Class.forName("com.unity3d.player.UnityPlayer")
            val activityField = activityClass.getDeclaredField("currentActivity")
            activityField.isAccessible = true
            val activity = activityField[null]
            if (activity != null && activity is Activity) addActivityStack(activity)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Returns without changing isBackground when there is no top activity. Otherwise the flag is
     * false if any listed process reports IMPORTANCE_FOREGROUND, and true if none do or the list
     * is null.
     */
    fun checkIfAppInBackground() {
        val activityManager = topActivity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager == null) return

        val appProcesses = activityManager.runningAppProcesses ?: emptyList()
        var inBackground = true
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                inBackground = false
            }
        }

        isBackground = inBackground
    }
}
