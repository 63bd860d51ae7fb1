/*
 * Shows a provider login page in a dialog and reports the access token and expiry found in a
 * matching view URL. The dialog inflates a legacy layout, puts the base class's web view in its
 * container and registers the back and close buttons before the base setup runs. Each listener
 * wrapper clears the success, fail and close callbacks before forwarding, so only the first
 * outcome gets through.
 */
package com.callalin.platform.ui.auth.provider.beanfun

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

internal class NUIBeanfunLoginWebDialog: NUIWebDialogBase() {

    companion object {
        fun newInstance(activity: Activity, webInfo: NUIWebInfo): NUIBeanfunLoginWebDialog {
            return NUIBeanfunLoginWebDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_THEME, NUIDialogBase.getToyDefaultTheme(activity))
                }
                setWebInfo(webInfo)
            }
        }
    }

    /**
     * getWebViewClient copies whatever this holds at that moment into the client, so
     * setSuccessListener must run before the base class asks for the client; otherwise the client
     * gets null and reports nothing.
     */
    private var successListener: ((accessToken: String, expiredAt: String) -> Unit)? = null

    private var failListener: (() -> Unit)? = null

    val TAG = "NUIBeanfunLoginWebDialog"

    fun setSuccessListener(listener: (accessToken: String, expiredAt: String) -> Unit) {
        successListener = { accessToken, expiredAt ->
            releaseCallback()
            listener.invoke(accessToken, expiredAt)
        }
    }

    fun setFailListener(listener: () -> Unit) {
        failListener = {
            releaseCallback()
            listener.invoke()
        }
    }

    fun setCloseListener(listener: () -> Unit) {
        setCloseListener { _, _ ->
            releaseCallback()
            listener.invoke()
        }
    }

    /**
     * Passing null picks the base class's nullable setCloseListener overload, because this class's
     * overload takes a non-null lambda.
     */
    private fun releaseCallback() {
        successListener = null
        failListener = null
        setCloseListener(null)
    }

    override val screenName: String
        get() = TAG

    override fun initContent(dialog: Dialog) {
        initLegacyWebView(dialog)
        super.initContent(dialog)
    }

    private fun initLegacyWebView(dialog: Dialog) {
        dialog.apply {
            setContentView(R.layout.nui_common_web_legacy)
            val wrapper = findViewById<FrameLayout>(R.id.webViewContainer)
            setWebViewContainer(wrapper)
            // The web view fills the container; if the layout has no webViewContainer, the safe
            // call skips adding it.
            wrapper?.addView(
                this@NUIBeanfunLoginWebDialog.currentWebView,
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
            val backButton = findViewById<Button>(R.id.backBtn)
            // The back button is still registered with the base class but stays hidden.
            backButton.visibility = View.INVISIBLE
            setBackButton(backButton)
            setCloseButton(
                findViewById(R.id.closeBtn)
            )
        }

    }

    override fun getWebViewClient(): NUIWebViewClient {
        return BeanFunWebViewClient(applicationContext, successListener)
    }

    private class BeanFunWebViewClient(context: Context, var completionBlock: ((accessToken: String, expiredAt: String) -> Unit)?): NUIWebViewClient(context) {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            ToyLog.dd("shouldOverrideUrlLoading: ${request?.url.toString()}")
            // A null request becomes the text "null" here, which matches neither prefix and goes
            // to the default handling.
            val url = request?.url.toString()
            if (url.startsWith("https://galaxy.beanfun.com/webapi/view") || url.startsWith("https://galaxy.games.gamania.com/webapi/view")) {

                // If "access_token" is absent, indexOf returns -1 and the query string is left empty.
                val index = url.indexOf("access_token")
                // For a URL ending in ?lang=x&access_token=abc&expired_at=9, the substring is
                // access_token=abc&expired_at=9, so everything before the token key is dropped.
                val queryString = if (index >= 0) url.substring(index) else ""

                val params = NXPStringUtil.parseQueryString(queryString)
                // Missing keys become empty strings, so the callback always receives two non-null
                // values.
                val accessToken = params["access_token"] ?: ""
                val expiredAt = params["expired_at"] ?: ""

                completionBlock?.invoke(accessToken, expiredAt)
                // Later matching loads report nothing but still return true below, which stops the
                // WebView from loading them.
                completionBlock = null

                return true

            } else {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }
}
