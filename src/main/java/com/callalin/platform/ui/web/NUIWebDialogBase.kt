/*
 * Holds one current NUIWebView and a stack of pop-up web views in a shared container, where the
 * last NUIWebView child is the top window. setCurrentWebView wires each new web view with this
 * dialog's client, listener, chrome delegate and JavaScript interfaces. The chrome delegate pushes
 * pop-ups onto the stack, and closeTopWindow pops them. onCreateDialog calls initContent and then
 * detaches the built content root for createView. activityCreated loads the info's URL, and
 * onDismiss closes page dialogs and calls the close listener once.
 */
package com.callalin.platform.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Dialog showing a web page in a NUIWebView. Subclasses build the dialog's content in
 * initContent (or createView) and hand the base their web view, its container and their back and
 * close buttons; the base loads the NUIWebInfo, runs its scheme actions, opens pop-up windows
 * above the page and reports the close to the close listener.
 */
abstract class NUIWebDialogBase : NUIDialogBase() {

    /**
     * Passed to the close listener to say which screen closed.
     */
    abstract val screenName: String

    private var nuiWebInfo: NUIWebInfo? = null
    /**
     * The top web view; it is replaced by each pop-up, and by the one below when the top window
     * closes.
     */
    private var webView: NUIWebView? = null
    private var webViewContainer: ViewGroup? = null
    private var backButton: View? = null
    private var closeButton: View? = null
    /**
     * The view that initContent built, detached from the dialog's content so that createView can
     * return it.
     */
    private var contentRoot: View? = null
    private var closeListener: ((String?, Int) -> Unit)? = null
    /**
     * Holds the most recent error's code, or 0 for an error without a result; a later successful
     * load does not reset it.
     */
    private var lastErrorCode = 0
    /**
     * Kept so that pop-ups created later get the same interfaces in setUpWebView.
     */
    private val javascriptInterfaces = mutableListOf<NUIWebJavascriptInterface>()

    /**
     * The web view that shows the page; the top pop-up window while one is open.
     */
    val currentWebView: NUIWebView
        get() = webView ?: NUIWebView(activity).also { setCurrentWebView(it) }

    /**
     * Every web view the dialog shows passes through here, which is what gives it the dialog's
     * client, listener and chrome delegate.
     */
    fun setCurrentWebView(webView: NUIWebView) {
        this.webView = webView
        setUpWebView(webView)
    }

    fun setWebInfo(webInfo: NUIWebInfo) {
        this.nuiWebInfo = webInfo
    }

    protected val webInfo: NUIWebInfo?
        get() = nuiWebInfo

    fun setWebViewContainer(container: ViewGroup?) {
        this.webViewContainer = container
    }

