/*
 * Wraps an NUIInAppWeb and installs one listener object on it at construction. That object turns
 * the inner view's loading and error callbacks into NXPToyWebResult values tagged with the in-app
 * web request tag, then forwards them to whichever optional lambdas are set at that moment.
 * Margins live in the inner web settings, which are rebuilt with the fixed tag on every change.
 * Requests given as GSInAppWebRequestInfo are converted to NUIWebURLRequest before show or load,
 * and closing is reported as an NXToyCloseResult named after the tag.
 */
package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

class GSInAppWeb @JvmOverloads constructor(
    marginSetting: Rect = Rect(0, 0, 0, 0),
    val tag: String = "DefaultWeb"
) {
    /**
     * These fields are read only when a callback fires, so a listener set or cleared after
     * construction still takes effect.
     */
    private var startedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var finishedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private val nuiInAppWeb: NUIInAppWeb

    init {
        this.nuiInAppWeb = NUIInAppWeb().also {
            it.webSettings = NUIWebSettings(marginSetting, tag)
            // This works although receivedErrorListener is initialized later in declaration order,
            // because the installed object reads the fields only when a callback fires.
            setWebListener(it)
        }
    }

    var marginSetting: Rect
        get() = nuiInAppWeb.webSettings.margins
        set(newSetting) {
            // Replaces the whole settings object, reusing the tag given at construction.
            nuiInAppWeb.webSettings = NUIWebSettings(newSetting, tag)
        }

    private var receivedErrorListener: ((NXPToyWebResult) -> Unit)? = null
    fun setOnStartedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        startedLoadingListener = listener
    }

    fun setOnFinishedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        finishedLoadingListener = listener
    }

    fun setOnReceivedErrorListener(listener: ((NXPToyWebResult) -> Unit)?) {
        receivedErrorListener = listener
    }

    private fun setWebListener(inappWeb: NUIInAppWeb) {
        inappWeb.webViewListener = object : NUIWebViewListener{
            override fun onStartedLoading(url: String) {
                startedLoadingListener?.let { callback ->
                    val result = NXPToyWebResult()
                    result.result.url = url
                    result.requestTag = NXToyRequestTag.InAppWebView.value
                    callback.invoke(result)
                }
            }

            override fun onFinishedLoading(url: String) {
                finishedLoadingListener?.let { callback ->
                    val result = NXPToyWebResult()
                    result.result.url = url
                    result.requestTag = NXToyRequestTag.InAppWebView.value
                    callback.invoke(result)
                }
            }

            override fun onReceivedError(url: String, result: NUIError?) {
                // A null error still reaches the callback, reported as code 0 with an empty
                // message and detail.
                receivedErrorListener?.let { callback ->
                    val result = NXPToyWebResult(
                        result?.code ?: 0,
                        result?.message ?: "",
                        result?.detail ?: "",
                        NXToyRequestTag.InAppWebView.value
                    )
                    result.result.url = url
                    callback.invoke(result)
                }
            }
        }
    }

    fun setOnCloseListener(listener: NPCloseListener?){
        // The close hook is installed even for a null listener, in which case it does nothing;
        // calling this again replaces the previous hook.
        nuiInAppWeb.closeListener = {
            if (listener != null) {
                val result = NXToyCloseResult()
                result.screenName = tag
                result.requestTag = NXToyRequestTag.InAppWebView.value
                listener.onClose(result)
            }
        }
    }
    
    fun show(activity: Activity, url: String){
        nuiInAppWeb.show(activity,url)
    }

    fun show(activity: Activity, request: GSInAppWebRequestInfo){
        nuiInAppWeb.show(activity, request.toNuiWebUrlRequest())
    }
    
    /**
     * Delegates through a request holding only the URL, so no headers, scheme actions or link
     * lists are added.
     */
    fun load(url: String){
        load(GSInAppWebRequestInfo(url))
    }
    
    fun load(request: GSInAppWebRequestInfo){
        nuiInAppWeb.load(request.toNuiWebUrlRequest())
    }

    /**
     * Copies each field of the request info as it stands, and adapts each scheme action lambda to
     * a NUIWebSchemeActionListener that passes the scheme and its data through unchanged.
     */
    private fun GSInAppWebRequestInfo.toNuiWebUrlRequest(): NUIWebURLRequest {
        val request = this
        return NUIWebURLRequest(request.url).apply {
            requestHeader = request.requestHeader

            request.schemeActions.forEach { (key, value) ->
                putSchemeAction(key, NUIWebSchemeActionListener { scheme, schemeData ->
                    value(scheme, schemeData)
                })
            }
            request.webLinkURLs.forEach {
                addWebLinkURL(it)
            }
            request.inAppWebLinkURLs.forEach {
                addInAppWebLinkURL(it)
            }
        }
    }

    fun canGoBack(): Boolean {
        return nuiInAppWeb.canGoBack()
    }

    fun goBack() {
        nuiInAppWeb.goBack()
    }

    fun close() {
        nuiInAppWeb.close()
    }
}
