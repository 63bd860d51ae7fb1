/*
 * Shows one image full-screen in a WebView and closes on a tap. Callers start it with open, which
 * puts the URL in the intent. onCreate reads the URL back, builds the WebView and loads generated
 * HTML around the image. A click in the page calls closeActivity through the object registered as
 * "Android". onDestroy tears the WebView down.
 */
package io.lorralor.sdk.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import io.lorralor.sharedmodule.databinding.MtkImageActivityBinding

class MTKImageActivity : Activity() {

    companion object {
        /**
         * open and onCreate share this extra key; if they differ, onCreate reads null and finishes
         * at once.
         */
        private const val INTENT_URL = "INTENT_URL"

        fun open(context: Context, url: String) {
            val intent = Intent(context, MTKImageActivity::class.java)
            intent.putExtra(INTENT_URL, url)
            context.startActivity(intent)
        }
    }

    /**
     * Null before onCreate builds it and again after onDestroy, so each use goes through a safe
     * call.
     */
    private var webView: WebView? = null

    private val binding: MtkImageActivityBinding by lazy {
        MtkImageActivityBinding.inflate(layoutInflater)
    }

    private fun createWebView(): WebView {
        val webView = WebView(applicationContext)
        webView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.root.addView(webView)

        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // The page script calls Android.closeActivity(), and onDestroy removes this same name, so
        // all three must match.
        webView.addJavascriptInterface(this, "Android")
        webView.settings.run {
            // Without JavaScript the page's click handler never runs.
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
        }

        return webView
    }

    /**
     * The annotation exposes this method to the page's script.
     */
    @JavascriptInterface
    fun closeActivity() {
        finish()
    }

    private fun getHtml(url: String) : String {
        // Escape the URL so it cannot break out of the src attribute
        val safeUrl = TextUtils.htmlEncode(url)
        // The style centers the image and shrinks it to fit with its aspect ratio kept. Under a
        // dark color scheme the background turns black.
        return """
        <html>
        <head>
            <style>
                body, html {
                    height: 100%;
                    margin: 0;
                    display: flex;
                    justify-content: center;
                    align-items: center;
                    background-color: white;
                }
                @media (prefers-color-scheme: dark) {
                    body, html {
                        background-color: black;
                    }
                }
                img {
                    max-width: 100%;
                    max-height: 100%;
                    object-fit: contain;
                }
            </style>
            <script type="text/javascript">
                document.addEventListener("click", function() {
                    Android.closeActivity();
                });
            </script>
        </head>
        <body>
            <img src="$safeUrl" alt="Image" />
        </body>
        </html>
    """
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 전달받은 이미지 URL 처리
        val url = intent.getStringExtra(INTENT_URL)
        // A null or empty URL finishes before any WebView exists, so webView stays null for
        // onDestroy.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        this.webView = createWebView()
        this.webView?.loadDataWithBaseURL(null, getHtml(url), "text/html", "UTF-8", null)

        // WebView를 클릭하면 Activity를 닫는 클릭 리스너 추가
        webView?.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.root.removeAllViews()
        this.webView?.run {
            // Teardown errors are printed and swallowed, so the field below is still cleared.
            try {
                removeJavascriptInterface("Android")
                loadUrl("about:blank")
                clearHistory()
                setWebChromeClient(null)
                removeAllViews()
                clearCache(true)
                removeAllViewsInLayout()
                visibility = View.GONE
                destroy()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            this@MTKImageActivity.webView = null
        }
    }
}
