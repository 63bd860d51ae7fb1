/*
 * Runs an email verification page in a web dialog and reports the outcome through one-shot
 * callbacks. showWebDialog clears all WebView cookies, then on the UI thread builds the page URL
 * from the wallet domain and token and opens the dialog. The page finishes by loading the response
 * scheme, whose query string selects success with a user ID or a failure code, while closing the
 * dialog reports a cancel. Both listeners are nulled after the first dispatch, so any later scheme
 * hit or close event reports nothing.
 */
package com.callalin.platform.ui.auth.msu

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

internal class NUIMsuEmailAuth(
    successListener: ((String) -> Unit)?,
    failureListener: ((Int, String) -> Unit)?,
) {
    private var dialog: NUIWebDialog? = null
    /**
     * Assigned in showWebDialog before show runs; the scheme and close handlers that read it exist
     * only after that, so it is set whenever they use it.
     */
    private lateinit var localizedContext: Context
    private var successListener: ((String) -> Unit)? = successListener
    private var failureListener: ((Int, String) -> Unit)? = failureListener

    companion object {
        /**
         * Sent to the page as redirectUrl and registered as the scheme action key, so both uses
         * rely on this one value.
         */
        private const val RESPONSE_SCHEME = "gamescale://msu/email-verification"
    }

    fun showWebDialog(activity: Activity, walletDomain: String, nxpToken: String) {
        val cookieManager = CookieManager.getInstance()
        // Removal is asynchronous, so the dialog opens only inside its callback; runOnUiThread
        // makes the dialog work happen on the main thread whichever thread the callback uses.
        cookieManager.removeAllCookies { isSuccess ->
            ToyLog.dd("Cookie remove result: $isSuccess")
            activity.runOnUiThread {
                localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
                show(activity, buildURI(walletDomain, nxpToken))
            }
        }
    }

    private fun show(activity: Activity, uri: Uri) {
        val webInfo = NUIWebInfo(uri.toString())
        webInfo.addSchemeAction(
                RESPONSE_SCHEME,
                object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.dd("MsuEmailAuth Page scheme: $scheme, data: $schemeData")

                        // For example "userId=u1" gives success with u1, "errorCode=E" with
                        // another code gives the generic failure, and a query with neither also
                        // gives the generic failure with errorCode "".
                        val parmas = NXPStringUtil.parseQueryString(schemeData)
                        val uid = parmas["userId"]
                        val errorCode = parmas["errorCode"] ?: ""
                        // A non-blank userId wins even when an errorCode is also present.
                        if (!uid.isNullOrBlank()) {
                            dispatchSuccess(uid)
                        } else if (errorCode == "core-aut-0007") {
                            // the page reports this code when the user cancelled
                            dispatchFailure(
                                    AuthErrorCode.UserCancel.value,
                                    localizedContext.getString(R.string.npres_logincancel)
                            )
                        } else {
                            // Covers every other code, including none at all.
                            dispatchFailure(
                                    AuthErrorCode.MSUAuthenticationFailedByEmailVerificationPage.value,
                                    localizedContext.getString(R.string.npres_loginfailed)
                            )
                        }
                    }
                }
        )
        webInfo.apply { hasTitleBar = false }
        val dialog =
                NUIWebDialog.newInstance(
                        activity,
                        webInfo,
                        true
                )
        // Reports cancel on close; after a dispatch the listeners are already null, so a close
        // caused by dismiss adds no second report.
        dialog.setCloseListener { _, _ ->
            dispatchFailure(
                    AuthErrorCode.UserCancel.value,
                    localizedContext.getString(R.string.npres_logincancel)
            )
        }
        // Kept so the dispatch methods can dismiss it.
        this.dialog = dialog
        this.dialog?.showDialog(activity, "NUIMsuEmailAuth")
    }

    /**
     * The path segment is appended to any path already in walletDomain, and both query values are
     * URL-encoded, e.g. a domain path "/a" yields
     * "/a/email-verification?webToken=<token>&redirectUrl=<encoded scheme>".
     */
    private fun buildURI(walletDomain: String, token: String): Uri {
        val uri =
                Uri.parse(walletDomain)
                        .buildUpon()
                        .appendPath("email-verification")
                        .appendQueryParameter("webToken", token)
                        .appendQueryParameter("redirectUrl", RESPONSE_SCHEME)
                        .build()
        return uri
    }

    /**
     * The listener runs before removeListener and dismiss, so the callback executes while the
     * dialog is still shown.
     */
    private fun dispatchSuccess(userId: String) {
        successListener?.invoke(userId)
        removeListener()
        dialog?.dismiss()
    }

    private fun dispatchFailure(errorCode: Int, errorMessage: String) {
        failureListener?.invoke(errorCode, errorMessage)
        removeListener()
        dialog?.dismiss()
    }

    /**
     * Makes reporting one-shot: the first success or failure clears both listeners and later
     * dispatches invoke nothing.
     */
    private fun removeListener() {
        successListener = null
        failureListener = null
    }
}
