/*
 * Looks up localized strings and shows Material snackbars on the activity's content view.
 * showErrorSnackBar turns a throwable into a display message and may drop it. Otherwise it passes
 * the message to showSnackBar, then optionally reports the error. The environment setting decides
 * both the filtering and how long snackbars stay on screen.
 */
package io.lorralor.sharedmodule.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.manager.KmmIdentityManager

fun getString(context: Context?, key: String): String {
    // A null context returns an empty string instead of doing a lookup.
    if (context == null) return ""

    return KmmStrings.get(context, key)
}

fun showErrorSnackBar(
    activity: Activity,
    e: Throwable?,
    reportToFirebase: Boolean,
    retryCallback: ((Unit) -> Unit)?
) {
    e?.printStackTrace()
    // A null throwable still shows a snackbar, using the fallback text.
    val message = e?.let { KmmCommonUtil.getDisplayMessage(it) } ?: "No error message found."
    // Outside debug builds, session-token errors are not shown to the user.
    if (KmmIdentityManager.environment != KmmEnvironmentType.DEBUG &&
        (message == "Invalid session token" || message == "Session token is expired.")
    ) {
        return
    }

    if (retryCallback != null) {
        showSnackBar(
            activity,
            message,
            KmmStrings.get(activity, "common_text_retry"),
            retryCallback
        )
    } else {
        showSnackBar(activity, message, null, null)
    }

    // This runs only after a snackbar has been shown. Session-token errors that return early are
    // never reported.
    if (reportToFirebase) {
        KmmCommonUtil.invokeFirebaseErrorCallback(e)
    }
}

fun showSnackBar(activity: Activity, message: String?, actionMessage: String?, actionCallback: ((Unit) -> Unit)?) {
    val rootView = activity.findViewById<View>(android.R.id.content)!!
    // Debug builds keep the snackbar until it is dismissed. Other builds use the long duration.
    val snackbar = if (KmmIdentityManager.environment == KmmEnvironmentType.DEBUG) {
        Snackbar.make(rootView, message ?: "NO MESSAGE", Snackbar.LENGTH_INDEFINITE)
    } else {
        Snackbar.make(rootView, message ?: "NO MESSAGE", Snackbar.LENGTH_LONG)
    }
    val textView =
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)
    // The safe call covers a missing text view. The higher limit lets long error messages wrap to
    // five lines.
    textView?.maxLines = 5

    if (!actionMessage.isNullOrBlank()) {
        snackbar.setAction(actionMessage) {
            // The callback receives Unit and is run through Platform.runOnUiThread.
            Platform.runOnUiThread {
                actionCallback?.invoke(Unit)
            }
        }
    } else {
        // A null or blank action label falls back to an OK action that only dismisses the
        // snackbar.
        snackbar.setAction(KmmStrings.ok(activity)) { snackbar.dismiss() }
    }

    snackbar.show()
}
