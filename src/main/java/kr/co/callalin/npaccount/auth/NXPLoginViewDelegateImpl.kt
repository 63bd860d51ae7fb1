/*
 * Implements the login view delegate by forwarding each login, sign-in and account-change call, as
 * well as observer registration, to the NXToyAuthManager singleton. The manager's result goes
 * straight back to the caller's listener. The only local logic picks between the terms page and
 * the privacy policy page and opens the chosen one in a web view.
 */
package kr.co.callalin.npaccount.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.auth.util.NUIArenaUtil

import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.board.NXBoardManager

class NXPLoginViewDelegateImpl : NUILoginViewDelegate {

    override fun loginWithType(
        activity: Activity,
        providerCode: Int,
        loginListener: (loginResult: NXToyResult) -> Unit
    ) {
        // The lambda passes the manager's result on to the listener without changing it.
        NXToyAuthManager.getInstance().loginWithType(activity, providerCode) {
            loginListener(it)
        }
    }

    override fun signInWithPendingAuthenticationInfo(
        activity: Activity,
        loginListener: (loginResult: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity) {
            loginListener(it)
        }
    }

    override fun signInWithAuthInfo(
        activity: Activity,
        authInfo : NXPProviderAuthenticationInfo,
        loginListener: (loginResult: NXToyResult) -> Unit
    ) {
        // The argument order differs from the interface method: the auth info comes before the
        // activity.
        NXToyAuthManager.getInstance().postSignInRequest(authInfo, activity) {
            // A null result throws here instead of reaching the listener.
            loginListener(it!!)
        }
    }

    override fun showTermsAndPrivacyPolicyWeb(
        activity: Activity,
        clickedText: String,
        termsLinkText: String
    ) {
        // The check is an exact string comparison. Clicking the terms link text opens the terms
        // URL, and any other text, including an empty string, opens the policy URL.
        val url: String = if (clickedText == termsLinkText) {
            NUIArenaUtil.getTermURL()
        } else {
            NUIArenaUtil.getPolicyURL()
        }

        val webInfo = NXPWebInfo(url)
        webInfo.setTitleBar(false)
        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null)
    }

    override fun changeAccount(
        activity: Activity,
        providerCode: Int,
        loginListener: (loginResult: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().changeAccount(activity, providerCode) {
            loginListener(it)
        }
    }

    override fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        NXToyAuthManager.getInstance().addPrimaryPlatformChangeObserver(observer)
    }

    override fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        NXToyAuthManager.getInstance().removePrimaryPlatformChangeObserver(observer)
    }
}
