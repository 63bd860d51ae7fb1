/*
 * Drives an in-app web screen from outside it: property setters and methods publish
 * NUIInAppWebScreenAction values on screenActionFlow, which the NUIInAppWebFragment made from this
 * instance can observe. show adds that fragment to the activity's content view on the main thread
 * and then sets the request, so a LOAD action is waiting for it. load, close and goBack only post
 * actions.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.platform.ui.web.NUIInAppWebFragment
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NUIInAppWeb {

    var webViewListener: NUIWebViewListener? = null

    /**
     * Assigning settings publishes SETTING with the new value; the fragment is tagged with
     * webSettings.tag when it is shown.
     */
    var webSettings: NUIWebSettings = NUIWebSettings()
        set(value) {
            field = value
            screenActionFlow.value = NUIInAppWebScreenAction.SETTING(webSettings)
        }

    /**
     * Each assignment publishes LOAD, though a StateFlow skips a value equal to the one it already
     * holds.
     */
    var request: NUIWebURLRequest = NUIWebURLRequest("about:blank")
        set(value) {
            field = value
            screenActionFlow.value = NUIInAppWebScreenAction.LOAD(value)
        }

    var canGoBack = false

    var closeListener: (() -> Unit)? = null

    /**
     * Starts at IDLE and holds only the latest action, so a quick series of assignments may be
     * seen only as the last one.
     */
    internal val screenActionFlow: MutableStateFlow<NUIInAppWebScreenAction> =
        MutableStateFlow(NUIInAppWebScreenAction.IDLE)

    fun show(activity: Activity, url:String) {
        show(activity, NUIWebURLRequest(url))
    }

    fun show(
        activity: Activity,
        request: NUIWebURLRequest,
    ) {

        // MainScope runs on the main dispatcher, where fragment transactions must be made; commit
        // only schedules the add, so the fragment is attached later.
        MainScope().launch{
            val webView = NUIInAppWebFragment.newInstance(this@NUIInAppWeb)
            val fragmentManager = activity.fragmentManager

            fragmentManager.beginTransaction()
                .add(android.R.id.content, webView, webSettings.tag)
                .commit()

            this@NUIInAppWeb.request = request
            screenActionFlow.value = NUIInAppWebScreenAction.LOAD(request)
        }
    }

    fun load(url: String) {
        // Builds a new request object for the url, keeping the current request's headers, scheme
        // actions and link lists, and publishes it, so the LOAD action differs from the current one.
        val current = request
        load(NUIWebURLRequest(url).apply {
            requestHeader = current.requestHeader
            current.getSchemeActions().values.forEach { putSchemeAction(it.scheme, it.schemeActionListener) }
            current.getWebLinkURLs().forEach { addWebLinkURL(it) }
            current.getInAppWebLinkURLs().forEach { addInAppWebLinkURL(it) }
        })
    }

    fun load(request: NUIWebURLRequest) {
        this.request = request
    }

    fun close() {
        screenActionFlow.value = NUIInAppWebScreenAction.CLOSE
    }

    fun canGoBack() = canGoBack

    fun goBack() {
        screenActionFlow.value = NUIInAppWebScreenAction.GO_BACK
    }

}
