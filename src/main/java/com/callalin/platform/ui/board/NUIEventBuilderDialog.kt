/*
 * Runs an event page inside a transparent full-screen web dialog and exposes itself to the page as
 * a JavaScript object. It must be built by newInstance, which fills eventBuilderInfo, listener and
 * viewModel; every bridge method and close path reads these. Page calls arrive through the bridge
 * and are answered with evaluateJavascript and makeJavaScript, while view work is launched on
 * dialogScope. The close button, back press, web close, confirmed alert and meta links each invoke
 * listener and then dismiss. Dismissal cancels dialogScope, so pending UI work is dropped.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.EventBuilderLinkType.*
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full-screen transparent web dialog for event pages; the page drives it through the JS bridge and
 * results reach the caller via listener.
 */
internal class NUIEventBuilderDialog : NUIWebDialogBase(), NUIWebJavascriptInterface, NUIEventBuilderJSInterface {

    /**
     * SupervisorJob keeps one failed launch, such as an alert that throws, from cancelling the
     * others. Main.immediate runs a launch at once when already on main, and posts it when called
     * from a bridge thread.
     */
    private val dialogScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private lateinit var btnClose: ImageButton
    /**
     * Set by setCloseButtonImage on a bridge thread, and read on main when the 2s fallback wakes.
     */
    private var isCloseButtonUrlReceived = false

    /**
     * Supplies the optional-info and billing values the page asks for. The URL and default headers
     * were already derived from it before this dialog exists.
     */
    lateinit var eventBuilderInfo: INUIEventBuilderInfo
    lateinit var viewModel: NUIEventBuilderViewModel
    /**
     * Receives code, message, meta, pid and linkType; "0" with empty fields means a plain user
     * close.
     */
    lateinit var listener: (code: String, message: String, meta: String, pid: String, linkType: Int) -> Unit

    override val screenName: String = "EventBuilder"

    companion object {
        fun newInstance(
            activity: Activity,
            eventBuilderInfo: INUIEventBuilderInfo,
            url: String,
            listener: (code: String, message: String, meta: String, pid: String, linkType: Int) -> Unit,
        ): NUIEventBuilderDialog {
            // Properties are set on the instance rather than through arguments, so they are not
            // restored if the fragment is recreated by the system.
            val webView = NUIEventBuilderDialog()
            // A fragment built any other way, including recreation through the no-arg constructor,
            // leaves these lateinit properties unset. The first bridge call or close that reads
            // one then throws UninitializedPropertyAccessException.
            with(webView) {
                this.eventBuilderInfo = eventBuilderInfo
                this.listener = listener
                this.viewModel = NUIEventBuilderViewModel(eventBuilderInfo)

                val bundle = Bundle()
                // The theme goes in arguments so the base dialog can read it when creating the
                // window.
                bundle.putInt(KEY_THEME, NUIDialogBase.getToyDefaultTheme(activity))
                arguments = bundle

                val webInfo = NUIWebInfo(url)
                // The view model's default headers are attached here so the page request carries
                // them.
                webInfo.headers = viewModel.defaultHeader
                setWebInfo(webInfo)
            }
            return webView
        }
    }

    /**
     * Name under which this object is exposed to page JavaScript.
     */
    override val name: String = "Neon"

    override fun initContent(dialog: Dialog) {
        super.initContent(dialog)

        // Transparent, undimmed window drawn into the cutout with system bars hidden, so the page
        // can cover the whole screen.
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
            NXPUIUtil.displayCutoutModeShortEdges(this)
            NXPUIUtil.hideSystemUI(this)
        }

