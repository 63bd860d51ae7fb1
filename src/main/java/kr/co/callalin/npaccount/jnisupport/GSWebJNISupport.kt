/*
 * Bridges native callers to GSInAppWeb by exchanging settings and requests as JSON strings. create
 * builds the web instance, the setters wire its callbacks to GSWebListener or NPCloseListener, and
 * the show and load methods parse a request, bind its scheme actions to a listener and pass it to
 * the web. Every public method accepts a null web and then does nothing or returns a default.
 * Parse failures are caught, so a bad string falls back to a default instead of throwing.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.listener.GSWebListener

object GSWebJNISupport {

    fun create(webSettingsStr: String): GSInAppWeb {

        var webSetting: kr.co.callalin.npaccount.web.NXPWebSettings? = null
        // Parse errors are swallowed here. Because runCatching is inline, the return inside it
        // leaves create directly. So only an empty string, a null parse result or an exception
        // reaches the default GSInAppWeb() below.
        runCatching {
                if (webSettingsStr.isNotEmpty()) {
                    webSetting = NXPJsonUtil.fromObject<kr.co.callalin.npaccount.web.NXPWebSettings>(
                        webSettingsStr,
                    )
                    webSetting?.let {
                        return GSInAppWeb(
                            it.margins,
                            it.tag
                        )
                    }
                }
            }

        return GSInAppWeb()
    }

    fun setOnStartedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        // Null results from the web are dropped, so the listener only receives non-null values;
        // the finished and error listeners below behave the same way.
        web?.setOnStartedLoadingListener {
            it?.let {
                listener?.onResult(it)
            }
        }
    }

    fun setOnFinishedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnFinishedLoadingListener {
            it?.let {
                listener?.onResult(it)
            }
        }
    }

    fun setOnReceivedErrorListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnReceivedErrorListener {
            it?.let {
                listener?.onResult(it)
            }
        }
    }

    fun setCloseListener(web: GSInAppWeb?, listener: NPCloseListener?) {
        web?.setOnCloseListener(listener)
    }

    fun showWithUrl(web: GSInAppWeb?, activity: Activity, url: String? = "about:blank") {
        // A null url is replaced by about:blank, so passing null explicitly behaves like omitting
        // the argument.
        web?.let { showWithRequest(it, activity, GSInAppWebRequestInfo(url ?: "about:blank")) }
    }

    fun showWithRequest(web: GSInAppWeb?, activity: Activity, requestString: String?, listener: NXPWebSchemeActionListener?) {
        var requestInfo: GSInAppWebRequestInfo? = null
        runCatching {
            if (requestString != null && requestString.isNotEmpty()) {
                // Each scheme action entry keeps its key, but its handler is swapped for one that
                // forwards to listener.actionPerformed; with a null listener the parsed handlers
                // stay as they are.
                requestInfo = NXPJsonUtil.fromObject<kr.co.callalin.npaccount.web.GSInAppWebRequestInfo>(requestString)?.apply {
                    // Route every scheme action to the given listener
                    schemeActions?.entries?.forEach { entry ->
                        listener?.run {
                            entry.setValue { scheme, schemeData ->
                                actionPerformed(scheme, schemeData)
                            }
                        }
                    }
                }
            }
        }
        // A null or empty string, a parse failure or a null parse result all open about:blank
        // instead.
        web?.let {
            showWithRequest(
                it,
                activity,
                requestInfo ?: GSInAppWebRequestInfo("about:blank")
            )
        }
    }

    private fun showWithRequest(web: GSInAppWeb, activity: Activity, request: GSInAppWebRequestInfo) {
        web.show(activity, request)
    }

    fun loadUrl(web: GSInAppWeb?, url: String? = "") {
        // Unlike showWithUrl, a null url becomes an empty string here, not about:blank.
        web?.let { loadWithRequest(it, GSInAppWebRequestInfo(url.orEmpty())) }
    }

    fun loadRequest(web: GSInAppWeb?, requestString: String? = "{}", listener: NXPWebSchemeActionListener? = null) {
        var requestInfo: GSInAppWebRequestInfo? = null
        runCatching {
            // An empty string is not filtered out here as it is in showWithRequest, so it goes to
            // the parser; if parsing fails or yields null, about:blank is loaded.
            if (requestString != null) {
                requestInfo = NXPJsonUtil.fromObject<kr.co.callalin.npaccount.web.GSInAppWebRequestInfo>(requestString)?.apply {
                    // Route every scheme action to the given listener
                    schemeActions?.entries?.forEach { entry ->
                        listener?.run {
                            entry.setValue { scheme, schemeData ->
                                actionPerformed(scheme, schemeData)
                            }
                        }
                    }
                }
            }
        }

        web?.let {
            loadWithRequest(
                it,
                requestInfo ?: GSInAppWebRequestInfo("about:blank")
            )
        }
    }

    private fun loadWithRequest(web: GSInAppWeb, request: GSInAppWebRequestInfo) {
        web.load(request)
    }

    fun close(web: GSInAppWeb?) {
        web?.close()
    }

    fun getWebSettings(web: GSInAppWeb?): String {
        // Yields {} when web is null or serialization throws.
        return runCatching {
            web?.let {
                val webSetting = kr.co.callalin.npaccount.web.NXPWebSettings().apply {
                    margins = web.marginSetting
                    tag = web.tag
                }
                NXPJsonUtil.toJsonString(webSetting).orEmptyJsonString()
            } ?: "{}"
        }.getOrDefault("{}")
    }

    fun setWebSettings(web: GSInAppWeb?, settingsStr: String?) {
        runCatching {
            web?.let {
                // Only margins are copied from the parsed settings and tag is left as is. A null
                // parse result makes !! throw, which runCatching swallows, so the margins stay
                // unchanged.
                web.marginSetting = NXPJsonUtil.fromObject<kr.co.callalin.npaccount.web.NXPWebSettings?>(settingsStr.orEmptyJsonString())!!.margins
            }
        }
    }

    fun canGoBack(web: GSInAppWeb?): Boolean {
        return web?.canGoBack() ?: false
    }

    fun goBack(web: GSInAppWeb?) {
        web?.goBack()
    }
}
