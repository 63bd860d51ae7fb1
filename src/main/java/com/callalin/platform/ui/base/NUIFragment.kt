/*
 * Base screen fragment that holds the navigation, progress and result callback objects set by its
 * host, and clears all three in onDestroy so it keeps no reference to them afterwards. Subclasses
 * report an outcome through dispatchSuccessResult or dispatchFailureResult; each delivers to the
 * callback and then drops it, so only the first result reaches the caller.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError

open class NUIFragment : Fragment() {
    private var navigationController: NUINavigation? = null
    protected fun getNavigationController(): NUINavigation? = navigationController
    private var progressController: NUIProgress? = null
    protected fun getProgressController(): NUIProgress? = progressController
    private var fragmentCallback: NUIFragmentCallback? = null

    protected lateinit var applicationContext: Context
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no activity at creation; the application context is kept
        // instead of the activity.
        applicationContext = activity!!.applicationContext
    }

    fun setNavigationController(navigation: NUINavigation?) {
        this.navigationController = navigation
    }

    fun setProgressController(progress: NUIProgress?) {
        this.progressController = progress
    }

    fun setFragmentCallback(callback: NUIFragmentCallback?) {
        this.fragmentCallback = callback
    }

    override fun onDestroy() {
        super.onDestroy()
        this.navigationController = null
        this.progressController = null
        this.fragmentCallback = null
    }

    protected fun dispatchSuccessResult(result: Any = Unit) {
        fragmentCallback?.onSuccess(result)
        fragmentCallback = null
    }

    protected fun dispatchFailureResult(code: Int, message: String, detail: String? = null) {
        // A missing detail is sent as an empty string, so NUIError never gets a null detail.
        fragmentCallback?.onFailure(NUIError(code, message, detail ?: ""))
        fragmentCallback = null
    }
}
