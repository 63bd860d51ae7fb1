/*
 * Dialog that hosts a stack of child fragments in one container, with a title, back and close
 * buttons and a progress bar from its own layout. Once the activity is created it shows the
 * subclass's root fragment without a back stack entry. navigate replaces the container's content
 * and links NUIFragment children to this dialog for navigation and progress. Back pops the child
 * stack and dismisses once the stack is empty, close always dismisses, and both tell
 * willCloseDialog where the close came from.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUINavigationDialogBase : NUIDialogBase(), NUINavigation, NUIProgress {
    enum class CloseEventSource {
        DeviceBackButton,
        CloseButton,
        ChildFragment
    }

    private var backBtn: View? = null
    private var closeBtn: View? = null
    private var progressBar: ProgressBar? = null
    private var titleTextView: TextView? = null

    /**
     * When true, the device back key does nothing while the progress bar is visible.
     */
    protected var ignoreDeviceBackEventWhenProgress = true

    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment? = null) {}

    override var navigationTitle: CharSequence
        get() = titleTextView?.text ?: ""
        set(value) {
            titleTextView?.text = value
        }

    override var backButtonVisibility: Int
        get() = backBtn?.visibility ?: View.GONE
        set(value) {
            backBtn?.visibility = value
        }

    abstract fun onCreateRootFragment(arguments: Bundle?): NUIFragment

    /**
     * A dialog restored by the system gets no dialog or view and dismisses itself (NUIDialogBase),
     * so its saved screens are not restored: they would look for a container that is not there.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    /**
     * One debounced listener serves both buttons and dispatches by view id; the dialog itself is
     * the sender, so close reports CloseButton.
     */
    private val navigationUIClickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.backBtn -> back(this@NUINavigationDialogBase)
                R.id.closeBtn -> close(this@NUINavigationDialogBase)
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val v = inflater.inflate(R.layout.nui_navigation_dialog_base_view, container, false)
        titleTextView = v.findViewById(R.id.title)

        backBtn = v.findViewById<View>(R.id.backBtn)?.apply {
            setOnClickListener(navigationUIClickHandler)
        }
        closeBtn = v.findViewById<View>(R.id.closeBtn)?.apply {
            setOnClickListener(navigationUIClickHandler)
        }
        progressBar = v.findViewById(R.id.progressBar)

        return v
    }

    /**
     * Does not call the base version, so the progress check here can be turned off through
     * ignoreDeviceBackEventWhenProgress.
     */
    override fun onBackPressed() {
        progressBar?.run {
            if (ignoreDeviceBackEventWhenProgress && this.visibility == View.VISIBLE) {
                return
            }
        }
        back(this)
    }

    override fun activityCreated() {
        super.activityCreated()
        navigate(onCreateRootFragment(arguments), false)
    }

    override fun back(sender: Fragment?) {
        if (childFragmentManager.backStackEntryCount > 0) {
            // With one entry left, popping returns to the root fragment, so the back button is
            // hidden but keeps its space (INVISIBLE).
            if (childFragmentManager.backStackEntryCount == 1) {
                backButtonVisibility = View.INVISIBLE
            }
            childFragmentManager.popBackStack()
        } else {
            // With an empty stack, back from either the button or the device key is reported as
            // DeviceBackButton before dismissing.
            willCloseDialog(CloseEventSource.DeviceBackButton, sender)
            dismiss()
        }
    }

    override fun close(sender: Fragment?) {
        if (sender is NUINavigationDialogBase) {
            willCloseDialog(CloseEventSource.CloseButton, sender)
        } else {
            willCloseDialog(CloseEventSource.ChildFragment, sender)
        }
        dismiss()
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        with(fragment) {
            if (this is NUIFragment) {
                setNavigationController(this@NUINavigationDialogBase)
                setProgressController(this@NUINavigationDialogBase)
            }
        }
        childFragmentManager.beginTransaction().run {
            replace(R.id.fragmentContainerView, fragment, null)
            // Adding to the back stack always shows the back button; a replace without it hides
            // the button only when the stack is empty, as for the root fragment, and otherwise
            // leaves it visible.
            var backVisibility = View.VISIBLE
            if (addToBackStack) {
                addToBackStack(null)
            } else if (childFragmentManager.backStackEntryCount == 0) {
                backVisibility = View.INVISIBLE
            }
            backButtonVisibility = backVisibility
            commitAllowingStateLoss()
        }
    }

    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it
        // while progress is shown; hideProgress clears it again.
        dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
        dialog!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
    }

    override fun isShowingProgress() = progressBar?.visibility == View.VISIBLE
}
