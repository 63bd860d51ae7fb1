package com.callalin.platform.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient
import org.json.JSONObject

@Keep
internal class NUIEventBuilderDialog : NUIWebDialogBase(), Api.GetBillingServicePayload.IListener,
    Api.GetOptionalInfo.IListener {

    companion object {
        /**
         * EventBuilder 열기
         *
         * @param activity activity context
         * @param eventBuilderInfo placementSlug, billingPayload 추출
         * @param url load할 url
         * @param callback nexon platform error code와 error message를 전달
         * @return NUIEventBuilderDialog
         */
        fun newInstance(
            activity: Activity,
            eventBuilderInfo: INUIEventBuilderInfo,
            url: String,
            callback: (String, String, String, String, Int) -> Unit
        ): NUIEventBuilderDialog {
            val fragment = NUIEventBuilderDialog()
            fragment.context = activity
            fragment.builderInfo = eventBuilderInfo
            fragment.url = url
            fragment.callback = callback
            fragment.args = Bundle().apply {
                putInt(ContextFragmentOpt.THEME_OPTION.toString(), R.style.ToyDialogThemeFullScreen)
            }

            return fragment
        }
    }

    override val screenName = NUIScreen.EVENT
    override val useCallbackWebView = false

    private lateinit var binding: NuiBatchNoticeBinding

    private lateinit var context: Activity

    private lateinit var builderInfo: INUIEventBuilderInfo

    private lateinit var url: String

    private lateinit var callback: (String, String, String, String, Int) -> Unit

    private val jsInterface = object : NUIEventBuilderJSInterface {
        @JavascriptInterface
        override fun getLocale(callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface request locale")
            runScript(
                makeCallJavaScript(
                    callback = callback,
                    data = NXPDevice.getLocale().localeCode
                )
            )
        }

        @JavascriptInterface
        override fun getBillingServicePayload(callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface request billing service payload")
            Api.getBillingServicePayload(this@NUIEventBuilderDialog).execute()
        }

        @JavascriptInterface
        override fun getBillingMeta(callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface do not send billing meta")
            runScript(
                makeCallJavaScript(
                    callback = callback,
                    data = builderInfo.getBillingMeta()
                )
            )
        }

        @JavascriptInterface
        override fun getServerRegion(callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface request server region")
            runScript(
                makeCallJavaScript(
                    callback = callback,
                    data = builderInfo.getServerRegion()
                )
            )
        }

        @JavascriptInterface
        override fun getOptionalInfo(callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface request optional info")
            Api.getOptionalInfo(this@NUIEventBuilderDialog, builderInfo.getOptionalInfo()).execute()
        }

        @JavascriptInterface
        override fun getUserInfo(callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface request user info")
            requestSessionRefresh() {
                val user = NXToyUser.getUser()

                ToyLog.d("NUIEventBuilderJSInterface user : ${user?.runCatching { toJSONObject().toStringLens() }?.getOrDefault("") ?: "empty"}")
                if (user == null) {
                    ToyLog.e("NUIEventBuilderJSInterface user is null")
                    callback.callEvent(useJson = true, errorMesage = getGuestMessage(), apiId = "", method = "getUserInfo")
                    return@requestSessionRefresh
                }

                if (user.isUserIdEmpty) {
                    ToyLog.e("NUIEventBuilderJSInterface user id is empty")
                    callback.callEvent(useJson = true, errorMesage = getGuestMessage(), apiId = "", method = "getUserInfo")
                    return@requestSessionRefresh
                }

                ToyLog.d("NUIEventBuilderJSInterface send user info to web")
                runScript(
                    makeCallJavaScript(
                        callback = callback,
                        data = user.toJSONObject().toStringLens()
                    )
                )
            }
        }

        @JavascriptInterface
        override fun openLink(linkOptions: String, callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface openLink(linkOptions: $linkOptions, callback: $callback)")
            startOpenLink(linkOptions, callback)
        }

        @JavascriptInterface
        override fun setCloseButtonImage(imageUrl: String) {
            ToyLog.d("NUIEventBuilderJSInterface setCloseButtonImage(url: $imageUrl)")
            setCloseButtonImageUrl(imageUrl)
        }

        @JavascriptInterface
        override fun doNotShowToday(placementSlug: String, state: String, callback: String) {
            ToyLog.d("NUIEventBuilderJSInterface doNotShowToday(placementSlug: $placementSlug, state: $state, callback: $callback)")
            doNotShowToday(placementSlug, state, callback)
        }

        @JavascriptInterface
        override fun errorCallback(errorCode: String, message: String, reqId: String) {
            ToyLog.e("NUIEventBuilderJSInterface errorCallback(errorCode: $errorCode, message: $message, reqId: $reqId)")

            // 웹에서 각종 에러가 들어와도 closeBtn과 back key이외에는 처리하지 않도록 적용
            ToyLog.e("NUIEventBuilderJSInterface $reqId has error had occurred! only close can do and no response will be returned")
        }
    }

    init {
        addJavascriptInterface(jsInterface, "MABI_NUI_APP")
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = NuiBatchNoticeBinding.inflate(context.layoutInflater, null, false).apply {
            currentWebView = webView
        }

        return binding.root
    }

    override fun activityCreated() {
        binding.btnClose.setOnClickListener {
            ToyLog.d("close eventbuilder dialog")
            endOfApplication(0, getOKMessage())
        }

        setWebInfo(
            webInfo = NUIWebInfo(
                url = url,
                isForce = true,
                isDebugLog = true
            )
        )

        currentWebView.webViewClient = eventBuilderWebViewClient(url)

        val webView = currentWebView.webView
        webView.settings.setSupportMultipleWindows(false)

        loadURL(url)

        updateLayoutParams(resources.configuration.orientation)

        setCloseButton(binding.btnClose)

        setCurrentWebView(binding.webView)
    }

    /**
     * WebView에서 페이지 이동 규칙
     */
    private fun eventBuilderWebViewClient(requestUrl: String): NUIWebViewClient {
        return object : NUIWebViewClient(context) {
            override fun handleUrl(currentUrl: String, action: BrowserAction): Boolean {
                ToyLog.d("eventBuilder url action : $action url : $currentUrl")

                when (action) {
                    BrowserAction.Finish -> {
                        ToyLog.w("WebView get close broadcast")
                        endOfApplication(EventBuilderErrorCode.CLOSE_BY_WEB.code, getOKMessage())
                        return true
                    }

                    BrowserAction.Web -> {
                        ToyLog.d("WebView open web : $url")
                    }

                    BrowserAction.OAuth -> {
                    }

                    else -> {
                        ToyLog.d("WebView page move ($currentUrl)")
                        return false
                    }
                }

                return false
            }
        }
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.d("updateLayoutParams(orientation: $orientation)")
        val dimensionRatio = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "600 : 320"
        } else {
            "324 : 553"
        }

        val margin = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            80f.dpToPx()
        } else {
            18f.dpToPx()
        }

        val layoutParams = binding.rootView.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.dimensionRatio = dimensionRatio
        layoutParams.rightMargin = margin.toInt()
        layoutParams.leftMargin = layoutParams.rightMargin
        binding.rootView.layoutParams = layoutParams
    }

    /**
     * Not Network ERROR 메시지
     */
    override fun getNotNetworkMessage(): String {
        return NXPNetworkUtil.getLocaleTextWithContext(
            context = context,
            resourceId = NXPNetworkUtil.ResourceId.check_network
        )
    }

    /**
     * Timeout ERROR 메시지
     */
    override fun getTimeoutMessage(): String {
        return NXPNetworkUtil.getLocaleTextWithContext(
            context = context,
            resourceId = NXPNetworkUtil.ResourceId.timeout
        )
    }

    /**
     * OAuth 인증 실패 메시지
     */
    override fun getFailAuthMessage(): String {
        return context.localized(
            R.string.npres_eventbuilder_failure_auth
        )
    }

    override fun getDestroyMessage(): String {
        return context.localized(
            R.string.npres_close_eventbuilder
        )
    }

    override fun endOfApplication(errorCode: Int, message: String?) {
        ToyLog.d("endOfApplication(errorCode: ${EventBuilderErrorCode.from(errorCode)} message: $message)")
        callback.invoke(
            EventBuilderErrorCode.from(errorCode).code.toString(),
            message ?: "",
            "",
            "",
            0
        )
        this.dismiss()
    }

    private fun makeCallJavaScript(callback: String, data: String): String {
        return "javascript:$callback(${JSONObject.quote(data)})"
    }

    override fun onGetSuccess(payload: String?) {
        ToyLog.i("request billing service payload succeed $payload")
        runScript(makeCallJavaScript(payload ?: "", ""))
    }

    override fun onGetFailed(errorCode: String?, errorMessage: String?) {
        ToyLog.i("request billing service payload failed $errorCode $errorMessage")
        callbackMessage(errorMesage = errorMessage, errorCode = errorCode, apiId = "", method = "errorCallback")
    }

    override fun onGetFailed(errorCode: Int, errorMessage: String?) {
        ToyLog.i("request optional info failed $errorCode $errorMessage")
        callbackMessage(errorMesage = errorMessage, errorCode = errorCode.toString(), apiId = "", method = "errorCallback")
    }
}
