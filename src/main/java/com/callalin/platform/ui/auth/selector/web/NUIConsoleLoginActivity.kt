/*
 * Opens a Custom Tab in a given browser package and reports the redirect URI back as this
 * activity's result. onCreate copies the package name and URL extras into fields. The first
 * onResume runs the single queued task, which launches the tab. A redirect that comes back through
 * onNewIntent sets a flag, and if it carries a data URI, the result becomes RESULT_OK with that
 * URI as a string. On any later onResume the queue is empty, so a 500 ms delayed check cancels and
 * finishes unless onNewIntent has arrived by then. If either extra is missing, a retry dialog is
 * shown instead, and it finishes the activity.
 */
package com.callalin.platform.ui.auth.selector.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * An empty activity that starts
 * CustomTabs for Nexon console login.
 *
 *
 * NUIConsoleLoginActivity is a placeholder activity, not ui.
 */
internal class NUIConsoleLoginActivity : Activity() {

    companion object {
        const val KEY_URL = "TargetURL"
        const val KEY_PACKAGE_NAME = "CustomTabsPackageName"
        const val KEY_RESULT_URI = "ResultUri"
    }

    /**
     * This flag is set by onNewIntent and read by the delayed cancel check in onResume.
     */
    private var isCalledOnNewIntent = false
    private var customTabsPackageName: String? = null
    private var targetUrlString: String? = null
    /**
     * The queue holds one task, so the tab is launched only on the first onResume, and later polls
     * return null.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>().apply {
        this.add(
            fun() {
                launchCustomTabs()
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.run {
            customTabsPackageName = this.getStringExtra(KEY_PACKAGE_NAME)
            targetUrlString = this.getStringExtra(KEY_URL)
            this.removeExtra(KEY_PACKAGE_NAME)
            this.removeExtra(KEY_URL)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isCalledOnNewIntent = true
        ToyLog.dd("NUIConsoleLoginActivity.onNewIntent intent:${intent?.data}")
        // An intent without a data URI only sets the flag, which still blocks the delayed cancel.
        intent?.data?.let {
            handleUri(it)
        }
    }

    override fun onResume() {
        super.onResume()
        if (customTabsPackageName.isNullOrEmpty() || targetUrlString.isNullOrEmpty()) {
            val dialog = NUIAlertDialog(this@NUIConsoleLoginActivity).apply {
                val retry = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_login_customTab_retry_message)
                setMessage(retry)
                setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)) {
                    finish()
                }
                setOnCancelListener {
                    finish()
                }
            }
            dialog.show()
        } else {
            // invoke() returns Unit, which is never null, so run executes only when poll() finds
            // the queue empty.
            taskQueue.poll()?.invoke() ?: run {
                // Returned without a redirect: cancel unless onNewIntent arrives shortly.
                MainScope().launch {
                    delay(500)
                    if (isCalledOnNewIntent.not()) {
                        setResult(RESULT_CANCELED, Intent())
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setResult(RESULT_CANCELED, Intent())
    }

    private fun launchCustomTabs() {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.intent.setPackage(customTabsPackageName)
        // onResume calls this only after checking that both values are non-empty, so the fallback
        // is not reached by that path.
        customTabsIntent.launchUrl(this, Uri.parse(targetUrlString ?: ""))
    }

    private fun handleUri(uri: Uri) {
        ToyLog.dd("NUIConsoleLoginActivity, return uri:$uri")
        setResult(RESULT_OK, Intent().apply { this.putExtra(KEY_RESULT_URI, uri.toString()) })
        finish()
    }
}
