/*
 * Turns a style resource passed in arguments into the dialog's theme and sends the back key to an
 * overridable hook. newInstance stores the style under KEY_THEME in arguments. onCreate copies it
 * into the bundle given to super.onCreate, and onCreateDialog then builds the Dialog with the
 * inherited theme. showDialog and show add the fragment with a commit that tolerates state loss,
 * and showDialog skips finishing activities.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.app.FragmentTransaction
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater

import androidx.annotation.StyleRes

import com.callalin.core_ktx.core.log.ToyLog

/**
 * 다이얼로그 프래그먼트를 위한 클래스입니다. 상속받는 다이얼로그 프래그먼트 사용시 테마를 편하게 적용하기 위해 사용합니다.
 *
 * @see DialogFragment
 */
open class NUIDialogFragment : DialogFragment() {

    /**
     * Reads through activity, so it is only usable while the fragment is attached.
     */
    open val isLandscape: Boolean
        get() = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        // With no saved state a new bundle is made, so the theme entry is always present.
        val state = savedInstanceState ?: Bundle()
        // Any theme already in saved state is overwritten by the argument; a missing argument or
        // key gives 0.
        state.putInt(
            KEY_THEME,
            arguments?.getInt(KEY_THEME, 0) ?: 0
        )
        super.onCreate(state)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        // theme is the value that super.onCreate took from the bundle prepared above.
        return object : Dialog(activity, theme) {
            /**
             * The back key calls the fragment's overridable onBackPressed instead of the dialog's
             * default cancel.
             */
            override fun onBackPressed() {
                this@NUIDialogFragment.onBackPressed()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun show(manager: FragmentManager, tag: String) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // This commit does not throw when called after state is saved; any
            // IllegalStateException that still occurs is printed, and the dialog is then not
            // shown.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun showDialog(activity: Activity, tag: String) {
        if (!activity.isFinishing) {
            val fragmentManager = activity.fragmentManager
            show(fragmentManager, tag)
        }
    }

    open fun onBackPressed() {
        ToyLog.dd(javaClass.simpleName + " is dismiss")
        dismissAllowingStateLoss()
    }


    val supportLayoutInflater: LayoutInflater
        get() {
        // From Android O the fragment's own inflater is used; older versions fall back to the
        // activity's.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutInflater
        } else {
            activity.layoutInflater
        }
    }

    companion object {
        const val KEY_THEME = "android:theme"
        /**
         * This factory is the only shown place that puts KEY_THEME into arguments.
         */
        fun newInstance(@StyleRes theme: Int): NUIDialogFragment {
            return NUIDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(
                        KEY_THEME,
                        theme
                    )
                }
            }
        }
    }
}