        val containerLayout = FrameLayout(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
            addView(
                currentWebView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )

            // This is called after the WebView is added, so the button is the later child of the
            // FrameLayout and draws on top.
            addControllerButton(this)
        }.also { layout ->
            dialog.setContentView(
                layout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            setWebViewContainer(layout)
        }

        // Registers this dialog with the WebView so the page can reach the @JavascriptInterface
        // methods below under name.
        currentWebView.addJavascriptInterface(this)
        currentWebView.setBackground(Color.TRANSPARENT)
        // Fixed at 100 so system font scaling does not change the page layout.
        currentWebView.webView.settings.textZoom = 100

        // Replaces the WebView client so a load failure closes the dialog; only onReceivedError is
        // overridden here.
        currentWebView.webViewClient = (object : NUIWebViewClient(activity!!) {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // listener is handed to the view model together with the failure details. The
                // returned string is what the toast below shows.
                val message = viewModel.onReceivedError(
                    activity,
                    errorCode,
                    description ?: "",
                    failingUrl ?: "",
                    listener
                )
                // Dismisses before the toast; applicationContext is used since the dialog context
                // may be gone.
                dismiss()
                NXToastUtil.show(applicationContext, message, Toast.LENGTH_SHORT)
            }
        })

    }

    private fun addControllerButton(
        containerLayout: FrameLayout
    ) {
        // Runs on Main.immediate, so the button is created and added right away during
        // initContent; only the fallback image waits.
        dialogScope.launch {
            // FIT_XY with no background or padding stretches any page-supplied image to fill the
            // 48dp square.
            btnClose = ImageButton(activity).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                background = null
                setPadding(0, 0, 0, 0)
                setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        // Cancel clicked
                        listener.invoke("0", "", "", "", 0)
                        dismiss()
                    }
                })
            }

            val layoutParams = FrameLayout.LayoutParams(48f.dpToPx().toInt(), 48f.dpToPx().toInt()).apply {
                // 48dp button pinned top-right with 12dp top and 22dp right margins, laid over the
                // WebView.
                gravity = Gravity.RIGHT
                setMargins(0, 12f.dpToPx().toInt(), 22f.dpToPx().toInt(), 0)
            }
            containerLayout.addView(btnClose, layoutParams)

            // The 2s wait runs off the main thread and resumes on Main, so the page has that long
            // to call setCloseButtonImage before the default image is applied.
            withContext(Dispatchers.IO) {
                delay(2000)
            }
            // Give the page time to call setCloseButtonImage before falling back to the default image
            if (!isAdded || isCloseButtonUrlReceived) return@launch

            // Default close button
            btnClose.setImageResource(R.drawable.bg_eventbuilder_web_close_light)
        }
    }

    private fun loadCloseButton(
        imageUrl: String? = null
    ) {
        // setCloseButtonImage can arrive from the page before initContent has built the button;
        // the call is dropped in that case, and the 2s fallback still applies unless the flag is
        // already set.
        if (!::btnClose.isInitialized) return
        // JavascriptInterface methods are called on a WebView background thread, so view work is
        // moved to the main-thread scope.
        dialogScope.launch {
            // A null or empty URL gets the bundled default image, the same one the 2s fallback
            // applies.
            if (!imageUrl.isNullOrEmpty()) {
                // Glide rejects a finishing or destroyed activity, so loading is skipped then;
                // with no activity attached nothing is loaded.
                activity?.let { scopeActivity ->
                    if (!scopeActivity.isFinishing && !scopeActivity.isDestroyed) {
                        // The error drawable replaces a failed download with the default image, so
                        // a bad URL still leaves a visible button.
                        Glide.with(scopeActivity).load(imageUrl)
                            .error(R.drawable.bg_eventbuilder_web_close_light)
                            .into(btnClose)
                    } else {
                        return@launch
                    }
                }
            } else {
                // Default close button
                btnClose.setImageResource(R.drawable.bg_eventbuilder_web_close_light)
            }
        }
    }

    @JavascriptInterface
    override fun errorCallback(errorCode: String, message: String?, reqId: String?) {
        ToyLog.d(Promotion.EventBuilder, "errorCallback: $errorCode, $message")
        // toInt throws NumberFormatException if the page sends a non-numeric code.
        val code = EventBuilderErrorCode.from(errorCode.toInt())
        // A non-empty message from the page is kept, and only a null or empty one is replaced. For
        // example, code "190003" with no message gives the localized auth-failure text.
        val errorMessage = message.takeUnless { it.isNullOrEmpty() }
            ?: EventBuilderErrorCode.errorMessage(code, activity)
        // Close, No need to show alert
        if (code == EventBuilderErrorCode.CLOSE_BY_WEB && message.isNullOrEmpty() == true) {
            // Only 190000 without a message closes silently. A close that carries a message still
            // goes through the alert below.
            listener.invoke(code.code.toString(), errorMessage, "", "", 0)
            dismiss()
            return
        }
        // The alert is a view, so it must be shown on the main thread rather than the JS bridge
        // thread.
        dialogScope.launch {
            NUIAlertDialog(this@NUIEventBuilderDialog.activity).apply {
                // Unknown numbers were mapped to FAILURE_WEB_FRONT. So a page sending "12345" gets
                // an alert ending in "(190004)", and the caller receives "190004".
                setMessage("$errorMessage\n(${code.code})")
                setPositiveButton(
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)
                ) {
                    // The caller is told only when confirm is pressed, and the event dialog stays
                    // open behind the alert until then.
                    listener.invoke(code.code.toString(), errorMessage, "", "", 0)
                    this@NUIEventBuilderDialog.dismiss()
                }
                show()
            }
        }
    }

    @JavascriptInterface
    override fun getUserInfo(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getUserInfo: $callback")
        // getUserInfo, getLocale and getServerRegion all answer the same way: the view model's
        // string is quoted by makeJavaScript and passed to the named page function.
        evaluateJavascript(makeJavaScript(callback, viewModel.getUserInfo()))
    }

    @JavascriptInterface
    override fun getLocale(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getLocale: $callback")
        evaluateJavascript(makeJavaScript(callback, viewModel.getLocale()))
    }

    @JavascriptInterface
    override fun getServerRegion(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getServerRegion: $callback")
        evaluateJavascript(makeJavaScript(callback, viewModel.getServerRegion()))
    }

    @JavascriptInterface
    override fun openLink(linkOptions: String, callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] openLink: $linkOptions, $callback")

        // Each branch returns an NUIError; code 0 means success, any other code is sent back to
        // the page and then shown in an alert.
        val error = viewModel.openLink(activity, linkOptions) { linkType, url, meta, pid ->
            when (linkType) {
                URL_WEBVIEW -> {
                    // Opens a separate web screen; this dialog stays open, and the page is told
                    // the call succeeded.
                    NUIWeb.showWeb(activity, NUIWebInfo(url))
                    NUIError(0, "")
                }

                URL_BROWSER -> {
                    try {
                        // Uri.parse does not validate its input. A link that no app can handle
                        // fails only at startActivity and lands in the catch below.
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }.also {
                            // FLAG_ACTIVITY_NEW_TASK lets this start even if the context is not an
                            // activity task; a missing handler throws and is mapped to
                            // NO_BROWSER_FOUND.
                            activity.startActivity(it)
                        }
                        NUIError(0, "")
                    } catch (e: Throwable) {
                        ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: ${e.message}")
                        // Any throwable from building or starting the intent becomes 191005 with
                        // the localized no-browser text.
                        EventBuilderErrorCode.NO_BROWSER_FOUND.run {
                            NUIError(this.code, EventBuilderErrorCode.errorMessage(this, activity))
                        }
                    }
                }

                // Meta links hand meta and pid to the caller and close the dialog; linkType.value
                // tells the caller which kind it was.
                META, META_PURCHASED -> {
                    // The caller gets linkType 3 for META or 4 for META_PURCHASED. The page
                    // callback below is still evaluated after this dismiss.
                    listener.invoke("0", "", meta, pid, linkType.value)
                    dismiss()
                    NUIError(0, "")
                }

                else -> {
                    // Only NONE reaches this branch. The page is answered with 191003, and the
                    // alert follows.
                    ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: invalid linkType($linkType)")
                    EventBuilderErrorCode.INVALID_LINK_TYPE.run {
                        NUIError(this.code, EventBuilderErrorCode.errorMessage(this, activity))
                    }
                }
            }
        }
        // 0 is the only success value. Each branch returns either NUIError(0, "") or an
        // EventBuilderErrorCode code.
        val isSuccess = error.code == 0

        // The page callback runs before any alert, so the page sees the result even when the
        // dialog is about to close.
        evaluateJavascript(
            makeJavaScript(
                callback,
                viewModel.createOpenLinkCallbackJavaScript(error)
            )
        )

        // As in errorCallback, this alert is built on the main thread rather than the JS bridge
        // thread.
        if (!isSuccess) {
            dialogScope.launch {
                NUIAlertDialog(this@NUIEventBuilderDialog.activity).apply {
                    setMessage("${error.message}\n(${error.code})")
                    setPositiveButton(
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)
                    ) {
                        // A failure reaches the caller only after confirm, as the numeric code in
                        // string form, for example "191005" when no browser handled the link.
                        listener.invoke(error.code.toString(), error.message, "", "", 0)
                        this@NUIEventBuilderDialog.dismiss()
                    }
                    show()
                }
            }
        }
    }

    @JavascriptInterface
    override fun doNotShowToday(placementSlug: String, state: String, callback: String) {
        ToyLog.d(
            Promotion.EventBuilder,
            "[EventBuilder] doNotShowToday: placementSlug($placementSlug), state($state), callback($callback)"
        )

        // placementSlug and state go to the view model unparsed, and its returned string is quoted
        // and passed to the page callback.
        evaluateJavascript(
            makeJavaScript(
                callback,
                viewModel.doNotShowToday(placementSlug, state)
            )
        )
    }

    @JavascriptInterface
    override fun getOptionalInfo(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getOptionalInfo: $callback")
        // eventBuilderInfo returns non-null Strings, so in practice only "" is turned into "{}".
        val optionalInfo = eventBuilderInfo.getOptionalInfo()
        // Empty or null values become "{}" so the callback always receives a JSON object.
        evaluateJavascript(makeJavaScript(callback, optionalInfo.orEmptyJsonString()))
    }

    @JavascriptInterface
    override fun getBillingMeta(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getBillingMeta: $callback")
        val billingInfo = eventBuilderInfo.getBillingMeta()
        // Billing meta and payload follow the same rule, so an empty string reaches the page as
        // "{}".
        evaluateJavascript(makeJavaScript(callback, billingInfo.orEmptyJsonString()))
    }

    @JavascriptInterface
    override fun getBillingServicePayload(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getBillingServicePayload: $callback")
        val billingInfo = eventBuilderInfo.getBillingServicePayload()
        evaluateJavascript(makeJavaScript(callback, billingInfo.orEmptyJsonString()))
    }

    @JavascriptInterface
    override fun setCloseButtonImage(imageUrl: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] setCloseButtonImage: $imageUrl")
        // Set before loading so the delayed default in addControllerButton does not overwrite the
        // page's image.
        isCloseButtonUrlReceived = true
        loadCloseButton(imageUrl)
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Both onDismiss and onDestroyView cancel the scope. Whichever runs second has no further
        // effect, and coroutines launched after cancellation never start.
        dialogScope.cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        dialogScope.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Back press reports code "0" with empty fields, the same as the close button.
        listener.invoke("0", "", "", "", 0)
        dismiss()
    }

    /**
     * Treats both null and "" as absent.
     */
    private fun String?.orEmptyJsonString(): String {
        return if (this.isNullOrEmpty()) {
            "{}"
        } else {
            this
        }
    }
}
