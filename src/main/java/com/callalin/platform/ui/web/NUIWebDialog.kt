/*
 * Concrete NUIWebDialogBase that inflates one of two layouts, puts the web view in that layout's
 * container, and hands the title, toolbar, back and close views to the base. initContent runs
 * while the dialog is created, before activityCreated. activityCreated may wrap the page listener
 * so the title follows the page, and then lets the base load the URL. newInstance stores the theme
 * and the layout choice in the arguments, and sets the NUIWebInfo directly on the instance.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

/**
 * The SDK's in-app web dialog: shows the NUIWebInfo's page under an optional title bar with back
 * and close buttons, in the current layout or the legacy one.
 */
class NUIWebDialog : NUIWebDialogBase() {

    override val screenName: String = SCREEN_NAME

    private var titleTextView: TextView? = null

    override fun initContent(dialog: Dialog) {
        // A missing arguments bundle or a missing flag means the current layout.
        val isLegacyUI = arguments?.getBoolean(KEY_LEGACY_UI) ?: false
        dialog.setContentView(if (isLegacyUI) R.layout.nui_common_web_legacy else R.layout.nui_common_web)

        val container = dialog.findViewById<FrameLayout>(R.id.webViewContainer)
        // Set before the web view is added, so later pop-up windows go into the same container on
        // top of it.
        setWebViewContainer(container)
        // Reading currentWebView creates the web view on first use, already wired with this
        // dialog's clients.
        container.addView(
            currentWebView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        val info = webInfo
        titleTextView = dialog.findViewById(R.id.title)
        info?.title?.let { titleTextView?.text = it }
        // Only an explicit false hides the toolbar; a null web info or a null flag keeps it.
        if (info?.hasTitleBar == false) {
            dialog.findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        }

        dialog.findViewById<View>(R.id.backBtn)?.let {
            // Starts hidden; the base shows it once a page finishes with history to go back to, or
            // while a pop-up is open.
            it.visibility = View.INVISIBLE
            setBackButton(it)
        }
        setCloseButton(dialog.findViewById(R.id.closeBtn))
        super.initContent(dialog)
    }

    /**
     * Must run before super.activityCreated, which starts the load, so the first page's title is
     * caught. The previous listener is wrapped so that progress and error handling keep working.
     */
    override fun activityCreated() {
        // Without a fixed title the bar shows the page's own title.
        if (webInfo?.title.isNullOrEmpty()) {
            val pageListener = currentWebView.webViewListener
            currentWebView.webViewListener = object : NUIWebViewListener {
                override fun onStartedLoading(url: String?) {
                    pageListener?.onStartedLoading(url)
                }

                override fun onFinishedLoading(url: String?) {
                    pageListener?.onFinishedLoading(url)
                    // A page without a title leaves the bar empty.
                    titleTextView?.text = currentWebView.webView.title ?: ""
                }

                override fun onReceivedError(url: String?, result: NUIError?) {
                    pageListener?.onReceivedError(url, result)
                }
            }
        }
        super.activityCreated()
    }

    companion object {
        const val SCREEN_NAME = "NUIWebDialog"
        private const val KEY_LEGACY_UI = "isLegacyUI"

        /**
         * Only the theme and the layout choice live in the arguments bundle; the web info is set
         * on the instance.
         */
        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo, isLegacyUI: Boolean): NUIWebDialog {
            return NUIWebDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_THEME, getToyDefaultTheme(activity))
                    putBoolean(KEY_LEGACY_UI, isLegacyUI)
                }
                setWebInfo(webInfo)
            }
        }
    }
}
