/*
 * Static entry points for one web dialog identified by the fragment tag TAG. showWeb creates,
 * configures and shows the dialog, and closeWeb and evaluateJavascript later find it by that tag,
 * doing nothing when no matching dialog exists.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlin.jvm.JvmStatic

object NUIWeb {
    const val TAG = "NUIWebDialog"

    @JvmStatic
    @JvmOverloads
    fun showWeb(
        activity: Activity,
        webInfo: NUIWebInfo,
        isLegacyUI: Boolean = false,
        closeCallback: ((uri: String?, errorCode: Int) -> Unit)? = null
    ) : NUIWebDialog {
        return NUIWebDialog.newInstance(
            activity,
            webInfo,
            isLegacyUI
        ).run {
            // The close listener is set before the dialog is shown.
            setCloseListener(closeCallback)
            showDialog(
                activity,
                TAG
            )
            this
        }
    }

    @JvmStatic
    fun closeWeb(activity: Activity) {
        ToyLog.d(Web.WEB_VIEW, "closeWeb")
        // Looks the dialog up by TAG in the platform fragment manager; runCatching discards any
        // exception, so a failed dismiss is silent.
        runCatching {
            (activity.fragmentManager.findFragmentByTag(TAG) as? NUIWebDialog)?.dismiss()
        }
    }

    @JvmStatic
    fun evaluateJavascript(activity: Activity, script: String) {
        ToyLog.d(Web.WEB_VIEW, "evaluateJavascript")
        // The script reaches only the dialog registered under TAG; without one, the call is
        // dropped.
        runCatching {
            (activity.fragmentManager.findFragmentByTag(TAG) as? NUIWebDialog)?.evaluateJavascript(script)
        }
    }
}
