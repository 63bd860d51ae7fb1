/*
 * Runs the account-change screen of the account menu dialog. It builds the change view from the
 * dialog's arguments and the authentication environment, and turns a provider tap into a
 * change-account request whose result comes back through loginListener. On success it may delete
 * the local credential, send an NX log and show a change or link popup. On failure
 * handleSignInError chooses a retry with pending authentication info, a ban, migration, Arena or
 * plain error popup, or a direct dispatch. Most paths that end the flow go through dispatchResult,
 * and createView must run first because it sets the lateinit fields every other method reads.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.databinding.DataBindingUtil

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Account change menu state
 */
internal class NUIAccountMenuChangeState : NUIAccountMenuState {
    private lateinit var activity: Activity
    private lateinit var localizedContext: Context
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    /**
     * Nullable. When it is null, dispatchResult still removes the observer and dismisses the
     * dialog; it just reports the result to no one.
     */
    private var listener: NUILegacyListener? = null
    private lateinit var binding: NuiAccountMenuChangeBinding
    /**
     * Replaced from the "initialState" argument at the end of createView. It picks the state that
     * back navigation returns to, whether the local credential is deleted after success, and
     * whether a link success shows a completion popup.
     */
    private var initialState = NUIAccountMenuDialog.AccountMenuInitialState.GENERAL_STATE
    /**
     * One-shot handler armed by onChangePrimaryPlatform. Only an error that reaches the else
     * branch of handleSignInError uses it, and that branch clears it straight after the call.
     */
    private var customSignInErrorHandler: ((NXToyResult) -> Unit)? = null
    /**
     * Written in changeAccountWithProviderCode before each request and passed to the Arena
     * migration dialog. It stays 0 until a change has been tried.
     */
    private var lastTriedProviderCode = 0

    /**
     * Read again from the dialog arguments on each access. A missing "membershipList" counts as
     * empty, so no Nexon Play NX log is sent.
     */
    private val shouldSendNexonPlayNxLog: Boolean
        get() {
            return (accountMenuDialog.arguments.getIntegerArrayList("membershipList")
                ?: emptyList()).contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    /**
     * Registered as a primary-platform observer when sign-in needs a primary platform. Once it
     * fires, the next unclassified sign-in error shows a retry message instead of the plain error
     * popup, and both confirm and cancel sign out internally.
     */
    private fun onChangePrimaryPlatform(primaryPlatformType: String) {
        customSignInErrorHandler = {
            ToyLog.e(
                Authentication.AUTHENTICATION,
                "primaryPlatform did changed. but signIn failed. errorCode:${it.errorCode} errorMessage:${it.errorText}"
            )
            val dialog = NUIAlertDialog(activity)
            dialog.setMessage(localizedContext.getString(R.string.npres_login_retry_message))
            dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) { internalSignOutAndDispatch() }
            dialog.setOnCancelListener { internalSignOutAndDispatch() }
            dialog.show()
        }
    }

    // Errors that need no popup at all
    private fun AuthErrorCode.shouldSkipErrorPopup(): Boolean {
        // Both codes make handleSignInError return before any branch, so nothing is shown and
        // nothing is dispatched. The dialog stays open.
        return when (this) {
            AuthErrorCode.NoActionRequired,
            AuthErrorCode.CanceledNexonPlayAppInstall -> true
            else -> false
        }
    }

