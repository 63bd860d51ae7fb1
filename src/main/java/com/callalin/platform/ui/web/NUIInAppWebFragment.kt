/*
 * Shows web content inside a transparent full-size FrameLayout that stacks NUIWebView children,
 * where the last child is the one that is shown, loaded and navigated. onViewCreated builds the
 * first web view from the NUIInAppWeb model and then collects its screenActionFlow to load,
 * refresh, go back, close or re-apply margins. Page events go through an internal listener that
 * shows or hides progress and forwards them to the model's own listener. Popup windows from the
 * chrome client are added as further children and removed when they close. nuiInAppWeb must be set
 * through newInstance before the view is created.
 */
package com.callalin.platform.ui.web

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import androidx.core.view.children

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.board.NUIInAppWebScreenAction
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class NUIInAppWebFragment : Fragment(), NUIProgressView<NUIProgressBar> {

    companion object {
        /**
         * Only shown place that sets nuiInAppWeb; a fragment built any other way logs in
         * onViewCreated and shows no web view.
         */
        internal fun newInstance(nuiInAppWeb: NUIInAppWeb): NUIInAppWebFragment {
            return NUIInAppWebFragment().apply {
                this.nuiInAppWeb = nuiInAppWeb
            }
        }
    }

    /**
     * Every read is guarded by an isInitialized check, so a fragment without a model never throws
     * here.
     */
    lateinit var nuiInAppWeb: NUIInAppWeb
    /**
     * Runs the screenActionFlow collector on the main thread and is cancelled in onDestroyView,
     * which ends the collection.
     */
    private val mainScope = MainScope()

    /**
     * One listener shared by the main web view and every popup, so progress and forwarding behave
     * the same for all of them.
     */
    private val _webViewListener: NUIWebViewListener = object : NUIWebViewListener {

        override fun onStartedLoading(url: String?) {
            // Callbacks can arrive after the fragment is removed; returning early keeps them from
            // touching a detached view hierarchy.
            if (isAdded.not()) {
                return
            }
            showProgress()
            if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) {
                nuiInAppWeb.webViewListener?.onStartedLoading(url)
            }
        }

        override fun onFinishedLoading(url: String?) {
            if (isAdded.not()) {
                return
            }
            hideProgress()
            if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) {
                // Recomputed after each finished load, so the model's flag counts both page
                // history and stacked popups.
                nuiInAppWeb.canGoBack = canGoBack()
                nuiInAppWeb.webViewListener?.onFinishedLoading(url)
                nuiInAppWeb.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
            }
        }

        override fun onReceivedError(url: String?, result: NUIError?) {
            if (isAdded.not()) {
                return
            }
            hideProgress()
            if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) {
                nuiInAppWeb.webViewListener?.onReceivedError(url, result)
            }
        }
    }

    /**
     * Uses the topmost web view's progress bar and gives it that web view's FrameLayout params, so
     * it sits inside the same margins.
     */
    override val progressView: NUIProgressBar
        get() = currentWebView().progressBar.also {
            it.layoutParams = currentWebView().layoutParams as FrameLayout.LayoutParams
        }

    /**
     * The getter builds a new delegate on each access, so each popup gets its own delegate that
     * can open further popups the same way.
     */
    private val chromeClientDelegate: NUIWebChromeClientContainerChecker
        get() {
            return object : NUIWebChromeClientContainerChecker {
                /**
                 * Wired like the main web view; once added to the container it becomes the last
                 * child and therefore the current web view.
                 */
                override fun createWindow(): NUIWebView {
                    return NUIWebView(activity).apply {
                        webViewListener = _webViewListener
                        chromeClient.setDelegate(chromeClientDelegate)

                        if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) {
                            setWebViewLayout(this, nuiInAppWeb.webSettings)
                        }
                        if (isAdded) {
                            view?.let {
                                (it as FrameLayout).addView(this)
                            }
                        }
                    }
                }

                /**
                 * Removes a view only when more than one web view exists, so the first web view is
                 * never taken away by a close request.
                 */
                override fun closeWindow() {
                    if (isAdded.not()) {
                        return
                    }
                    view?.let {
                        (it as FrameLayout).apply {
                            if (containsWebViews()) {
                                removeLastWebView()
                            }
                        }
                    }
                }

                /**
                 * Hides the current web view and adds the supplied view to the root view at full
                 * size; if the root is not a ViewGroup, nothing is added.
                 */
                override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                    currentWebView().visibility = View.GONE
                    this@NUIInAppWebFragment.view
                        ?.rootView
                        .let {
                            if (it is ViewGroup) {
                                it
                            } else {
                                null
                            }
                        }?.let {
                            it.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        }
                }

                /**
                 * Undoes onShowCustomView by showing the web view again and removing the custom
                 * view from the root.
                 */
                override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                    currentWebView().visibility = View.VISIBLE
                    this@NUIInAppWebFragment.view
                        ?.rootView
                        .let {
                            if (it is ViewGroup) {
                                it
                            } else {
                                null
                            }
                        }?.let {
                            it.removeView(view)
                        }
                }

                /**
                 * Reports dismissal only when the fragment is both detached and not visible.
                 */
                override fun didDismiss(): Boolean {
                    return !isAdded && !isVisible
                }
            }
        }

    /**
     * The container is built in code and is transparent, so whatever lies behind it shows through
     * the web view margins.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parent = FrameLayout(activity)
        parent.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        parent.setBackgroundColor(Color.TRANSPARENT)
        return parent
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!::nuiInAppWeb.isInitialized) {
            ToyLog.d(Web.IN_APP_WEB_VIEW, "NUIInAppWeb should be initialized")
            return
        }

        val parent = view as FrameLayout
        // The listener is set before load so the first start event already shows progress.
        NUIWebView(activity).apply {
            webViewListener = _webViewListener
            load(nuiInAppWeb.request)
            setWebViewLayout(this, nuiInAppWeb.webSettings)
            chromeClient.setDelegate(chromeClientDelegate)

            parent.addView(this)
        }

        // Each action is applied to the current, topmost web view, except SETTING, which reaches
        // every web view.
        mainScope.launch {
            nuiInAppWeb.screenActionFlow.collect { action ->
                when (action) {
                    is NUIInAppWebScreenAction.LOAD -> {
                        currentWebView().load(action.request)
                    }
                    NUIInAppWebScreenAction.REFRESH -> {
                        currentWebView().refresh()
                    }
                    NUIInAppWebScreenAction.CLOSE -> {
                        close()
                    }
                    NUIInAppWebScreenAction.GO_BACK -> {
                        goBack()
                    }
                    is NUIInAppWebScreenAction.SETTING -> {
                        setWebViewsLayout(view as ViewGroup, action.settings)
                    }
                    NUIInAppWebScreenAction.IDLE -> Unit
                }
            }
        }
    }

    /**
     * Only the topmost web view is resumed or paused; web views beneath it are not called here.
     */
    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        (view as ViewGroup).children.filterIsInstance<NUIWebView>().lastOrNull()?.onResume()
    }

    @Deprecated("Deprecated in Java")
    override fun onPause() {
        super.onPause()
        (view as ViewGroup).children.filterIsInstance<NUIWebView>().lastOrNull()?.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        mainScope.cancel()
    }

    /**
     * The fragment is removed first and closeListener runs afterwards; commit schedules the
     * removal and does not perform it at once.
     */
    fun close() {
        fragmentManager.beginTransaction().apply {
            remove(this@NUIInAppWebFragment)
            commit()
        }
        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.closeListener?.invoke()
        }
    }

    /**
     * True when a popup is stacked or the top web view has history; for example, one open popup
     * gives true even with no history.
     */
    fun canGoBack(): Boolean {
        return (view as FrameLayout).containsWebViews() || currentWebView().canGoBack()
    }

    /**
     * Acts on the topmost web view only, so with a popup open it navigates inside the popup.
     */
    fun goBack() {
        currentWebView().goBack()
    }

    // More than one web view means a popup window is stacked on top of the main one.
    private fun ViewGroup.containsWebViews(): Boolean {
        return children.filterIsInstance<NUIWebView>().count() > 1
    }

    /**
     * last() throws when there are no web views; the only shown caller checks containsWebViews
     * first.
     */
    private fun ViewGroup.removeLastWebView() {
        children
            .filterIsInstance<NUIWebView>()
            .last()
            .let {
                removeView(it)
            }

        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
        }
    }

    /**
     * Applies the same margins to every stacked web view, so popups stay aligned with the main
     * view.
     */
    private fun setWebViewsLayout(parent: ViewGroup, webSettings: NUIWebSettings) {
        parent
            .children
            .filterIsInstance<NUIWebView>()
            .forEach {
                setWebViewLayout(it, webSettings)
            }
    }

    /**
     * Replaces the layout params with full-size FrameLayout params and then copies the margins;
     * for example, left 16 and top 8 become marginStart 16 and topMargin 8. It then resets the
     * flow to IDLE, which ends a SETTING action.
     */
    private fun setWebViewLayout(view: View, settings: NUIWebSettings) {
        view.apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            val params = layoutParams as FrameLayout.LayoutParams

            params.apply {
                marginStart = settings.margins.left
                marginEnd = settings.margins.right
                topMargin = settings.margins.top
                bottomMargin = settings.margins.bottom
            }

            layoutParams = params
        }
        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
        }
    }

    /**
     * The most recently added NUIWebView child is the current one; if the view is null or has no
     * web view yet, this throws.
     */
    private fun Fragment.currentWebView(): NUIWebView = (view as ViewGroup)
        .children
        .filterIsInstance<NUIWebView>()
        .last()
}
