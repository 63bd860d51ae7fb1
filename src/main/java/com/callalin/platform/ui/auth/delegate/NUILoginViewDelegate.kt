/*
 * Declares what a login screen calls into: sign-in by provider code or with authentication info,
 * switching accounts, tracking primary platform changes, and opening terms pages. Each sign-in
 * method reports its outcome through a listener that takes an NXToyResult.
 */
package com.callalin.platform.ui.auth.delegate

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver

interface NUILoginViewDelegate {
    fun loginWithType(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit)
    fun changeAccount(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit)

    fun signInWithPendingAuthenticationInfo(
        activity: Activity,
        loginListener: (NXToyResult) -> Unit
    )

    fun signInWithAuthInfo(
        activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginListener: (NXToyResult) -> Unit
    )

    /**
     * An observer registered here is dropped by passing the same instance to
     * removePrimaryPlatformChangeObserver.
     */
    fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)
    fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver)

    fun showTermsAndPrivacyPolicyWeb(
        activity: Activity,
        clickedText: String,
        termsLinkText: String
    )
}
