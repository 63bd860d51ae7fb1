/*
 * A FrameLayout that hosts one WebView with a progress bar stacked above it, sets up the WebView's
 * settings, clients and download handling, and passes navigation and lifecycle calls through to
 * it. Kotlin runs property initializers and init blocks from top to bottom, so both clients exist
 * before the second init block calls initWebView and attaches them. Later replacing webViewClient,
 * chromeClient or webViewListener pushes the new object into the WebView through their setters.
 * JavaScript interfaces are kept in a list as well as registered, so a later call to initWebView
 * registers them again. Timer pause and resume depend on a config flag that is read once.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

open class NUIWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        //Enable WebViewDebug
        context.packageManager.let {
            // Content debugging is a process-wide WebView switch, and it is turned on only when
            // the controller-app check on the package manager returns true.
            if(NXPackageUtil.isToyControllerAppInstalled(it))
                WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    var webViewListener: NUIWebViewListener? = null
        set(value) {
            field = value
            // The listener is copied into the current client, and that client is assigned to the
            // WebView again so the WebView holds the updated instance.
            webViewClient.let {
                it.webViewListener = field
                webView.webViewClient = it
            }
        }
    /**
     * Holds every interface passed to addJavascriptInterface, in the order added;
     * removeJavascriptInterface unregisters a name from the WebView only and does not touch this
     * list.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf()
    }
    internal val progressBar: NUIProgressBar by lazy {
        NUIProgressBar(context).apply {
            layoutParams =
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            visibility = View.GONE
        }
    }
    /**
     * Read from the config manager on the first onResume or onPause call and cached after that, so
     * later changes to the config are not seen.
     */
    private val enableWebViewTimer: Boolean by lazy {
        NXPApplicationConfigManager.getInstance().webViewTimerEnabled
    }
    open var webViewClient: NUIWebViewClient = NUIWebViewClient(context)
        set(value) {
            field = value
            webView.webViewClient = value
        }
    /**
     * The initializer throws a NullPointerException when the view's context chain holds no
     * Activity, for example when the view is built with the application context.
     */
    internal open var chromeClient: NUIWebChromeClient = NUIWebChromeClient(getActivity()!!)
        set(value) {
            field = value
            webView.webChromeClient = value
        }
    /**
     * Initializers assign these backing fields directly, so the client setters above do not run
     * during construction; initWebView does the wiring instead.
     */
    var webView = WebView(context)

    init {
        initWebView(webView)
        webView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(webView)
        addView(progressBar)
        // The bar is added last and brought to front so it draws over the page whenever its
        // visibility is switched from GONE.
        progressBar.bringToFront()
    }

    /**
     * WebView에 떠 있는 홈페이지 URL을 확인합니다.
     */
    val url: String?
        get() {
            return webView.url
        }

    /**
     * WebView 초기화
     */
    internal open fun initWebView(webView: WebView) {
        webView.settings.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Mixed content 처리
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // user agent 에 태그를 붙여 사용자의 Agent를 변경한다.
            userAgentString += " GSSDK-Android/1.6.28"
        }

        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        // Each download URL is handed as an ACTION_VIEW intent to whatever app handles it; any
        // exception is logged and swallowed, and nothing starts if no Activity is found.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                getActivity()?.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.dd("Exception occurred while in download link : $e")
                e.printStackTrace()
            }
        }

        for(jsi in javascriptInterfaces)
        {
            webView.addJavascriptInterface(jsi, jsi.name)
        }
    }

    /**
     * 타이머 사용 설정 시 WebView 타이머 재개
     */
    fun onResume() {
        if(enableWebViewTimer) webView.resumeTimers()
    }

    /**
     * 타이머 사용 설정 시 WebView 타이머 일시 정지
     */
    fun onPause() {
        if (enableWebViewTimer) {
            webView.pauseTimers()
        }
    }

    protected fun getActivity(): Activity? {
        var ctx = context
        // Unwraps base contexts one layer at a time until it reaches an Activity; if the chain
        // ends at a context that is not an Activity, the method returns null.
        while (ctx !is Activity && ctx is ContextWrapper) {
            ctx = ctx.baseContext as ContextWrapper
        }
        return if (ctx is Activity) ctx else null
    }

    /**
     * WebView에 JavaScriptInterface 부여
     * @param javascriptInterface JavascriptInterface
     */
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.name)
    }

    /**
     * URL이 세팅된 WebView 로드
     */
    fun load(url: String) {
        // An empty URL is ignored here and again in the request overload, so loadUrl is never
        // called with an empty string.
        if (url.isEmpty()) {
            return
        }
        load(NUIWebURLRequest(url))
    }

    /**
     * WebView 요청 실행
     */
    fun load(request: NUIWebURLRequest) {
        val url = request.url
        if (url.isEmpty()) {
            return
        }
        val webView = webView
        val webViewClient = webViewClient
        // The request is stored on the client before loading starts so the client can read it
        // during the page callbacks.
        webViewClient.urlRequest = request
        webView.webViewClient = webViewClient
        val requestHeader = request.requestHeader
        // A null or empty header map falls back to the plain loadUrl overload.
        if (requestHeader.isNullOrEmpty()) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(url, requestHeader)
        }
    }

    /**
     * WebView 새로고침
     */
    fun reload() {
        webView.reload()
    }

    /**
     * WebView 뒤로가기 가능여부 확인
     */
    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    /**
     * WebView 뒤로가기, 뒤로 갈 수 없으면 창을 닫는다
     */
    fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // With no back history the delegate is asked to close the window; if no delegate is
            // set, nothing happens.
            chromeClient.delegate?.closeWindow()
        }
    }

    /**
     * POST 방식으로 WebView 구성
     */
    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    /**
     * WebView 동작 중지
     */
    fun stopLoading() {
        webView.stopLoading()
    }

    /**
     * WebView cache 삭제
     */
    fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    /**
     * removeJavascriptInterface
     */
    fun removeJavascriptInterface(interfaceName: String) {
        webView.removeJavascriptInterface(interfaceName)
    }

    /**
     * WebView 종료
     */
    fun destroy() {
        webView.destroy()
    }
    /**
     * Does the same thing as reload.
     */
    fun refresh() {
        webView.reload()
    }
    /**
     * Both the container and the WebView get the color so no other shade shows around or behind
     * the page.
     */
    fun setBackground(color: Int){
        this.setBackgroundColor(color)
        webView.setBackgroundColor(color)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Dialogs opened by either client are dismissed once the view leaves its window.
        webViewClient.closeAllAlertDialogs()
        chromeClient.closeAllAlertDialogs()
    }
}
