/*
 * Shows a notice page in a full-screen web dialog whose URL comes from NUIOperate and is adjusted
 * to the current color system. That same URL is loaded in place, while any other navigation is
 * handed to NUIWeb as a separate web screen and the notice stays open. The box's aspect ratio and
 * side margins follow orientation: they are set once in activityCreated and again on every
 * configuration change.
 */
package com.callalin.platform.ui.board

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.util.NUIThemeUtils
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@Keep
class NUIBatchNoticeDialog : NUIWebDialogBase() {

    override val screenName = "batch_notice"

    /**
     * The binding is inflated lazily with no parent. Its first access also calls
     * setCurrentWebView, so currentWebView is only usable after something has touched binding,
     * which createView does.
     */
    private val binding: NuiBatchNoticeBinding by lazy {
        val b = NuiBatchNoticeBinding.inflate(activity.layoutInflater, null, false)
        setCurrentWebView(b.webView)

        b
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        super.activityCreated()
        val batchNoticeUri = NUIOperate.getBatchNoticeUri()
        // The same adjusted string feeds setWebInfo, the client and loadURL. This lets handleUrl
        // recognize the initial load by equality.
        val uri = NUIThemeUtils.toCurrentColorSystemUri(batchNoticeUri, activity).toString()

        setWebInfo(NUIWebInfo(uri, false))
        currentWebView.webViewClient = batchNoticeWebViewClient(uri)

        val webView = currentWebView.webView
        webView.settings.setSupportMultipleWindows(false)
        loadURL(uri)

        // The starting orientation is read from Resources.getSystem(), not from the activity's own
        // configuration.
        updateLayoutParams(Resources.getSystem().configuration.orientation)

        binding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        setCloseButton(binding.btnClose)
    }

    private fun batchNoticeWebViewClient(requestUrl : String): NUIWebViewClient {
        return object : NUIWebViewClient(activity!!) {
            override fun handleUrl(url: String, action: BrowserAction): Boolean {
                if (url.isEmpty())
                {
                    return false
                }

                // This is an exact string match. A redirect or an extra query parameter counts as
                // a different URL and is opened through NUIWeb.
                if(requestUrl == url)
                {
                    return false
                }

                // Returning true means the URL was handled here. An empty URL, the notice URL
                // itself, or a missing activity all return false and leave the URL to
                // NUIWebViewClient's default handling.
                if (activity == null) {
                    return false
                }

                NUIWeb.showWeb(activity, NUIWebInfo(url), false)

                return true
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams(newConfig.orientation)
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.dd("${javaClass.simpleName} : updateLayoutParams(orientation: $orientation)")
        // These are ConstraintLayout width:height ratio strings. Landscape gives a wide 600:320
        // box with 80dp side margins, and portrait gives a tall 324:553 box with 18dp margins.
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

        // The cast requires rootView's parent to be a ConstraintLayout, or it throws
        // ClassCastException.
        val layoutParams = binding.rootView.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.dimensionRatio = dimensionRatio
        layoutParams.rightMargin = margin.toInt()
        // The left margin copies the right one so the box stays horizontally centered. Reassigning
        // layoutParams afterwards makes the change take effect.
        layoutParams.leftMargin = layoutParams.rightMargin
        binding.rootView.layoutParams = layoutParams
    }

    companion object {

        @JvmStatic
        fun newInstance(): NUIBatchNoticeDialog {
            val fragment = NUIBatchNoticeDialog()
            val args = Bundle()

            // The full-screen theme is stored under KEY_THEME for the base dialog to read.
            args.putInt(KEY_THEME, R.style.ToyDialogThemeFullScreen)
            fragment.arguments = args

            return fragment
        }
    }
}
