/*
 * Runs an account-switch sign-in from the account menu and publishes the outcome through
 * observable fields that a view can bind to. requestSignIn records the current session type and
 * the requested provider, then hands off to the login delegate. Every delegate callback goes to
 * handleSignInResult. That method either publishes the result, shows a confirmation dialog first,
 * or sends the error code on to a retry, ban screen, migration dialog or error popup. isLoading is
 * raised before each asynchronous call and lowered in its callback. Later branches read the two
 * provider-code fields, so they hold meaningful values only after requestSignIn has run.
 */
package com.callalin.platform.ui.auth.accountmenu.util

import android.app.Activity
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuDialogModel {

    /**
     * Must be assigned before any sign-in call, otherwise accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginViewDelegate: NUILoginViewDelegate

    val isLoading = ObservableBoolean(false)
    /**
     * Final outcome for observers. It is set directly, after a dialog is confirmed or cancelled,
     * or with a synthetic logout result after internal sign-out.
     */
    val loginResult = ObservableField<ToyLoginResult?>()
    /**
     * Session type from before the latest attempt. It decides credential deletion, the link dialog
     * and guest handling. Both codes start as not-logged-in.
     */
    private var initialProviderCode = NXToyLoginType.LoginTypeNotLogined.value
    private var lastTriedProviderCode = NXToyLoginType.LoginTypeNotLogined.value

    fun requestSignIn(activity: Activity, loginType: NXToyLoginType) {
        isLoading.set(true)
        // Read before changeAccount so the pre-switch type survives the session change.
        initialProviderCode = NXToySessionManager.getInstance().session.type
        lastTriedProviderCode = loginType.value

        loginViewDelegate.changeAccount(activity, loginType.value) { result ->
            handleSignInResult(activity, result)
        }
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        isLoading.set(true)
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity) { result ->
            handleSignInResult(activity, result)
        }
    }

    private fun handleSignInResult(activity: Activity, result: NXToyResult) {
        isLoading.set(false)

        // Success needs both a SUCCESS code and a ToyLoginResult. A success code carried by any
        // other result type falls through to handleSignInError.
        if (NXToyErrorCode.SUCCESS.value == result.errorCode && result is ToyLoginResult) {
            // Coming from PlayNow, the local credential is deleted on every successful sign-in,
            // before any dialog.
            if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                NUIAuth.deleteLocalCredential(activity.applicationContext)
            }

            // Changed results, and Linked results from PlayNow, return early and publish only from
            // their dialog. Every other result type is published directly below.
            when (result.result.loginResultType) {
                NXPSignInResultType.Changed.value -> {
                    showAccountChangeAlertDialog(activity, result)
                    return
                }
                NXPSignInResultType.Linked.value -> {
                    if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                        showAccountLinkAlertDialog(activity, result)
                        return
                    } else if (NXToyLoginType.LoginTypeBeanfun.value == lastTriedProviderCode && NXToyLoginType.LoginTypeGuest.value == initialProviderCode) {
                        NUIAuth.deleteGuestUserId()
                    }
                }
            }

            loginResult.set(result)
        } else {
            handleSignInError(activity, result)
        }
    }

    private fun internalSignOutAndDispatch() {
        isLoading.set(true)
        // Publishes a success-coded result tagged Logout only after sign-out completes.
        NUIAuth.internalSignOut {
            isLoading.set(false)
            loginResult.set(
                ToyLoginResult(
                    AuthErrorCode.Success.value,
                    "",
                    "",
                    NXToyRequestTag.Logout.value
                )
            )
        }
    }

    private fun handleSignInError(activity: Activity, result: NXToyResult) {
        // NeedAuth and WithdrawalProcessingByTheUser retry with pending authentication info. The
        // retry's result re-enters handleSignInResult, so a further error comes back through this
        // method.
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            AuthErrorCode.AuthBannedUser -> showErrorPopup(activity, result)
            AuthErrorCode.UsingNpsnUserNeedResolve -> handleNeedResolvingError(activity)
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth -> signInWithPendingAuthenticationInfo(activity)
            AuthErrorCode.NsrrsBlockIdentityVerification -> showBannedUserPopup(activity, result)
            // Published with no popup.
            AuthErrorCode.NsrrsCommonBlock -> loginResult.set(result as ToyLoginResult)
            AuthErrorCode.NeedChannelingAgree -> showErrorPopup(activity, result)
            AuthErrorCode.NeedToCreateArenaAccount -> migrateLegacyToArenaAccount(activity, result)
            else -> showErrorPopup(activity, result)
        }
    }

    private fun handleNeedResolvingError(activity: Activity) {
        // Only the GAMANIA environment with a guest origin shows this notice. Its OK button does
        // nothing and loginResult stays unset. Every other case retries with pending info.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.authenticationEnvironment && NXToyLoginType.LoginTypeGuest.value == initialProviderCode) {
            //guest to beanfun
            val context = NUILocaleManager.localizedContext(activity.applicationContext)
            val lines = context.getString(R.string.npres_beanfun_account_already_exist_game_data)
            val bt = context.getString(R.string.npres_link_another_beanfun_account)
            val full = "$lines\n$bt"
            val ok = context.getString(R.string.confirm)
            NUIAlertDialog(activity).apply {
                setMessage(full)
                setPositiveButton(ok) { }
            }.show()
        } else {
            signInWithPendingAuthenticationInfo(activity)
        }
    }

    private fun migrateLegacyToArenaAccount(activity: Activity, result: NXToyResult) {
        // On success, sign-in restarts with NXArena, which overwrites both provider codes. On
        // failure, the code-and-message popup is shown.
        NUIAuth.showArenaMigrationDialog(
            activity,
            result,
            lastTriedProviderCode,
            { requestSignIn(activity, NXToyLoginType.LoginTypeNXArena) },
            { code, errorMessage -> showErrorPopup(activity, code, errorMessage) }
        )
    }

    private fun showAccountChangeAlertDialog(activity: Activity, result: ToyLoginResult) {
        val ctx = NUILocaleManager.localizedContext(activity.applicationContext)
        NUIAlertDialog(activity).apply {
            setMessage(ctx.getString(R.string.npres_account_menu_desc_login_success))
            // Confirm and cancel publish the same result, so the flow finishes however the dialog
            // is dismissed.
            setPositiveButton(ctx.getString(R.string.confirm)) { loginResult.set(result) }
            setOnCancelListener { loginResult.set(result) }
        }.show()
    }

    private fun showAccountLinkAlertDialog(activity: Activity, result: ToyLoginResult) {
        val ctx = NUILocaleManager.localizedContext(activity.applicationContext)
        NUIAlertDialog(activity).apply {
            setMessage(ctx.getString(R.string.npres_nexon_account_link_completion_msg))
            setPositiveButton(ctx.getString(R.string.confirm)) { loginResult.set(result) }
            setOnCancelListener { loginResult.set(result) }
        }.show()
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // No callback is passed, so nothing reports back here and loginResult is not set.
        NXPBanUserHandler(activity, null as NXPBanUserHandler.NXPBanUserCallback?).onResult(result)
    }

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val ctx = NUILocaleManager.localizedContext(activity.applicationContext)
        // A Linked result with terms not all agreed gets a terms-failure dialog whose dismissal
        // signs out. Every other error uses the generic popup.
        if (result is ToyLoginResult && NXPSignInResultType.Linked.value == result.result.loginResultType) {
            if (!NXPTermsManager.getInstance().didCheckAllTerms(result.result.termsAgree)) {
                NUIAlertDialog(activity).apply {
                    setMessage(ctx.getString(R.string.npres_account_link_additional_terms_agreement_fail_message))
                    setPositiveButton(ctx.getString(R.string.confirm)) { internalSignOutAndDispatch() }
                    setOnCancelListener { internalSignOutAndDispatch() }
                }.show()
                return
            }
        }
        showErrorPopup(activity, result.errorCode, result.errorText)
    }

    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        // For example, message "Failed" with code 5 is shown as "Failed(5)".
        val msg = "$errorMessage($errorCode)"
        val ctx = NUILocaleManager.localizedContext(activity.applicationContext)
        NUIAlertDialog(activity).apply {
            setMessage(msg)
            setPositiveButton(ctx.getString(R.string.confirm)) { }
        }.show()
    }
}
