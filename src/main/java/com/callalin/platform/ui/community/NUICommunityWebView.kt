/*
 * Shows community web pages inside the app and decides where each tapped link goes. Links whose
 * first path segment matches the community's alias become in-app tab or page changes through the
 * link handler. Hostless links, links to the "community" host and every link while in sign-in mode
 * are passed to the base client; all other links open in an external browser. The init block
 * attaches a chrome client that swaps this view for full-screen custom views on the root view, and
 * a nested client that reports load start and finish back to this view so the progress bar can be
 * shown and hidden. The nested sign-in subclass fills its parent, extends the user agent, overlays
 * a back button and sets the sign-in flag before it loads.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebChromeClient
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@SuppressLint("CheckResult")
open class NUICommunityWebView(
    val applicationContext: Context,
    open val communityInfo: NUICommunityInfo,
    open val linkHandler: NUICommunityLinkHandler
) : NUIWebView(applicationContext), NUIWebViewListener {

    /**
     * Set in its initializer, which runs before the init block below, so it is already assigned
     * when init attaches it to the inner web view.
     */
    final override var webViewClient: NUIWebViewClient = NUICommunityWebViewClient(applicationContext)

    /**
     * Has no initializer, so the init block must assign it before anything reads it.
     */
    final internal override var chromeClient: NUIWebChromeClient

    /**
     * While true, handleUrl sends every URL to the base client and skips the alias and
     * external-browser routing.
     */
    var isInSignSSO: Boolean = false

    init {
        // Needs getActivity() to return non-null when the view is constructed, or the !! throws.
        chromeClient = NUIWebChromeClient(getActivity()!!).apply {
            setFileChooserPermissionTitle(NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_community_runtime_permission_title))
            setDelegate(object : NUIWebChromeClientDelegate {
                // Any request for a new window is answered with this same view, so the content
                // loads here instead of in a separate window.
                override fun createWindow(): NUIWebView {
                    return this@NUICommunityWebView
                }

                override fun onShowCustomView(
                    view: View,
                    callback: WebChromeClient.CustomViewCallback?
                ) {
                    // Hides the page and adds the custom view to the root view at full size (-1 is
                    // MATCH_PARENT on both axes), so it covers the screen; this throws if the root
                    // view is not a ViewGroup.
                    this@NUICommunityWebView.visibility = View.GONE
                    this@NUICommunityWebView.rootView.let {
                        (it as ViewGroup).addView(view, ViewGroup.LayoutParams(-1, -1))
                    }
                }

                override fun onHideCustomView(
                    view: View,
                    callback: WebChromeClient.CustomViewCallback?
                ) {
                    // Undoes onShowCustomView by showing the page again and removing the custom
                    // view from the root.
                    this@NUICommunityWebView.visibility = View.VISIBLE
                    this@NUICommunityWebView.rootView.let {
                        (it as ViewGroup).removeView(view)
                    }
                }

                override fun closeWindow() {
                    // Do nothing
                }
            })
        }
        with(webView) {
            // Turns off multiple-window support, so pages open in this web view.
            settings.setSupportMultipleWindows(false)
            this.webViewClient = this@NUICommunityWebView.webViewClient
            this.webChromeClient = chromeClient
        }
    }

    override fun onStartedLoading(url: String?) {
        progressBar.visibility = View.VISIBLE
    }

    override fun onFinishedLoading(url: String?) {
        progressBar.visibility = View.GONE
    }

    override fun onReceivedError(url: String?, result: NUIError?) {
        // Do nothing
    }

    /**
     * Returns an empty string when no page has loaded yet.
     */
    fun currentPageUrl(): String {
        return webView.url ?: ""
    }

    fun appendUserAgent(userAgent: String) {
        // Appends to the current user agent without a separator, so callers supply any leading
        // space, and each call adds to the string again.
        webView.settings.userAgentString += userAgent
    }

    private inner class NUICommunityWebViewClient(context: Context) :
        NUIWebViewClient(context) {

        override var webViewListener: NUIWebViewListener? =
            this@NUICommunityWebView

        override fun handleUrl(
            url: String,
            action: BrowserAction
        ): Boolean {
            val uri = Uri.parse(url)
            val pathSegments = uri.pathSegments
            val host = uri.host
            if (host.isNullOrEmpty() || "community" == host || isInSignSSO) {
                return super.handleUrl(url, action)
            }

            // Uses an empty alias when the path has no segments, so a bare host URL can only match
            // an empty community alias.
            val alias = if (pathSegments != null && pathSegments.size > 0) pathSegments[0] else ""
            // Matches "sdk" in any letter case and returns false straight away, without calling
            // the base client or the link handler.
            if ("sdk".equals(alias, true)) {
                return false
            }

            if (communityInfo.alias == alias) {
                // For example, /myalias/board/7 gives subPath "board"; /myalias alone gives null
                // and leads to the home tab.
                val subPath = if (pathSegments.size >= 2) pathSegments[1] else null
                val query = HashMap<String, Any?>()
                // queryParameterNames holds each name once, and getQueryParameter returns the
                // first value, so a repeated key passes only its first value.
                for (key in uri.queryParameterNames) {
                    var value: String? = null
                    try {
                        // getQueryParameter returns a decoded value and this re-encodes it as
                        // UTF-8 form data, so "a b" is passed on as "a+b".
                        value = URLEncoder.encode(uri.getQueryParameter(key), "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        // If encoding fails, the key is still stored, with a null value.
                        e.printStackTrace()
                    }
                    query[key] = value
                }
                // An empty sub-path or "main" goes to the home tab; any other sub-path goes to
                // handlePage with the encoded query map.
                if (subPath.isNullOrEmpty() || "main" == subPath) {
                    linkHandler.changeTab(NUICommunityDialog.NUICommunityTab.HOME)
                } else {
                    linkHandler.handlePage(
                        subPath,
                        query
                    )
                }
                return true
            }

            // Any link with a host that is not "community" and an alias that matches neither the
            // community nor "sdk" leaves the app.
            linkHandler.openBrowser(uri)
            return true
        }
    }

    class NUICommunityInsignWebView(
        applicationContext: Context,
        communityInfo: NUICommunityInfo,
        linkHandler: NUICommunityLinkHandler
        ) : NUICommunityWebView(applicationContext, communityInfo, linkHandler) {

        lateinit var backButtonClickListener: () -> Unit

        lateinit var insignWebUrl: String

        init {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            // The leading space keeps the suffix apart from the existing user agent, since
            // appendUserAgent joins them directly.
            appendUserAgent(" TOYSDK-MOBILE/1.6.28")

            // A 44dp square button placed at the bottom-end corner, 20dp in from the right and
            // bottom edges.
            val imageButton = ImageButton(applicationContext).apply {
                layoutParams = FrameLayout.LayoutParams(44f.dpToPx().toInt(), 44f.dpToPx().toInt()).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    rightMargin = 20f.dpToPx().toInt()
                    bottomMargin = 20f.dpToPx().toInt()
                }
                // Clearing the background leaves only the icon visible.
                background = null
            }

            with(imageButton) {
                setImageResource(R.drawable.ic_community_insignweb_back)
                setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        // backButtonClickListener is lateinit, so a click before it is assigned
                        // throws UninitializedPropertyAccessException.
                        backButtonClickListener.invoke()
                    }
                })
            }

            addView(imageButton)
        }

        /**
         * Sets the flag before loading so that every link followed from this page takes the base
         * client's path in handleUrl, and keeps the request URL in insignWebUrl.
         */
        fun loadInSignSSOUrlOnInApp(urlRequest: NUIWebURLRequest) {
            isInSignSSO = true
            insignWebUrl = urlRequest.url
            load(urlRequest)
        }

    }
}