    fun setBackButton(button: View?) {
        backButton = button
        button?.setOnClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                onBackPressed()
            }
        })
    }

    fun setCloseButton(button: View?) {
        closeButton = button
        button?.setOnClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                dismiss()
            }
        })
    }

    /**
     * Called once with the screen name and the last page error code (0 without one) when the
     * dialog goes away.
     */
    fun setCloseListener(listener: ((String?, Int) -> Unit)?) {
        this.closeListener = listener
    }

    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
        // Added to the current web view now if one exists; otherwise setUpWebView adds it when the
        // web view is made.
        webView?.addJavascriptInterface(javascriptInterface)
    }

    /**
     * The client each web view of this dialog gets; the default one runs the web info's scheme
     * actions through the load request.
     */
    open fun getWebViewClient(): NUIWebViewClient = NUIWebViewClient(activity)

    /**
     * The dialog is built first, and its content is then detached from android.R.id.content so
     * that createView can return the same view tree.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        return super.onCreateDialog(savedInstanceState)?.also {
            initContent(it)
            val content = it.findViewById<ViewGroup>(android.R.id.content)
            contentRoot = content?.getChildAt(0)?.also { root -> content.removeView(root) }
        }
    }

    /**
     * Builds the dialog's content; the base only makes sure the web view exists.
     */
    open fun initContent(dialog: Dialog) {
        // Reading the property creates the web view if it does not exist yet.
        currentWebView
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // With no built content, the bare web view becomes the content.
        return contentRoot ?: currentWebView
    }

    override fun activityCreated() {
        super.activityCreated()
        // Nothing is loaded without a URL.
        nuiWebInfo?.url?.let { loadURL(it) }
    }

    fun loadURL(url: String) {
        ToyLog.dd("Web dialog load url. url:$url")
        val webInfo = nuiWebInfo
        val postData = webInfo?.postData
        // With post data, the page is requested by POST with the data as a UTF-8 body; this path
        // skips the info's headers and scheme actions.
        if (!postData.isNullOrEmpty()) {
            currentWebView.postUrl(url, postData.toByteArray(StandardCharsets.UTF_8))
            return
        }
        val request = NUIWebURLRequest(url)
        webInfo?.let {
            request.requestHeader = it.headers
            // Each scheme action is registered on the request under the key it is stored with.
            for ((scheme, action) in it.schemeActions) {
                request.putSchemeAction(scheme, action.schemeActionListener)
            }
        }
        currentWebView.load(request)
    }

    fun evaluateJavascript(script: String) {
        // Uses the field rather than currentWebView, so nothing is created when no web view exists
        // yet.
        val webView = webView ?: return
        if (script.isEmpty()) {
            ToyLog.d("failed evaluate javascript. script is empty.")
            return
        }
        // Posted so that the script runs on the view's thread after any pending work.
        webView.post {
            webView.webView.evaluateJavascript(script) { value -> ToyLog.d("evaluateJavascript resultCallback:$value") }
        }
    }

    /**
     * Back is handled in this order: dismiss on the completion URL, go back in the top web view's
     * history, close the top pop-up, and dismiss when only one web view is left.
     */
    override fun onBackPressed() {
        val webView = webView
        if (webView == null || isCompletionUrl(webView.url)) {
            dismiss()
            return
        }
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        if (stackedWebViewCount() > 1) {
            closeTopWindow()
        } else {
            dismiss()
        }
    }

    /**
     * The page dialogs of both clients are closed first, so none of them outlive this dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        webView?.webViewClient?.closeAllAlertDialogs()
        webView?.chromeClient?.closeAllAlertDialogs()
        val listener = closeListener
        // Cleared before the call, so a second dismiss cannot report again.
        closeListener = null
        listener?.invoke(screenName, lastErrorCode)
        didDismiss = true
    }

    /**
     * The media setting comes from the web info only when the info was set before this web view
     * was made.
     */
    private fun setUpWebView(webView: NUIWebView) {
        webView.webViewClient = getWebViewClient()
        webView.webViewListener = webViewListener
        nuiWebInfo?.let {
            webView.webView.settings.mediaPlaybackRequiresUserGesture = it.mediaPlaybackRequiresUserGesture
        }
        webView.chromeClient.delegate = chromeClientDelegate
        for (javascriptInterface in javascriptInterfaces) {
            webView.addJavascriptInterface(javascriptInterface)
        }
    }

    /**
     * Shared by every web view of the dialog; it always acts on the current web view, not on the
     * one that sent the event.
     */
    private val webViewListener = object : NUIWebViewListener {
        override fun onStartedLoading(url: String?) {
            webView?.progressBar?.visibility = View.VISIBLE
        }

        override fun onFinishedLoading(url: String?) {
            webView?.progressBar?.visibility = View.GONE
            updateBackButton()
        }

        override fun onReceivedError(url: String?, result: NUIError?) {
            webView?.progressBar?.visibility = View.GONE
            // An error without a result records 0.
            lastErrorCode = result?.code ?: 0
        }
    }

    private val chromeClientDelegate = object : NUIWebChromeClientDelegate {
        // Without a container there is nowhere to stack a pop-up, so returning null makes the
        // chrome client refuse the window.
        override fun createWindow(): NUIWebView? {
            val container = webViewContainer ?: return null
            val popup = NUIWebView(activity)
            // The pop-up becomes current before it is added, so its events and the back button
            // refer to it.
            setCurrentWebView(popup)
            // Added last, so it draws above the others and counts as the top of the stack.
            container.addView(popup, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            updateBackButton()
            return popup
        }

        // Called for the page's window.close(); when the main web view closes, the whole dialog
        // ends.
        override fun closeWindow() {
            if (stackedWebViewCount() > 1) {
                closeTopWindow()
            } else {
                dismiss()
            }
        }

        // The full-screen view goes onto the dialog window's decor view, above all content;
        // onHideCustomView removes that same view.
        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
            (dialog?.window?.decorView as? ViewGroup)?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
            (dialog?.window?.decorView as? ViewGroup)?.removeView(view)
        }
    }

    /**
     * Counts NUIWebView children; for example, the main view plus two pop-ups gives 3. Without a
     * container it returns 1 if a web view exists, else 0.
     */
    private fun stackedWebViewCount(): Int {
        val container = webViewContainer ?: return if (webView == null) 0 else 1
        return (0 until container.childCount).count { container.getChildAt(it) is NUIWebView }
    }

    /**
     * Removes the top pop-up window and makes the one below it current again.
     */
    private fun closeTopWindow() {
        val container = webViewContainer ?: return
        // Child order is stack order, since each pop-up was added after the one below it.
        val webViews = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<NUIWebView>()
        if (webViews.size < 2) {
            return
        }
        val top = webViews.last()
        container.removeView(top)
        // Destroyed once removed; it is never reused.
        top.destroy()
        // The web view below was wired when it was made, so it is only made current again, not set
        // up again.
        webView = webViews[webViews.size - 2]
        updateBackButton()
    }

    private fun updateBackButton() {
        val button = backButton ?: return
        // A hidden back button stays INVISIBLE and keeps its space in the layout.
        if (nuiWebInfo?.isBackButtonHidden == true) {
            button.visibility = View.INVISIBLE
            return
        }
        // Visible when the current web view has history or a pop-up can be closed.
        val canGoBack = (webView?.canGoBack() ?: false) || stackedWebViewCount() > 1
        button.visibility = if (canGoBack) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Compares case-insensitively, as a prefix, against the completion URL up to its first '?'.
     * For a completion URL of a/done?x=1 the base is a/done, so A/Done?ok=1 matches and so does
     * a/done2. An empty value on either side never matches.
     */
    private fun isCompletionUrl(url: String?): Boolean {
        val completionUrl = nuiWebInfo?.completionUrl
        if (completionUrl.isNullOrEmpty() || url.isNullOrEmpty()) {
            return false
        }
        val base = completionUrl.split("?")[0].lowercase(Locale.getDefault())
        return url.lowercase(Locale.getDefault()).startsWith(base)
    }
}