    /**
     * convertIntErrorCodeToEnumErrorCode never returns null (a code with no enum value gives
     * AuthErrorCode.Unknown), so the !! never throws.
     */
    private fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        val errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)!!

        if (errorCode.shouldSkipErrorPopup()) {
            ToyLog.dd("Skipped error popup. errorCode:${toyResult.errorCode}")
            return
        }

        // Each branch returns on its own. For example, NeedToSelectPrimaryPlatform registers the
        // observer and then retries, while NsrrsCommonBlock closes the dialog without any popup.
        when (errorCode) {
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.MintRocketAccountDeletionInProgress,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification,
            AuthErrorCode.NeedToVerifyEmailForMSUWallet,
            AuthErrorCode.NeedToSelectPrimaryPlatformForAccountChange -> {
                // The retry reports back through loginListener, so its result runs through this
                // error handling again.
                signInWithPendingAuthenticationInfo(activity)
                return
            }

            AuthErrorCode.NeedToSelectPrimaryPlatform,
            AuthErrorCode.NeedToSelectPrimaryPlatformWithoutGuid -> {
                // Registered as a bound reference to this instance. dispatchResult removes it with
                // the same reference, so the observer is dropped when the flow ends.
                accountMenuDialog.loginViewDelegate.addPrimaryPlatformChangeObserver(::onChangePrimaryPlatform)
                signInWithPendingAuthenticationInfo(activity)
                return
            }

            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)
                return
            }

            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchResult(toyResult)
                return
            }

            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(toyResult)
                return
            }

            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(toyResult)
                return
            }

            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
                return
            }

            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
                return
            }

            else -> {
                // The handler is cleared after its single use. A later unrelated error then gets
                // the plain popup instead of a second retry prompt.
                customSignInErrorHandler?.let {
                    it(toyResult)
                    customSignInErrorHandler = null
                    return
                }

                showErrorPopup(toyResult)
            }
        }
    }

    /**
     * Must be called before any other method, because it fills the lateinit fields and the
     * binding.
     */
    override fun createView(dialog: NUIAccountMenuDialog): View {
        this.accountMenuDialog = dialog
        activity = accountMenuDialog.activity
        listener = accountMenuDialog.getToyResultListener()

        val type = NXToySessionManager.getInstance().session.type
        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)

        // Inflated with no parent and not attached. The dialog places the returned root itself.
        binding = DataBindingUtil.inflate(dialog.supportLayoutInflater, R.layout.nui_account_menu_change, null, false)

        val args = accountMenuDialog.arguments
        val authEnvironment = NXPService.authenticationEnvironment
        // KRPC and TPA always show the title image and GAMANIA never does. Any other environment
        // reads "useNexonCI", which defaults to false.
        val isFromNexonCI: Boolean = when (authEnvironment) {
            NXPAuthenticationEnvironment.KRPC, NXPAuthenticationEnvironment.TPA -> true
            NXPAuthenticationEnvironment.GAMANIA -> false
            else -> args.getBoolean("useNexonCI", false)
        }

        // A missing list becomes empty. Beanfun is removed so it is never offered as a change
        // target.
        val membershipList = (args.getIntegerArrayList("membershipList")
            ?: ArrayList()).apply {
            remove(NXToyLoginType.LoginTypeBeanfun.value)
        }
        val formerLoginType = args.getInt("loginType")

        val changeView = binding.root as NUIAccountMenuChangeView
        changeView.setAccountDescription(type)
        changeView.setMembershipList(membershipList)
        changeView.formerLoginType = formerLoginType
        changeView.updateMembershipUI(activity)

        // The back button returns to the previous state. Any other clicked view passes its tag to
        // changeAccount as a provider code.
        changeView.setOnClickListener { view ->
            when (view.id) {
                R.id.backBtn -> onBackButtonPressed(dialog)
                else -> changeAccount(view.tag)
            }
        }

        if (isFromNexonCI) {
            changeView.setTitleImageVisibility(View.VISIBLE)
        }

        if (NXPAuthenticationEnvironment.ARENA == authEnvironment) {
            changeView.setTermsAndPrivacyPolicy(onLinkButtonClickListener())
        }

        if (NXPAuthenticationEnvironment.GAMANIA == authEnvironment) {
            changeView.setLoginHistoryButtonVisibility(View.GONE)
        } else {
            changeView.setLoginHistoryButtonVisibility(View.VISIBLE)

            if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
                changeView.setLoginHistoryButtonToRight()
            }

            changeView.setLoginHistoryClickListener {
                NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE)
                    .showDialog(activity, "NPDialogBase")
            }
        }

        // update initialState
        val initialStateString = args.getString("initialState")
        // Set last. Back navigation and the later result callbacks read this value.
        initialState = NUIAccountMenuDialog.AccountMenuInitialState.fromString(initialStateString)
        return binding.root
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        (binding.root as NUIAccountMenuChangeView).setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        onBackButtonPressed(dialog)
    }

    private fun onBackButtonPressed(dialog: NUIAccountMenuDialog) {
        // PLAYNOW_STATE returns to the play-now menu and GAMANIA_STATE to the Gamania menu.
        // GENERAL_STATE, and any other value, returns to the initial menu.
        when (initialState) {
            NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE -> {
                dialog.changeState(NUIAccountMenuPlayNowState())
            }

            NUIAccountMenuDialog.AccountMenuInitialState.GAMANIA_STATE -> {
                dialog.changeState(NUIAccountMenuGamaniaState())
            }

            else -> {
                dialog.changeState(NUIAccountMenuInitialState())
            }
        }
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // Passed no callback, so the dialog is neither dispatched nor dismissed here.
        NXPBanUserHandler(activity, null as NXPBanUserHandler.NXPBanUserCallback?).onResult(result)
    }

    private fun showErrorPopup(result: NXToyResult) {
        // A Linked login without all terms agreed gets a terms message, and closing it signs out
        // and dispatches. Every other result falls through to the code-and-text popup.
        if (result is ToyLoginResult) {
            val termsAgree = result.result.termsAgree
            if (NXPSignInResultType.Linked.value == result.result.loginResultType &&
                !NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)
            ) {
                val dialog = NUIAlertDialog(activity)
                dialog.setMessage(localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message))
                dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) { internalSignOutAndDispatch() }
                dialog.setOnCancelListener { internalSignOutAndDispatch() }
                dialog.show()
                return
            }
        }
        showErrorPopup(result.errorCode, result.errorText)
    }

    private fun showErrorPopup(errorCode: Int, errorMessage: String) {
        // For example, code 1234 with text "Failed" shows "Failed(1234)". NotVerifiedKrpcUser
        // shows its text alone.
        val message = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorMessage
        } else {
            "$errorMessage($errorCode)"
        }

        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(message)
        // Confirming only closes the popup. No result is dispatched, so the account menu stays
        // open for another attempt.
        dialog.setPositiveButton(localizedContext.getString(R.string.confirm), null)
        dialog.show()
    }

    private fun showAccountChangeAlertDialog(result: NXToyResult) {
        val positiveText = localizedContext.getString(R.string.confirm)
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_account_menu_desc_login_success))
        // Confirm and cancel both dispatch, so the result reaches the listener however the popup
        // is closed.
        dialog.setPositiveButton(positiveText) { dispatchResult(result) }
        dialog.setOnCancelListener { dispatchResult(result) }
        dialog.show()
    }

    private fun showAccountLinkAlertDialog(result: NXToyResult) {
        // Only the play-now flow shows a completion message. Other flows dispatch at once.
        if (initialState == NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE) {
            val positiveText = localizedContext.getString(R.string.confirm)
            val dialogMessage = localizedContext.getString(R.string.npres_nexon_account_link_completion_msg)

            val dialog = NUIAlertDialog(activity)
            dialog.setMessage(dialogMessage)
            dialog.setPositiveButton(positiveText) { dispatchResult(result) }
            dialog.setOnCancelListener { dispatchResult(result) }
            dialog.show()
        } else {
            dispatchResult(result)
        }
    }

    private fun handleArenaPasswordResetError(activity: Activity) {
        val dialog = NUIAlertDialog(activity).apply {
            setTitle(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_title))
            setMessage(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_description))
            setPositiveButton(
                localizedContext.getString(R.string.npres_auth_arena_password_reset_required_reset_password)
            ) {
                // A non-null error from the reset view is shown as a code-and-text popup. A null
                // error shows nothing.
                NUIAuth.showResetPasswordViewForSModeUser(activity) { error ->
                    error?.let {
                        showErrorPopup(it.code, it.message)
                    }
                }
            }
            setNegativeButton(
                localizedContext.getString(R.string.npres_auth_arena_password_reset_required_cancel),
                null
            )
        }

        dialog.show()
    }

    private fun handleArenaReactivationError(activity: Activity) {
        val dialog = NUIAlertDialog(activity).apply {
            setTitle(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_title))
            setMessage(localizedContext.getString(R.string.npres_auth_arena_reactivation_required))
            setPositiveButton(
                localizedContext.getString(R.string.npres_auth_arena_reactivation_required_reactivate)
            ) {
                // Works the same way as the password-reset branch, but opens the reset view for
                // N-mode users.
                NUIAuth.showResetPasswordViewForNModeUser(activity) { error ->
                    error?.let {
                        showErrorPopup(it.code, it.message)
                    }
                }
            }
            setNegativeButton(
                localizedContext.getString(R.string.npres_auth_arena_reactivation_required_cancel),
                null,
            )
        }
        dialog.show()
    }

    /**
     * The URL comes from the clicked view's tag. A missing or non-String tag gives an empty URL,
     * and the click is ignored.
     */
    private fun onLinkButtonClickListener() = View.OnClickListener { view ->
        val url = view.tag as? String ?: ""
        if (url.isEmpty())
            return@OnClickListener
        val title = localizedContext.getString(R.string.npres_auth_arena_terms_of_use_link)
        accountMenuDialog.loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, url, title)
    }

    private fun internalSignOutAndDispatch() {
        // Dispatches only after the internal sign-out completes. The listener receives a Success
        // code tagged Logout rather than the failed sign-in result.
        NUIAuth.internalSignOut {
            dispatchResult(
                NXToyResult(
                    AuthErrorCode.Success.value,
                    "",
                    "",
                    NXToyRequestTag.Logout.value
                )
            )
        }
    }

    /**
     * Reports to the listener first, then drops the primary-platform observer, then dismisses the
     * dialog.
     */
    private fun dispatchResult(result: NXToyResult) {
        listener?.onResult(result)
        accountMenuDialog.loginViewDelegate.removePrimaryPlatformChangeObserver(::onChangePrimaryPlatform)
        accountMenuDialog.dismiss()
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        // Progress is hidden again at the start of loginListener.
        accountMenuDialog.showProgress()
        accountMenuDialog.loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    private fun migrateLegacyToArenaAccount(result: NXToyResult) {
        // Migration needs the data in ToyLoginResult. Any other result is only logged, and the
        // dialog stays open with no popup.
        if (result !is ToyLoginResult) {
            ToyLog.e(
                Authentication.SHOW_ACCOUNT_MENU,
                "[AccountMenuSelector] signInResult type is unexpected. resultClass:${result::class.java.name}"
            )
            return
        }

        NUIAuth.showArenaMigrationDialog(
            activity, result, lastTriedProviderCode,
            {
                // Confirming migration retries the change with the Arena provider, so
                // lastTriedProviderCode becomes the Arena value.
                changeAccountWithProviderCode(NXToyLoginType.LoginTypeNXArena.value)
            },
            { errorCode, message ->
                showErrorPopup(errorCode.toInt(), message)
            }
        )
    }

    /**
     * Shared callback for account changes and pending-info retries. It hides the progress
     * indicator, then does the rest in a coroutine on a new MainScope.
     */
    private val loginListener: ((NXToyResult) -> Unit) = { result ->
        accountMenuDialog.hideProgress()
        val scope = MainScope()

        scope.launch {
            // Any code other than SUCCESS goes to the error handling, which may retry, show a
            // popup or dispatch.
            if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                handleSignInError(activity, result)
                return@launch
            }

            // signIn success
            val signInResult: ToyLoginResult = result as ToyLoginResult
            // On success the result is cast to ToyLoginResult. The local credential is deleted
            // only in the play-now flow.
            deleteLocalCredential(activity)

            if (shouldSendNexonPlayNxLog) {
                val logMessage = mapOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().getServiceId()
                )

                val parameter = NXPJsonUtil.toJsonString(logMessage)
                NXPNXLog.sendNXLog("TOY_NXPlay_Login_Success", parameter)
            }

            // When the activity is finishing, destroyed or null, no popup is shown and the result
            // is dispatched directly.
            if (!isActivityAvailable(activity)) {
                dispatchResult(result = signInResult)
                return@launch
            }

            val loginResultType = signInResult.result.loginResultType
            // Changed shows the change popup and Linked the link popup. Any other result type is
            // dispatched at once.
            if (loginResultType == NXPSignInResultType.Changed.value) {
                showAccountChangeAlertDialog(result = signInResult)
            } else if (loginResultType == NXPSignInResultType.Linked.value) {
                showAccountLinkAlertDialog(result = signInResult)
            } else {
                dispatchResult(result = signInResult)
            }
        }
    }

    private fun changeAccount(tag: Any?) {
        if (tag == null) {
            ToyLog.e(
                Authentication.SHOW_ACCOUNT_MENU,
                "loginType Tag is null"
            )
            return
        }
        // The tag is cast to Int and used as the provider code.
        val providerCode = tag as Int
        // Logged only when the code is a valid login type and the membership list includes Nexon
        // Play.
        if (NXToyLoginType.isValidLoginType(providerCode) && shouldSendNexonPlayNxLog) {
            val logMessage = mapOf(
                "targettoyserviceid" to NXPApplicationConfigManager.getInstance().getServiceId(),
                "toyaccesstype" to "accountsetting",
                "memtype" to providerCode.toString(),
            )

            val parameter = NXPJsonUtil.toJsonString(logMessage)
            NXPNXLog.sendNXLog("TOY_NXPlay_Login_AuthType_Select", parameter)
        }

        changeAccountWithProviderCode(providerCode)
    }

    private fun changeAccountWithProviderCode(providerCode: Int) {
        accountMenuDialog.showProgress()
        // Stored before the request so that a NeedToCreateArenaAccount error can hand this
        // provider to the migration dialog.
        lastTriedProviderCode = providerCode
        accountMenuDialog.loginViewDelegate.changeAccount(activity, providerCode, loginListener)
    }

    private fun deleteLocalCredential(activity: Activity) {
        if (initialState == NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE) {
            NUIAuth.deleteLocalCredential(activity.applicationContext)
        }
    }

    /**
     * Null, finishing and destroyed activities all count as unavailable.
     */
    private fun isActivityAvailable(activity: Activity?): Boolean {
        if (activity == null)
            return false

        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        return true
    }

    /**
     * Redraws the membership UI with the new context. It depends on the binding set in createView.
     */
    fun onConfigurationChanged(context: Context) {
        (binding.root as NUIAccountMenuChangeView).updateMembershipUI(context)
    }
}
