/*
 * Shows a login provider picker and turns one sign-in attempt into one result for resultListener,
 * after which the dialog dismisses itself. newInstance has to be used, because it puts the
 * membership list, former login type and CI flag into arguments and sets the delegate, listener
 * and optional override as fields. createView builds the picker. When exactly one provider is
 * offered, createView instead schedules a sign-in that runs on the first onResume. Every sign-in
 * reports to loginListener: a success is dispatched, and a failure restores the picker and goes
 * through handleSignInError. That method chooses between a popup, a pending-auth retry, an Arena
 * flow and a direct dispatch.
 */
package com.callalin.platform.ui.auth.selector.login

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog
import com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.collections.ArrayList
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NUILoginSelectDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>, NUILoginSelectView.NUILoginButtonClickListener {

    /**
     * Set only by newInstance and not stored in arguments, so reading it before that assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var loginViewDelegate: NUILoginViewDelegate
    /**
     * Receives each result passed to dispatchSignInResult, which dismisses the dialog right after.
     */
    private lateinit var resultListener: NUILegacyListener
    /**
     * True only when the membership list has exactly one entry. Errors that would otherwise leave
     * the user on the picker then dispatch the result and close the dialog, since there is nothing
     * else to pick.
     */
    private var isSingleProviderProvided = false
    /**
     * Provider code of the latest attempt, handed to the Arena migration dialog.
     */
    private var lastTriedProviderCode = 0
    /**
     * When non-null, it replaces loginViewDelegate.loginWithType for provider sign-ins.
     * Pending-auth retries still go through the delegate.
     */
    private var signInOverride: ((activity: Activity, loginType: Int, loginListener: (NXToyResult) -> Unit) -> Unit)? = null

    /**
     * One-shot action that onResume runs and then clears, so the automatic single-provider sign-in
     * starts only after the dialog is shown.
     */
    private var immediatelySignInBlock: (() -> Unit)? = null

    /**
     * Full-size overlay kept GONE until progress is shown. Lazy, so it is built on first access
     * rather than at construction.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Inflated once. The progress overlay is added after the existing children, so it sits above
     * the login buttons. Other code casts this root to NUILoginSelectView, so the layout root must
     * be that type.
     */
    internal val binding by lazy { NuiLoginSelectViewLightBinding.inflate(LayoutInflater.from(activity)).also {
            (it.root as ViewGroup).addView(progressView)
        }
    }

    /**
     * Read from arguments on each access. True when the list contains the NexonPlay login type,
     * and it gates both NX log events in this dialog.
     */
    internal val shouldSendNexonPlayNxLog: Boolean
        get() {
            val membershipList = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: emptyList()
            return membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()

        activity.window.setLocalFocus(true, true)

        // Cleared after the first run, so a later resume does not start the sign-in again.
        immediatelySignInBlock?.let {
            it()
            immediatelySignInBlock = null
        }
    }

    override fun onBackPressed() {
        // Back is ignored while a sign-in is running, so a cancel result is never dispatched while
        // a login result is still pending.
        if (isShowingProgress()) {
            return
        }

        val cancelMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)

        // Cancel is reported as LOGIN_USER_CANCELED with the localized message as both texts,
        // before the base class handles the back press.
        dispatchSignInResult(
            ToyLoginResult(
                NXToyErrorCode.LOGIN_USER_CANCELED.code,
                cancelMessage,
                cancelMessage,
                NXToyRequestTag.Login.value
            )
        )

        super.onBackPressed()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val membershipList =
            arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: emptyList()

        // Bundle.getInt gives 0 when the key is absent.
        val lastLoginedType = arguments.getInt(KEY_FORMER_LOGIN_TYPE)

        val authenticationEnvironment = NXPService.authenticationEnvironment

        // The CI title image is fixed per environment: off for GAMANIA, on for KRPC and TPA. Any
        // other environment uses the flag from newInstance, which defaults to true.
        val useNexonCI = when (authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> false
            NXPAuthenticationEnvironment.KRPC -> true
            NXPAuthenticationEnvironment.TPA -> true
            else -> arguments.getBoolean(KEY_USE_NEXON_CI)
        }

        // A root of any other type would throw ClassCastException here.
        val view = (binding.root as NUILoginSelectView).apply {
            if (useNexonCI) {
                this.setTitleTextVisibility(View.GONE)
                this.setTitleImageVisibility(View.VISIBLE)
            } else {
                this.setTitleText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.nplogin_login))
            }
            this.setDescriptionText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.np_login_guide_msg))

            // The list and former login type are set before updateMembershipUI.
            // onConfigurationChanged calls updateMembershipUI again.
            this.setMembershipList(membershipList)
            this.formerLoginType = lastLoginedType
            updateMembershipUI(activity)

            // Terms and privacy links are wired only in the ARENA environment.
            if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
                this.setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener)
            }

            this.setOnLoginButtonClickListener(this@NUILoginSelectDialog)

            // The close button goes through onBackPressed, so it shares the busy guard and the
            // user-cancel result.
            this.setOnCloseButtonClickListener {
                this@NUILoginSelectDialog.onBackPressed()
            }

            if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
                this.setLoginHistoryButtonVisibility(View.GONE)
            } else {
                this.setLoginHistoryButtonVisibility(View.VISIBLE)
                if (NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled)
                    this.setLoginHistoryButtonToRight()
                this.setOnHistoryRequestClickListener(loginHistoryClickListener)
            }
        }

        // With one provider, for example a list [5], immediatelySignInBlock calls
        // signInWithProviderCode(5) on resume. An empty list just shows the picker with no
        // automatic sign-in.
        if (membershipList.size == 1){
            isSingleProviderProvided = true
            immediatelySignInBlock = { signInWithProviderCode(membershipList[0]) }
        }

        return (view)
    }


    private fun signInWithProviderCode(providerCode: Int) {
        // A code rejected here is only logged: no progress, no result, and the dialog stays open.
        if (NXToyLoginType.isValidLoginType(providerCode).not()) {
            ToyLog.d(Authentication.AUTHENTICATION, "login type is invalid!! loginType:$providerCode")
            return
        }
        // Progress is shown and the buttons hidden before the call. loginListener undoes both on
        // failure.
        showProgress()
        (binding.root as NUILoginSelectView).setLoginSelectLayoutVisibility(View.GONE)
        lastTriedProviderCode = providerCode

        // Without an override, falls back to the delegate. Both paths report to the same
        // loginListener.
        val signInWithOverride = signInOverride ?: { activity, loginType, loginListener ->
            loginViewDelegate.loginWithType(activity, loginType, loginListener)
        }

        signInWithOverride(activity, providerCode, loginListener)
    }

    /**
     * Retry path for error codes that need a follow-up step. It shows progress again and reports
     * back to loginListener, so the error handling can repeat until a final result arrives.
     */
    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        showProgress()
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        showErrorPopup(activity, result.errorCode, result.errorText)
    }

    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        // NotVerifiedKrpcUser shows the message alone. Other codes get the code appended, so
        // "Failed" with 123 becomes "Failed(123)".
        val message: String = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value){
            errorMessage
        } else {
            "$errorMessage($errorCode)"
        }

        // Confirm and cancel both run handleSingleProvider, so in single-provider mode the dialog
        // closes with the error either way. With several providers the picker stays open.
        NUIAlertDialog(activity).run {
            this.setMessage(message)
            this.setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)
            ) { _ ->
                handleSingleProvider(errorCode, errorMessage)
            }
            this.setOnCancelListener {
                handleSingleProvider(errorCode, errorMessage)
            }
            this.show()
        }
    }

    private fun handleSingleProvider(errorCode: Int, errorMessage: String) {
        if (isSingleProviderProvided) {
            // Dispatches the raw code and message, without the "(code)" suffix shown in the popup.
            dispatchSignInResult(
                ToyLoginResult(
                    errorCode,
                    errorMessage,
                    errorMessage,
                    NXToyRequestTag.Login.value
                )
            )
        }
    }

    /**
     * Opens the login history dialog with the AGREE alert type, using the tag "NPDialogBase".
     */
    private val loginHistoryClickListener = View.OnClickListener {
        NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE).showDialog(activity, "NPDialogBase")
    }

    /**
     * Progress is hidden on whichever thread delivers the result. The rest runs in MainScope,
     * which uses the main dispatcher, so the view updates happen on the UI thread.
     */
    private val loginListener: (NXToyResult) -> Unit = { loginResult ->
        hideProgress()

        MainScope().launch {
            if (loginResult.errorCode == NXToyErrorCode.SUCCESS.code) {
                // The success NX log is sent before dispatching, because dispatching dismisses the
                // dialog.
                if (shouldSendNexonPlayNxLog) {
                    val json = NXPJsonUtil.toJsonString(
                        mapOf("targettoyserviceid" to NXPApplicationConfigManager.getInstance().getServiceId())
                    )
                    NXPNXLog.sendNXLog("TOY_NXPlay_Login_Success", json)
                }

                dispatchSignInResult(loginResult)
                return@launch
            }

            // The dialog's activity or view may be gone by the time the result arrives. If any of
            // the three is null, onBackPressed reports a user cancel instead of handling the
            // error.
            val safeActivity = this@NUILoginSelectDialog.activity
            val safeView = this@NUILoginSelectDialog.view
            val safeBinding = binding.root as? NUILoginSelectView

            if (safeActivity != null && safeView != null && safeBinding != null) {
                // Brings back the picker hidden by signInWithProviderCode, so the user can pick
                // again after the error is handled.
                safeView.visibility = View.VISIBLE
                safeBinding.setLoginSelectLayoutVisibility(View.VISIBLE)
                handleSignInError(safeActivity, loginResult)
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Every final outcome ends here: the listener is notified first, then the dialog is dismissed.
     */
    internal fun dispatchSignInResult(result: NXToyResult) {
        resultListener.onResult(result)
        dismiss()
    }

    /**
     * True for NoActionRequired and CanceledNexonPlayAppInstall.
     */
    private fun shouldSkipErrorPopup(errorCode: AuthErrorCode): Boolean {
        return when (errorCode) {
            AuthErrorCode.NoActionRequired -> true
            AuthErrorCode.CanceledNexonPlayAppInstall -> true
            else -> false
        }
    }

    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        // convertIntErrorCodeToEnumErrorCode never returns null (a code it does not map gives
        // AuthErrorCode.Unknown), so the !! never throws.
        val errorCode =
            AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)!!

        // These codes end quietly with no popup; with a single provider there is no picker to
        // return to, so the result is sent to resultListener and the dialog is closed.
        if (shouldSkipErrorPopup(errorCode)) {
            ToyLog.dd("Skipped error popup. errorCode:${toyResult.errorCode}")
            if (isSingleProviderProvided) {
                dispatchSignInResult(toyResult)
            }
            return
        }

        // Any code not listed below falls to the plain error popup.
        when (errorCode) {
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification,
            AuthErrorCode.NeedToVerifyEmailForMSUWallet,
            AuthErrorCode.MintRocketAccountDeletionInProgress -> {
                return signInWithPendingAuthenticationInfo(activity)
            }

            // The ban popup is shown from the activity while this dialog closes, and only in
            // single-provider mode, where the result is also sent to resultListener.
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                // The ban popup comes from NXPBanUserHandler on the activity.
                showBannedUserPopup(activity, toyResult)
                if (isSingleProviderProvided) {
                    dispatchSignInResult(toyResult)
                }
            }

            // Dispatched at once in either mode, with no popup.
            AuthErrorCode.NsrrsCommonBlock -> {
                return dispatchSignInResult(toyResult)
            }

            // Handled the same as the default branch.
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(activity, toyResult)
            }

            AuthErrorCode.NeedToCreateArenaAccount -> {
                // Arena migration dialog.
                return migrateLegacyToArenaAccount(toyResult)
            }

            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                return handleArenaPasswordResetError(activity)
            }

            AuthErrorCode.ArenaAuthReactivationRequired -> {
                return handleArenaReactivationError(activity)
            }

            else -> showErrorPopup(activity, toyResult)
        }
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // Given a null callback, so the handler's outcome is never reported back to this dialog.
        NXPBanUserHandler(activity, null as NXPBanUserHandler.NXPBanUserCallback?).onResult(result)
    }

    private fun migrateLegacyToArenaAccount(result: NXToyResult) {
        // On success, retries as NXArena through signInWithProviderCode, which honours the
        // override. On failure, shows a popup that then follows the single-provider rule.
        NUIAuth.showArenaMigrationDialog(
            activity = activity,
            result = result,
            lastTriedProviderCode = lastTriedProviderCode,
            successCallback = {
                signInWithProviderCode(NXToyLoginType.LoginTypeNXArena.value)
            },
            failCallback = { errorCode, errorMessage ->
                showErrorPopup(activity, errorCode, errorMessage)
            }
        )
    }

    /**
     * Confirm opens the S-mode password reset, and an error from it is shown in a popup. A null
     * error, or the cancel button, leaves the restored picker on screen with no result dispatched,
     * even in single-provider mode.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_title))
            setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_description))
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_password_reset_required_reset_password)
            ) { _ ->
                NUIAuth.showResetPasswordViewForSModeUser(activity) { e ->
                    e?.let {
                        showErrorPopup(activity, it.code, it.message)
                    }
                }
            }
            setNegativeButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_password_reset_required_cancel),
                null
            )
        }.show()
    }

    /**
     * Same pattern as the password-reset alert, but opens the N-mode reset view for account
     * reactivation.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_title))
            setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required))
            setPositiveButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_reactivation_required_reactivate)
            ) { _ ->
                NUIAuth.showResetPasswordViewForNModeUser(activity) { e ->
                    e?.let {
                        showErrorPopup(activity, it.code, it.message)
                    }
                }
            }
            setNegativeButton(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_auth_arena_reactivation_required_cancel),
                null
            )
        }.show()
    }

    /**
     * Each button's tag carries its provider code as a decimal string.
     */
    override fun onClick(tag: String) {
        if (isShowingProgress()) {
            ToyLog.d(
                Authentication.AUTHENTICATION,
                "Another Login operation is in progress.."
            )
            return
        }

        // A non-numeric tag becomes LoginTypeNotLogined. That value still goes through the
        // validity checks below and in signInWithProviderCode.
        val providerCode = try {
            Integer.parseInt(tag)
        } catch (e: Exception) {
            NXToyLoginType.LoginTypeNotLogined.value.also {
                ToyLog.d(
                    Authentication.AUTHENTICATION,
                    "tag is not number type. exception:$e"
                )
            }
        }

        // The selection NX log is sent only for a valid code when NexonPlay is offered. memtype is
        // the chosen code as text.
        if (NXToyLoginType.isValidLoginType(providerCode) && shouldSendNexonPlayNxLog) {
            val json = NXPJsonUtil.toJsonString(
                mapOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().getServiceId(),
                    "toyaccesstype" to "login",
                    "memtype" to providerCode.toString()
                )
            )
            NXPNXLog.sendNXLog("TOY_NXPlay_Login_AuthType_Select", json)
        }

        signInWithProviderCode(providerCode)
    }

    /**
     * The URL comes from the clicked view's tag. A null, empty or non-String tag is ignored.
     */
    private val termsAndPrivacyPolicyLinkButtonClickListener =
        View.OnClickListener { view ->
            val termsAndPrivacyPolicyUrl = view.tag as? String

            if (termsAndPrivacyPolicyUrl.isNullOrEmpty()) {
                return@OnClickListener
            }

            val title = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_terms_of_use_link)

            loginViewDelegate.showTermsAndPrivacyPolicyWeb(
                activity = activity,
                clickedText = termsAndPrivacyPolicyUrl,
                termsLinkText = title
            )
        }

    /**
     * The lazily built binding persists, so the existing view is re-laid out instead of being
     * inflated again.
     */
    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val view = binding.root as NUILoginSelectView
        view.updateMembershipUI(activity)
    }

    companion object {
        const val TAG = "NUILoginSelectDialog"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_MEMBERSHIP_INFO = "useMembershipInfo"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        /**
         * The list is copied into an ArrayList because Bundle.putIntegerArrayList needs one. The
         * theme comes from getToyDefaultTheme. The delegate, listener and override are plain
         * fields, not part of arguments.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener,
            signInOverride: ((activity: Activity, loginType: Int, loginListener: (NXToyResult) -> Unit) -> Unit)? = null,
        ): NUILoginSelectDialog {

            ArrayList(useMembershipList).run {
                val args = Bundle()
                args.putInt(KEY_THEME, NUIDialogBase.getToyDefaultTheme(activity))
                args.putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                args.putIntegerArrayList(KEY_MEMBERSHIP_INFO, this)
                args.putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)

                return NUILoginSelectDialog().also {
                    it.setArguments(args)
                    it.loginViewDelegate = loginViewDelegate
                    it.resultListener = resultListener
                    it.signInOverride = signInOverride
                }
            }
        }
    }
}
