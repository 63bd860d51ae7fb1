/*
 * Shows a large progress spinner centred in a full-screen layout added over an activity's content,
 * and removes it again. show and hide each post their work to the main handler, so callers on any
 * thread get it run on the main thread in the order posted. show builds the views on first use and
 * remembers the activity window, and hide removes the views, restores touch input and clears all
 * three fields.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.callalin.core.util.NXActivityUtil

class NUILoadingProgressBar {
    /**
     * Full-screen container holding the progress bar inside the activity's content view.
     */
    private var progressLayout: RelativeLayout? = null

    private var progressbar: ProgressBar? = null
    /**
     * Window the layout was added to, kept so hide can clear the touch flag that show set.
     */
    private var window: Window? = null

    fun show(activity: Activity?) {
        NXActivityUtil.getMainHandler()
            .post {
                if (progressbar == null) {
                    // A null activity makes createProgressBar return null, so this post ends with
                    // nothing shown or flagged.
                    progressbar = createProgressBar(activity) ?: return@post
                }
                // Touch events stop reaching this window until hide clears the flag.
                window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                progressbar?.visibility = View.VISIBLE
            }
    }

    fun hide() {
        NXActivityUtil.getMainHandler()
            .post {
                // Nothing to undo if show never built the views.
                val progressbar = progressbar ?: return@post
                progressbar.visibility = View.GONE
                progressLayout?.removeView(progressbar)
                (progressLayout?.parent as ViewManager).removeView(progressLayout)
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                // Clearing the fields lets a later show build fresh views against whatever
                // activity it is given.
                window = null
                this@NUILoadingProgressBar.progressbar = null
                progressLayout = null
            }
    }

    private fun createProgressBar(activity: Activity?): ProgressBar? {
        if (activity == null) {
            return null
        }
        val progressbar = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge)
        progressbar.isIndeterminate = false
        this.progressbar = progressbar
        val progressLayout = RelativeLayout(activity)
        progressLayout.gravity = Gravity.CENTER
        progressLayout.addView(progressbar)
        this.progressLayout = progressLayout

        val paramForLayout = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        activity.addContentView(progressLayout, paramForLayout)
        this.window = activity.window
        return progressbar
    }
}
