package com.callalin.platform.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.net.URISyntaxException
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * `context` launches outside activities and owns alert dialogs; error texts are looked up through
 * its application context instead.
 */
open class NUIWebViewClient(internal val context: Context) :
    WebViewClient() {

    /**
     * Callback that `handleUrl` runs when a URL should leave the WebView; the caller decides how
     * that URL is opened.
     */
    interface BrowserAction {
        fun openBrowser()
    }

    /**
     * Gets start, finish and error callbacks; while null, nothing is reported.
     */
    open var webViewListener: NUIWebViewListener? = null
    open var urlRequest: NUIWebURLRequest? = null
    /**
     * Keys are URL prefixes, matched case-insensitively. Entries from `urlRequest` are merged in
     * on every scheme check and are never removed here, so keys build up over the client's
     * lifetime.
     */
    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    // Store Alert Dialogs so they can be closed together
    protected val alertDialogList = CopyOnWriteArrayList<NUIAlertDialog>()

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        ToyLog.dd("onPageStarted: $url\ntitle:${view.title}")
        webViewListener?.onStartedLoading(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        ToyLog.dd("onPageFinished(). url : $url\ntitle:${view.title}\nprogress: ${view.progress}")
        webViewListener?.onFinishedLoading(url)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // HTTP status errors are only logged; they are not mapped, shown or passed to the
        // listener.
        ToyLog.d(Web.WEB_VIEW, "onReceivedHttpError(${view?.url} , ${errorResponse?.statusCode})")
    }

    // Error message
    @Suppress("DEPRECATION")
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("super.onReceivedError(view, errorCode, description, failingUrl)", "android.webkit.WebViewClient")
    )
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Hands the error to the private helper, which does the mapping, the user display and the
        // listener callback.
        onReceivedError(errorCode, description, failingUrl)
    }

    /**
     * Picks `errorType` and a user-facing `errorText` per WebView error code, builds an
     * `NUIError`, and shows a toast or a dialog before notifying the listener.
     */
    private fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        ToyLog.d(Web.WEB_VIEW, "onReceivedError. errorCode $errorCode description $description url $failingUrl")
        val context = context.applicationContext
        val errorType: NXToyErrorCode
        // Keeps the raw code and platform text, e.g. errorCode -2 with
        // "net::ERR_NAME_NOT_RESOLVED" gives "Error Code : -2, net::ERR_NAME_NOT_RESOLVED".
        val errorDescription : String = "Error Code : $errorCode, $description"
        // Every branch assigns `errorType` exactly once, which lets the `val` be used at
        // construction below; a new branch must assign it too.
        val errorText: String = when (errorCode) {
            ERROR_CONNECT -> {
                errorType = NXToyErrorCode.INVALID_NETWORK
                // For this code the helper returns the localized check-network string.
                getWebViewClientErrorText(context, errorCode)
            }
            ERROR_UNKNOWN -> {
                errorType = NXToyErrorCode.INVALID_NETWORK
                getWebViewClientErrorText(context, errorCode)
            }
            ERROR_BAD_URL -> {
                errorType = NXToyErrorCode.WEBVIEW_BAD_URL
                "Malformed URL"
            }
            ERROR_FILE -> {
                errorType = NXToyErrorCode.WEBVIEW_FILE_ERROR
                "Generic file error"
            }
            ERROR_FILE_NOT_FOUND -> {
                errorType = NXToyErrorCode.WEBVIEW_FILE_NOT_FOUND
                "File not found"
            }
            ERROR_FAILED_SSL_HANDSHAKE -> {
                errorType = NXToyErrorCode.WEBVIEW_FAILED_SSL_HANDSHAKE
                "Failed to perform SSL handshake"
            }
            ERROR_AUTHENTICATION -> {
                errorType = NXToyErrorCode.WEBVIEW_FAILED_AUTHENTICATION
                "User authentication failed on server"
            }
            ERROR_PROXY_AUTHENTICATION -> {
                errorType = NXToyErrorCode.WEBVIEW_FAILED_PROXY_AUTHENTICATION
                "User authentication failed on proxy"
            }
            ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                errorType = NXToyErrorCode.WEBVIEW_UNSUPPORTED_AUTH_SCHEME
                "Unsupported authentication scheme (not basic or digest)"
            }
            ERROR_REDIRECT_LOOP -> {
                errorType = NXToyErrorCode.WEBVIEW_REDIRECT_LOOP
                "Too many redirects"
            }
            ERROR_TIMEOUT -> {
                errorType = NXToyErrorCode.NETWORK_TIMEOUT
                "Connection timed out"
            }
            ERROR_IO -> {
                errorType = NXToyErrorCode.WEBVIEW_IO_ERROR
                "Failed to read or write to the server"
            }
            ERROR_UNSUPPORTED_SCHEME -> {
                errorType = NXToyErrorCode.WEBVIEW_UNSUPPORTED_SCHEME
                "Unsupported URI scheme"
            }
            ERROR_TOO_MANY_REQUESTS -> {
                errorType = NXToyErrorCode.WEBVIEW_TOO_MANY_REQUESTS
                "Too many requests during this load"
            }
            ERROR_UNSAFE_RESOURCE -> {
                errorType = NXToyErrorCode.WEBVIEW_UNSAFE_RESOURCE
                "Resource load was cancelled by Safe Browsing"
            }
            ERROR_HOST_LOOKUP -> {
                // Host-lookup failures are split by the description text.
                // "ERR_INTERNET_DISCONNECTED" gives NETWORK_UNAVAILABLE; any other text, or a null
                // description, gives INVALID_NETWORK.
                errorType = if (description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    NXToyErrorCode.NETWORK_UNAVAILABLE
                } else {
                    NXToyErrorCode.INVALID_NETWORK
                }
                NUILocaleManager.localizedContext(context).getString(R.string.npres_check_network)
            }
            else -> {
                // "Unknown Error" is never displayed, because the dialog branch swaps in the
                // platform description for this code.
                errorType = NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR
                "Unknown Error"
            }
        }

        // The failing URL travels as the message of a plain `Throwable`; it is null when
        // `failingUrl` is null.
        val error = NUIError(errorType.code, errorText, errorDescription, Throwable(failingUrl))
        when (error.code) {
            // Network-type codes (connect, unknown, host lookup, timeout) show only a short toast,
            // never a dialog; blank text shows nothing.
            NXToyErrorCode.INVALID_NETWORK.code, NXToyErrorCode.NETWORK_UNAVAILABLE.code, NXToyErrorCode.NETWORK_TIMEOUT.code -> {
                if (errorText.isNotBlank()) {
                    NXToastUtil.show(context, errorText, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                val message =
                    if (error.code == NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code) description else error.message
                if (!message.isNullOrBlank()) {
                    // Each dialog is added to the list just before `show()` and removes itself on
                    // dismiss, so the list holds only open dialogs.
                    NUIAlertDialog(this@NUIWebViewClient.context).apply {
                        setMessage(message)
                        setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.confirm), null)
                        setOnDismissListener {
                            alertDialogList.remove(this)
                        }
                        alertDialogList.add(this)
                        show()
                    }
                }
            }
        }
        // Reached for every error code, after any toast or dialog.
        webViewListener?.onReceivedError(failingUrl, error)
    }


    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Legacy overload; shares the same routing as the request-based one.
        return shouldOverrideUrlLoadingImpl(view, url)
    }


    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request or URL returns false, so the WebView loads it itself.
        val urlString = request?.url?.toString() ?: return false
        return shouldOverrideUrlLoadingImpl(view, urlString)
    }

    /**
     * Null or empty URLs return false. Any other URL returns `handleUrl`'s decision, with an
     * action closure that captures this URL.
     */
    protected open fun shouldOverrideUrlLoadingImpl(view: WebView?, urlString: String?): Boolean {
        val requestUrl = urlString ?: return false
        return if (requestUrl.isNotEmpty()) {
            handleUrl(
                url = requestUrl,
                action = object : BrowserAction {
                    override fun openBrowser() {
                        try {
                            val intentUrl = requestUrl

                            // `intent:` URLs are parsed into an Intent instead of being viewed as
                            // a plain URI.
                            if (intentUrl.startsWith("intent:")) {
                                // intent:// URI handling
                                try {
                                    val intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME)
                                    if (intent != null) {
                                        // Only allow activities that can be opened from a browser
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                        // Component and selector from the URL are cleared, so the
                                        // target activity comes from resolution, not from a class
                                        // named in the URL.
                                        intent.component = null
                                        intent.selector = null
                                        // Verify if the intent can be resolved
                                        val packageManager = context.packageManager
                                        // Launches only if some default-category activity resolves
                                        // the intent; otherwise it falls back.
                                        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            context.startActivity(intent)
                                        } else {
                                            // Try fallback URL if available
                                            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                                            // A non-empty `browser_fallback_url` extra is opened
                                            // with ACTION_VIEW.
                                            if (!fallbackUrl.isNullOrEmpty()) {
                                                context.startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(fallbackUrl)
                                                    )
                                                )
                                            } else {
                                                // Try Play Store redirect
                                                val packageName = intent.`package`
                                                // With no fallback URL, the store details page for
                                                // the intent's package is opened; with no package,
                                                // nothing is launched.
                                                if (packageName != null) {
                                                    val storeIntent = Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=$packageName")
                                                    )
                                                    storeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                    context.startActivity(storeIntent)
                                                }
                                            }
                                        }
                                    }
                                } catch (e: URISyntaxException) {
                                    // Raised by `parseUri` for malformed `intent:` URLs; the
                                    // navigation still counts as handled.
                                    ToyLog.e(Web.WEB_VIEW, "parseUri exception:${e.message}")
                                } catch (e: Exception) {
                                    // Catches launch failures in the `intent:` branch, such as no
                                    // activity for the fallback or store intent.
                                    ToyLog.e(Web.WEB_VIEW, "startActivity exception:${e.message}")
                                }
                            } else {
                                // Regular URI handling
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
                                // Plain URLs (e.g. `tel:`, `mailto:`, custom schemes) open in a
                                // new task via ACTION_VIEW.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                context.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            // Logs failures from the plain-URL branch; `handleUrl` still returns
                            // true.
                            ToyLog.e(Web.WEB_VIEW, "Exception occurred while openBrowser :" + e)
                        }
                    }
                }
            )
        } else {
            false
        }
    }


    open fun handleUrl(url: String, action: BrowserAction): Boolean {
        if (url.isBlank()) return false
        // A prefix check, so `about:blank#x` also stays in the WebView.
        if (url.startsWith("about:blank")) return false
        if (handleURLScheme(url)) return true
        if (handleToyScheme(url)) return true

        val inAppWebLinkURLs = urlRequest?.getInAppWebLinkURLs()
        // A non-empty in-app list makes the decision final: the web-link list and the http check
        // below are skipped.
        if (!inAppWebLinkURLs.isNullOrEmpty()) {
            return handleInAppWebLink(url, action)
        }

        if (handleWebLink(url)) return true
        // The prefix "http" also covers "https".
        if (url.startsWith("http")) return false

        action.openBrowser()
        return true
    }

    /**
     * Runs the first registered action whose scheme prefix matches, passing it the query text.
     */
    private fun handleURLScheme(urlString: String): Boolean {
        // Same keys from `urlRequest` overwrite earlier entries on each call.
        urlRequest?.getSchemeActions()?.let { schemeActions.putAll(it) }
        if (schemeActions.isEmpty()) {
            return false
        }
        val currentUrl = urlString.lowercase(Locale.getDefault())

        // Walks keys in the map's iteration order (insertion order for the default
        // `mutableMapOf`), so the first matching prefix wins.
        for (scheme in schemeActions.keys) {
            val lowerScheme = scheme.lowercase(Locale.getDefault())
            if (currentUrl.startsWith(lowerScheme)) {
                // An entry without a listener is skipped and the next key is tried.
                val action = schemeActions[scheme]?.schemeActionListener ?: continue
                val data = urlString.split("?").let { if (it.size >= 2) it[1] else "" }
                ToyLog.d(Web.WEB_VIEW, "Call scheme : $scheme / data : $data / action : $action")
                action.actionPerformed(scheme, data)
                return true
            }
        }

        return false
    }

    /**
     * URLs under any listed web-link prefix are sent to an outside viewer. The method returns true
     * even if launching fails.
     */
    private fun handleWebLink(urlString: String): Boolean {
        if (urlRequest?.getWebLinkURLs().isNullOrEmpty()) {
            return false
        }

        val currentUrl = urlString.lowercase(Locale.getDefault())
        urlRequest?.getWebLinkURLs()?.forEach { weblinkUrl ->
            if (currentUrl.startsWith(weblinkUrl.lowercase(Locale.getDefault()))) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)

                } catch (e: Exception) {
                    ToyLog.d(Web.WEB_VIEW, "Exception occurred while startActivity :" + e)
                    e.printStackTrace()
                }
                // Because `forEach` is inline, this returns from `handleWebLink` itself on the
                // first match.
                return true
            }
        }
        return false
    }

    private fun handleToyScheme(urlString: String): Boolean {
        val currentUrl = urlString.lowercase(Locale.ROOT)
        if (!currentUrl.startsWith("toy://webview/openurl?")) {
            return false
        }

        // Once the prefix matches, the WebView never loads the URL, even when no target can be
        // opened.
        handleToyOpenUrlScheme(urlString)
        return true
    }

    private fun handleToyOpenUrlScheme(currentUrl: String) {
        val targetUrl = try {
            Uri.parse(currentUrl)
                .getQueryParameter("url")
                ?.takeIf { it.isNotBlank() }
                ?.let { raw -> URLDecoder.decode(raw, "UTF-8") }
                ?: return
        } catch (e: Exception) {
            // Malformed percent escapes drop the request without telling the user.
            e.printStackTrace()
            return
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleInAppWebLink(urlString: String, action: BrowserAction): Boolean {
        val currentUrl = urlString.lowercase(Locale.getDefault())
        urlRequest?.getInAppWebLinkURLs()?.forEach { url ->
            if (currentUrl.startsWith(url.lowercase(Locale.getDefault()))) {
                // Non-local return from the inline `forEach` ends the method on the first match.
                return false
            }
        }

        action.openBrowser()
        return true
    }

    /**
     * Only host lookup, connect and unknown get the localized check-network text; every other code
     * gets "".
     */
    private fun getWebViewClientErrorText(context: Context, errorCode: Int): String {
        return when (errorCode) {
            ERROR_HOST_LOOKUP, ERROR_CONNECT, ERROR_UNKNOWN ->
                NUILocaleManager.localizedContext(context).getString(R.string.npres_check_network)

            else -> ""
        }
    }

    fun closeAllAlertDialogs() {
        // Each dismiss may fire the listener that removes the dialog. The final `clear()` empties
        // the list either way.
        alertDialogList.forEach {
            it.dismiss()
        }
        alertDialogList.clear()
    }

}
