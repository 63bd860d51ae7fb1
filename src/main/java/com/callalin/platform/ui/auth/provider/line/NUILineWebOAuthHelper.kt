/*
 * Runs the web OAuth login and suspends until a result arrives, returning a result code paired
 * with a Bundle. doLineLogin asks the view type finder whether to use an in-app web dialog or a
 * custom tab activity in a given browser package. The web path waits for one of two custom-scheme
 * redirects or the dialog's close, and parses the success redirect through
 * NUILineWebOAuthDataHandler. The custom tab path registers an activity-result callback under
 * providerCode before it starts the activity.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

class NUILineWebOAuthHelper(private val providerCode: Int) {
    companion object {
        /**
         * CANCEL reuses the platform's RESULT_CANCELED, while SUCCESS and FAIL are custom codes
         * that the custom tab activity's result code is compared against.
         */
        const val CANCEL = Activity.RESULT_CANCELED
        const val SUCCESS = 200
        const val FAIL = 400
    }

    private val viewTypeFinder = NUIWebOAuthViewTypeFinder()

    suspend fun doLineLogin(activity: Activity): Pair<Int, Bundle> =
        viewTypeFinder.getLaunchingViewTypeAndPackage(activity).run {
            when (first) {
                NUIWebOAuthViewTypeFinder.ViewType.WEB -> doWebViewLogin(activity)
                NUIWebOAuthViewTypeFinder.ViewType.CUSTOM_TAB -> doCustomTabLogin(
                    activity,
                    second!!
                )
            }
        }

    private suspend fun doWebViewLogin(activity: Activity): Pair<Int, Bundle> = suspendCancellableCoroutine<Pair<Int, Bundle>> { continuation ->
        NUILineWebOAuthDataHandler(activity).run {
            val loginUrl = createLoginUri().toString()
            // Declared before the scheme actions so their lambdas can dismiss the dialog; it is
            // assigned before the dialog is shown, so it is set by the time a redirect arrives.
            var webDialog: NUIWebDialog? = null

            // Both redirect URLs are built from the package name, and the web info matches them to
            // pick success or failure.
            val completeAction =
                "nexonlineauth://${activity.packageName}/complete"
            val cancelAction =
                "nexonlineauth://${activity.packageName}/fail"

            NUIWebInfo(loginUrl).apply {
                hasTitleBar = false
                addSchemeAction(completeAction) { scheme, uri ->
                    //접속 성공
                    ToyLog.dd("line login success result: $scheme")
                    webDialog?.dismiss()
                    // The whole success URI goes to the data handler, so the returned bundle can
                    // still hold the error flag if the query lacks token or userId.
                    continuation.safeResume(SUCCESS to createLoginResult(uri))
                }
                addSchemeAction(cancelAction) { _, uri ->
                    //접속 실패
                    ToyLog.e(
                        Authentication.AUTHENTICATION,
                        "line login fail result: $uri"
                    )
                    webDialog?.dismiss()
                    // Failure returns an empty Bundle; the failing URI is only logged.
                    continuation.safeResume(FAIL to bundleOf())
                }
            }.also {
                webDialog = NUIWebDialog.newInstance(activity, it, false)
                // Closing the dialog without a matching redirect resumes with CANCEL.
                webDialog.setCloseListener { _, _ -> //접속 취소
                    continuation.safeResume(CANCEL to bundleOf())
                }
                webDialog.showDialog(activity, "LineLogin")
            }
        }
    }

    private suspend fun doCustomTabLogin(
        activity: Activity,
        browserPackage: String
    ): Pair<Int, Bundle> = suspendCancellableCoroutine<Pair<Int, Bundle>> { continuation ->

        val resultCallBack = NPActivityResultManager.ActivityResultCallback { requestCode: Int, resultCode: Int, data: Intent? ->
            ToyLog.dd("line login request code: $requestCode, result code: $resultCode")
            // A result for another request code settles the login as FAIL instead of leaving the
            // coroutine suspended.
            if (requestCode != providerCode) {
                continuation.safeResume(FAIL to bundleOf())
                return@ActivityResultCallback
            }

            when (resultCode) {
                CANCEL -> continuation.safeResume(CANCEL to bundleOf())
                SUCCESS -> {
                    // On success the result data is read from the "bundle" extra of the returned
                    // intent.
                    data?.getBundleExtra("bundle")?.let {
                        continuation.safeResume(SUCCESS to it)
                    }
                }
                FAIL -> continuation.safeResume(FAIL to bundleOf())
            }
        }
        // Registered before startActivityForResult so that a listener is in place when the result
        // for providerCode comes back.
        NPActivityResultManager.getInstance().registerActivityResultCallback(providerCode, resultCallBack)

        val intent = Intent(activity, NUILineWebOAuthCustomTabActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            putExtra("keyBrowserPackageName", browserPackage)
        }
        // providerCode is also used as the request code, which is what the callback checks
        // against.
        activity.startActivityForResult(intent, providerCode)
    }
}
