/*
 * Base for dialog fragments that build a dialog only on a fresh start inside a running activity.
 * When the fragment is restored from saved state, or the activity is finishing or destroyed,
 * onCreateDialog returns null and turns off dialog showing, onCreateView returns no view, and
 * onActivityCreated dismisses the fragment. Subclasses supply their content through createView and
 * setup work through activityCreated, which runs only when a dialog exists. Dismissal goes to
 * dismissDelegate when one is set and otherwise allows state loss. The companion picks a
 * full-screen or normal theme depending on whether the activity's system bars are shown.
 */
package com.callalin.platform.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUIDialogBase : NUIDialogFragment() {
    protected lateinit var applicationContext: Context
    protected var dismissDelegate: NUIDialogDismissDelegate? = null
    protected var didDismiss = false

    /**
     * True when there is no activity or it is finishing or destroyed; a dialog is neither created
     * nor kept over such an activity.
     */
    protected fun isNotRunningActivity(): Boolean {
        return activity?.let { activity ->
            activity.isFinishing || activity.isDestroyed
        } ?: true
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        ToyLog.dd("onCreateDialog(). saved Instance State : $savedInstanceState, child class : $this")
        return if (savedInstanceState == null && !isNotRunningActivity()) {
            // Set only on this path, so applicationContext stays uninitialised for restored
            // fragments, and reading it there throws.
            applicationContext = activity!!.applicationContext
            super.onCreateDialog(savedInstanceState)?.apply {
                window?.run {
                    addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                }
            }
        } else {
            // With showsDialog off, the fragment carries on without a dialog until
            // onActivityCreated dismisses it.
            setShowsDialog(false)
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ToyLog.d("onCreateView(). saved Instance State : $savedInstanceState, child class : $this")
        return if (dialog == null) {
            null
        } else createView(inflater, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog == null) {
            dismiss()
            return
        }
        activityCreated()
    }

    override fun onStart() {
        super.onStart()
        getDialog()?.run {
            // Stretches the dialog window to match its parent in both directions, then dismisses
            // if the activity is no longer running.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (isNotRunningActivity()) {
                dismiss()
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while progress is showing, but only for subclasses that also implement
        // NUIProgress.
        if (this is NUIProgress && this.isShowingProgress()) {
            return
        }
        super.onBackPressed()
    }

    protected open fun activityCreated() {}

    override fun dismiss() {
        // A delegate, when set, takes over dismissal entirely; dismissAllowingStateLoss does not
        // throw when called after state has been saved.
        dismissDelegate?.dismiss() ?: run {
            super.dismissAllowingStateLoss()
        }
    }

    interface NUIDialogDismissDelegate {
        fun dismiss()
    }

    companion object {
        const val TAG = "NUIDialogBase"

        @JvmStatic
        fun getToyDefaultTheme(activity: Activity): Int {
            return if (isFullScreen(activity)) R.style.ToyDialogThemeFullScreen else R.style.ToyDialogTheme
        }

        /**
         * On API 30 and up this asks the root insets whether the status and navigation bars are
         * visible, and returns false while the insets are null because the view is not attached.
         * Older versions check FLAG_FULLSCREEN in the window attributes.
         */
        private fun isFullScreen(activity: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val systemBarsInsetType = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                val rootWindowInsets = activity.window.decorView.rootWindowInsets
                return rootWindowInsets?.let { !it.isVisible(systemBarsInsetType) } ?: false
            } else {
                return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN
            }
        }
    }
}
