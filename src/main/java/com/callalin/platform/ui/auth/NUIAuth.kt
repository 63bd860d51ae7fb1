/*
 * Public entry point for account and session actions: account deletion, sign-up, ID lookup,
 * password reset, sign-out, parental identity verification, additional terms and several dialogs.
 * Most actions resolve an account object from NUIAccountFactory for the current authentication
 * environment and report errors as NUIError through a callback. Sign-out follows a fixed chain:
 * internalSignOut sends the logout request through requestSignOut, which clears stored auth info.
 * disconnectAuthProvider then drops SNS links and logs the provider out before the caller's
 * callback runs. applicationContext must be assigned before any method that reads it, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
package com.callalin.platform.ui.auth

import android.app.Activity
import android.content.Context
import android.view.View
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.auth.playnow.NXPLocalCredential
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.account.NUIAccountDeletionAlertInfo
import com.callalin.platform.ui.auth.account.NUIAccountFactory
import com.callalin.platform.ui.auth.account.NUIAccountIDFindable
import com.callalin.platform.ui.auth.account.NUIAccountPasswordFindable
import com.callalin.platform.ui.auth.account.NUIAccountSignUpAvailable
import com.callalin.platform.ui.auth.account.view.NXPAccountDeletionAlertDialog
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationDialog
import com.callalin.platform.ui.auth.provider.NXPProviderManager
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaChangePasswordDialog
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaResetPasswordDialog
import com.callalin.platform.ui.auth.provider.guest.NXPGuest
import com.callalin.platform.ui.auth.provider.playnow.NXPPlayNow
import com.callalin.platform.ui.auth.sns.NXPSNSManager
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.listener.NUIAlertDialogCallback
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.NXPPolicyManager
import com.callalin.platform.ui.util.NUIBindingAdapter
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.request.NXPSendEmailForUnprotectNUserRequest
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object NUIAuth {

  /**
   * Read by internalSignOut, disconnectAuthProvider, the sign-out alert text and the
   * reset-password cancel messages. Nothing in this object assigns it, so callers must set it
   * before those paths run.
   */
  lateinit var applicationContext: Context

  /**
   * Deletes a user account.
   *
   * This method is not supported when the user signed in with [PlayNow][NXToyLoginType.LoginTypePlayNow].
   *
   * After deletion succeeds, the method signs the user out and disconnects the provider that was
   * associated with the account.
   *
   * @param activity The Activity context.
   * @param callback The method that runs after the request finishes.
   */
  @JvmStatic
  fun deleteAccount(
    activity: Activity,
    callback: (NUIError?) -> Unit
  ) {
    val isPlayNowSession = NXToyLoginType.LoginTypePlayNow.value == NXToySessionManager.getInstance().getSession().getType()
    if (isPlayNowSession) {
      val localizedContext = NUILocaleManager.localizedContext(activity)
      callback.invoke(
        NUIError(
          AuthErrorCode.Unsupported.value,
          localizedContext.getString(R.string.npres_unsupported_when_logged_in_playnow)
        )
      )
      return
    }
    val authenticationEnvironment = NXPService.authenticationEnvironment
    // A null account means the current authentication environment has no account implementation.
    // This case is reported as UnsupportedEnvironment with a fixed English message rather than a
    // localized one.
    val account = NUIAccountFactory.getAccount(activity, authenticationEnvironment)
    if (account == null) {
      callback.invoke(
        NUIError(
          AuthErrorCode.UnsupportedEnvironment.value,
          "Unsupported environment"
        )
      )
      return
    }
    else {
      // On success the user is signed out first, and the callback then gets null even if the
      // sign-out itself reported an error. On failure no sign-out happens, and the account error
      // is converted, with empty strings for a missing text or detail.
      account.delete(activity) { error ->
        if (error == null) {
          // sign out after successful deletion
          internalSignOut {
            callback.invoke(null)
          }
          return@delete
        }
        callback.invoke(NUIError(error.errorCode, error.errorText.orEmpty(), error.errorDetail.orEmpty()))
      }
    }
  }

  /**
   * Signs up a user account.
   *
   * @param activity The Activity context.
   * @param startActivityCallback The callback that runs when the sign-up prompt activity starts.
   * @return The result of the method call.
   * TRUE: returned if NXP completes the first step of the sign-up process.
   * FALSE: returned if sign-up is unavailable in the current authentication environment.
   */
  @JvmStatic
  fun signUp(
    activity: Activity,
    startActivityCallback: (() -> Unit)?
  ): Boolean {
    with(NXPService.authenticationEnvironment) {
      // TPA is rejected without consulting NUIAccountFactory at all.
      if (this == NXPAuthenticationEnvironment.TPA) {
        ToyLog.e(Authentication.ACCOUNT, "unavailable signUp function. authenticationEnvironment: $name ")
        return false
      }
      val account = NUIAccountFactory.getAccount(activity, this)
      val signUpAvailable = account as? NUIAccountSignUpAvailable
      if (signUpAvailable == null) {
        ToyLog.e(Authentication.ACCOUNT, "unavailable signUp function. authenticationEnvironment: $name ")
        return false
      }
      else {
        // Each call launches on a new scope on the main dispatcher, and immediate runs the block
        // at once when the call is already on the main thread. The method returns true as soon as
        // the launch is made, before sign-up progresses. startActivityCallback is invoked when the
        // account calls its NUICloseCallback.
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
          signUpAvailable.signUp(activity) { startActivityCallback?.invoke() }
        }
      }
      return true
    }
  }

  /**
   * Finds a user's account ID.
   *
   * @param activity The Activity context.
   * @param startActivityCallback The callback that runs when the find-ID prompt activity starts.
   * @return The result of the method call.
   * TRUE: Returned if the find-ID prompt activity starts.
   * FALSE: Returned if the find-ID prompt activity fails to start.
   */
  @JvmStatic
  fun findAccountID(
    activity: Activity,
    startActivityCallback: (() -> Unit)?
  ): Boolean {
    val authenticationEnvironment = NXPService.authenticationEnvironment
    val account = NUIAccountFactory.getAccount(activity, authenticationEnvironment)
    // Unlike signUp, there is no TPA check here. The result depends only on whether the account
    // implements NUIAccountIDFindable, and a null account also gives false through the safe cast.
    val findable = account as? NUIAccountIDFindable
    if (findable == null) {
      ToyLog.e(Authentication.ACCOUNT, "unavailable findAccountID function. authenticationEnvironment: ${authenticationEnvironment.name} ")
      return false
    }
    else {
      CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
        findable.findAccountID(activity) { startActivityCallback?.invoke() }
      }
      return true
    }
  }
  /**
   * Resets a user's password.
   *
   * @param activity The Activity context.
   * @param startActivityCallback The callback that runs when the reset-password prompt activity starts.
   * @return The result of the method call.
   * TRUE: returned if the reset-password prompt activity starts.
   * FALSE: returned if the reset-password prompt activity fails to start.
   */
  @JvmStatic
  fun resetPassword(
    activity: Activity,
    startActivityCallback: (() -> Unit)?
  ): Boolean {
    val authenticationEnvironment = NXPService.authenticationEnvironment
    val account = NUIAccountFactory.getAccount(activity, authenticationEnvironment)
    // Same pattern as findAccountID: a null or non-implementing account gives false. Otherwise the
    // reset flow is launched and true is returned before it completes.
    val findable = account as? NUIAccountPasswordFindable
    if (findable == null) {
      ToyLog.e(Authentication.ACCOUNT, "unavailable resetPassword function. authenticationEnvironment: ${authenticationEnvironment.name} ")
      return false
    }
    else {
      CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
        findable.resetPassword(activity) { startActivityCallback?.invoke() }
      }
      return true
    }
  }

  /**
   * Sign-out chain used by signOut and deleteAccount. The PlayNow local credential identifier is
   * sent only when the session's provider is PlayNow; for any other provider, takeIf yields null.
   * Provider disconnection runs after the logout request, whether that request succeeded or
   * failed.
   */
  @JvmStatic
  fun internalSignOut(callback: (NUIError?) -> Unit) {
    val session = NXToySessionManager.getInstance()
    // Read before the request is sent, so the provider disconnected afterwards is the one that was
    // active when sign-out started.
    val authProviderCode = session.getAuthProviderCode()
    val localCredential = NXPLocalCredential.load(applicationContext)
    requestSignOut(localCredential?.identifier.takeIf { authProviderCode == NXToyLoginType.LoginTypePlayNow.value }) { error ->
      disconnectAuthProvider(authProviderCode) {
        val otpUserSession = session.getOtpUserSession()
        // If the OTP user session still holds a nonzero number field or a non-empty
        // platformUserIdForAutoSignIn, the caller is told the sign-out succeeded even when the
        // logout request failed. Otherwise the request's error, or null, is passed through.
        if (otpUserSession.nexonSn != 0L || NXStringUtil.isNotEmpty(otpUserSession.platformUserIdForAutoSignIn)) {
          callback.invoke(null)
        }
        else {
          callback.invoke(error)
        }
      }
    }
  }

  /**
   * SNS links for all providers are disconnected first. callbackRunnable then runs directly when
   * no provider is registered for the code, or from the provider's logout callback. The logout's
   * error code and result are ignored in that case.
   */
  private fun disconnectAuthProvider(authProviderCode: Int, callbackRunnable: Runnable) {
    NXPSNSManager.getInstance().disconnectAll(applicationContext)
    val provider = NXPProviderManager.getInstance().getProvider(authProviderCode)
    if (provider == null) {
      callbackRunnable?.run()
      return
    }
    provider.logout(applicationContext) { errorCode, errorText, authResult ->
      callbackRunnable?.run()
    }
  }

  /**
   * Signs out the user (internal method).
   *
   * @param localCredential The PlayNow local credential identifier, if any.
   * @param callback Receives the sign-out error, or null on success.
   */
  @JvmStatic
  fun requestSignOut(
    localCredential: String?,
    callback: (NUIError?) -> Unit
  ) {
    // Only the integration-test log entry differs by whether a user ID exists; the logout request
    // is sent either way.
    if (NXStringUtil.isNullOrEmpty(NXToySessionManager.getInstance().getSession().getUserId())) {
      ToyLog.it(Authentication.AUTHENTICATION, NXPIntegrationTestCode.Logout, "Logout.")
    }
    else {
      ToyLog.it(Authentication.AUTHENTICATION, NXPIntegrationTestCode.LogoutUser, "Logout user.")
    }
    // clearAuthInfo runs whatever the result, so auth info is cleared even when the logout request
    // fails. toUiError then maps Success to null.
    NXToyRequestPostman.getInstance().postRequest(NXToyLogoutSVCRequest(localCredential)) { result ->
      NXPAuth.clearAuthInfo()
      callback?.invoke(result.toUiError())
    }
  }

  /**
   * Builds the account deletion alert from the texts in alertInfo and shows it. The dialog takes
   * no action of its own; it only forwards the positive and negative clicks to callback.
   */
  fun showAlertForAccountDeletion(
    activity: Activity,
    mobileGameList: List<NXPUserServiceInfo>,
    pcGameList: List<NXPUserServiceInfo>,
    alertInfo: NUIAccountDeletionAlertInfo,
    callback: NUIAlertDialogCallback
  ) {
    // with no games at all, the current service title is listed as the mobile game
    val (mobileList, pcList) = if (mobileGameList.isNullOrEmpty() && pcGameList.isNullOrEmpty()) {
      val serviceTitleList = ArrayList<NXPUserServiceInfo>()
      // Example: with both lists empty, the mobile list gets one entry named after the stored
      // service title, and the PC list stays empty.
      serviceTitleList.add(NXPUserServiceInfo(NXToyCommonPreferenceController.getInstance().getServiceTitle()))
      Pair(serviceTitleList, ArrayList<NXPUserServiceInfo>())
    }
    else {
      // Otherwise each list is used as given, and only an empty one is replaced by a fresh empty
      // list. For example, 2 mobile games and no PC games give those 2 mobile entries and an empty
      // PC list, without the service title.
      Pair(
        if (mobileGameList.isNullOrEmpty()) ArrayList<NXPUserServiceInfo>() else mobileGameList,
        if (pcGameList.isNullOrEmpty()) ArrayList<NXPUserServiceInfo>() else pcGameList
      )
    }

    val alertDialog = NXPAccountDeletionAlertDialog.newInstance(activity)
    alertDialog.setTitleText(alertInfo.title)
    // header
    alertDialog.setHeaderText(alertInfo.description)
    alertDialog.setHeaderWarningText(alertInfo.warningText)
    alertDialog.setUpdateIntervalText(alertInfo.updateIntervalText)
    alertDialog.setCurrentPlayingGamesText(alertInfo.currentPlayingGamesText)
    // footer
    alertDialog.setFooterText(alertInfo.questionText, alertInfo.highlightedText)
    // play list
    alertDialog.setMobilePlayList(mobileList)
    alertDialog.setPcPlayList(pcList)
    // button
    alertDialog.setPositiveButton(alertInfo.confirmButtonText) {
      callback.onClickPositiveButton()
    }
    alertDialog.setNegativeButton(alertInfo.cancelButtonText) {
      callback.onClickNegativeButton()
    }
    alertDialog.showDialog(activity, "NXPAccountDeletionAlertDialog")
  }

  /**
   * Represents a callback to run after the parental identity verification is completed.
   */
  interface VerifyParentalIdentityCallback {
    /**
     * Runs when verifying parental identity succeeds.
     *
     * @param iivKey The key for parental identity verification.
     */
    fun onSuccess(iivKey: String)

    /**
     * Runs when verifying parental identity fails.
     *
     * @param error A failed [NUIError].
     */
    fun onFailure(error: NUIError)
  }


  /**
   *
   * Verifies parental identity.
   *
   * @param activity The Activity context.
   * @param callback [VerifyParentalIdentityCallback] that runs after the verification of parental identity is completed.
   */
  @JvmStatic
  fun verifyParentalIdentity(
    activity: Activity,
    callback: VerifyParentalIdentityCallback
  ) {
    val session = NXToySessionManager.getInstance().validSession
    // Only a signed-in user whose login type counts as a main provider may verify. A missing
    // session or any other login type gets a localized dialog showing the error code, and
    // onFailure runs only after that dialog is confirmed or cancelled.
    if (session == null || !NXToyLoginType.isMainProviderType(session.type)) {
      val errorCode = AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
      NUILocaleManager.localizedContext(activity).apply {
        val message = getString(R.string.npres_not_used_guest_user_or_not_logined_user_message)
        showConfirmDialog(activity, "$message ($errorCode)") {
          callback?.onFailure(NUIError(errorCode, message))
        }
      }
      return
    }

    // A web token is issued first. Its state and token are then handed to the identity
    // verification page for the PARENT target, whose results come back through handleSuccess and
    // handleFailure.
    NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
      override fun onFailure(error: NXPError) {
        NUILocaleManager.localizedContext(activity).apply {
          val message = getString(R.string.npres_common_error_retry_message)
          showConfirmDialog(activity, "$message (${error.errorCode})") {
            callback?.onFailure(NUIError(error.errorCode, message))
          }
          ToyLog.e(Authentication.AUTHENTICATION, "[Fail] issueWetToken. errorCode:${error.errorCode} errorText:${error.errorText}")
        }
      }

      override fun onComplete(state: String, webToken: String) {
        NUIInsignIdentityVerification().showPage(activity, NUIInsignIdentityVerification.Target.PARENT, state, webToken, ::handleSuccess, ::handleFailure)
      }

      private fun handleSuccess(iivKey: String) {
        callback?.onSuccess(iivKey)
      }

      private fun handleFailure(error: NUIError) {
        // A user cancel from the verification page is reported as VerifyParentalIdentityCancel,
        // with the localized cancel text used as both message and detail. Any other error keeps
        // its code, message and detail. Every failure is shown in a confirm dialog before
        // onFailure runs.
        val (code, message, detail) =
          if (error.code == AuthErrorCode.UserCancel.value)
            Triple(
              AuthErrorCode.VerifyParentalIdentityCancel.value,
              NUILocaleManager.localizedContext(activity).getString(R.string.npres_parental_iv_cancel_message),
              NUILocaleManager.localizedContext(activity).getString(R.string.npres_parental_iv_cancel_message)
            )
          else
            Triple(error.code, error.message, error.detail)
        val errorRet = NUIError(code, message, detail)
        showConfirmDialog(activity, "${errorRet.message} (${errorRet.code})") {
          callback?.onFailure(errorRet)
        }
      }
    })
  }

  /**
   * Agrees to the additional login terms if there are any.
   *
   * On success, the user's token and login terms are updated and the policies for the newly
   * agreed terms are enabled before the listener is called.
   *
   * @param activity The Activity context.
   * @param termsList The login terms list.
   * @param listener A listener for the login process.
   */
  @JvmStatic
  fun agreeTermsIfHasAdditionalTerms(
    activity: Activity,
    termsList: List<NXToyTerm>,
    listener: NUILegacyListener
  ) {
    // Holds the NP token delivered by the second callback of checkAdditionalTermsFromEnterToy
    // until the result callback reads it. getAndSet(null) takes the token once and clears it. If
    // no token was set, the user update carries a null token.
    val updateNPTokenCallbackHelper = AtomicReference<String?>(null)
    // Computed before the terms check runs, so it captures the terms whose isAgree is 0 at call
    // time. These are the terms later passed to updateV2Policy as new.
    val checkedNewLoginTermsList = filterNewTermsListForV2(termsList)
    NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(
      activity,
      termsList,
      { checkAdditionalTermsFromEnterToyResult ->
        if (checkAdditionalTermsFromEnterToyResult.errorCode != AuthErrorCode.Success.value) {
          listener.onResult(checkAdditionalTermsFromEnterToyResult)
          return@checkAdditionalTermsFromEnterToy
        }
        // The session is updated before the policies, and the listener receives the original
        // terms-check result only after updateV2Policy calls back.
        NXToySessionManager.getInstance().onUpdateUser(
          NXPUpdatedUser.Builder()
            .setNpToken(updateNPTokenCallbackHelper.getAndSet(null))
            .setLoginTermsList(termsList)
            .build()
        )
        updateV2Policy(activity, termsList, checkedNewLoginTermsList) {
          listener.onResult(checkAdditionalTermsFromEnterToyResult)
        }
      },
      { newToken ->
        updateNPTokenCallbackHelper.set(newToken)
      }
    )
  }

  // NXToyTerms 새 정책 약관 리스트.
  private fun filterNewTermsListForV2(loginTermsList: List<NXToyTerm>): List<NXToyTerm> {
    // Example: terms with isAgree values 1, 0 and 0 leave only the last two.
    return loginTermsList.filter { it.isAgree == 0 }
  }

  @JvmStatic
  fun updateV2Policy(
    activity: Activity,
    loginTermsList: List<NXToyTerm>,
    newTermsList: List<NXToyTerm>,
    runnable: Runnable
  ) {
    // The push agreement toast is shown first. runnable then runs once setAllEnabledPolicy reports
    // back, whatever setPolicyResult holds.
    NXPTermsManager.getInstance().showPushAgreementToastIfNeeded(activity, newTermsList)
    NXPPolicyManager.getInstance().setAllEnabledPolicy(activity, loginTermsList, newTermsList) { setPolicyResult ->
      runnable?.run()
    }
  }

  @JvmStatic
  fun disableEmailPolicy(email: String, callback: ((NUIError?) -> Unit)?) {
    // An empty email is reported as success without contacting NXPPolicyManager.
    if (email.isEmpty()) {
      callback?.invoke(null)
      return
    }
    NXPPolicyManager.getInstance().deleteEmailPolicy(email) { deletePolicyResult ->
      callback?.invoke(deletePolicyResult.toUiError())
    }
  }

  /**
   * confirmBlock runs both from the confirm button and from the dialog's cancel listener. Either
   * way the caller's pending result is delivered when the dialog is closed.
   */
  private fun showConfirmDialog(activity: Activity, message: String, confirmBlock: () -> Unit) {
    val dialog = NUIAlertDialog(activity)
    dialog.setMessage(message)
    dialog.setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm)) {
      confirmBlock.invoke()
    }
    dialog.setOnCancelListener {
      confirmBlock.invoke()
    }
    dialog.show()
  }

  /**
   * Triggers a signOut request to the server to log out the user from the current user session.
   *
   * @param activity The Activity context.
   * @param shouldShowAlertPopup If TRUE, this method shows a confirmation popup and outputs the result
   *                             of user interaction to callback.
   * @param callback               The method that runs after the request finishes.
   */
  @JvmStatic
  @JvmOverloads
  fun signOut(
    activity: Activity,
    shouldShowAlertPopup: Boolean = NXPApplicationConfigManager.getInstance().getLogoutPopupEnabled(),
    callback: (NUIError?) -> Unit
  ) {
    val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
    val session = NXToySessionManager.getInstance().getSession()
    val isPlayNowSession = NXToyLoginType.LoginTypePlayNow.value == session.getType()
    // PlayNow sessions always get an Unsupported error, and no sign-out is attempted.
    if (isPlayNowSession) {
      callback.invoke(
        NUIError(
          AuthErrorCode.Unsupported.value,
          localizedContext.getString(R.string.npres_unsupported_when_logged_in_playnow)
        )
      )
    }
    else if (NXActivityUtil.isNotRunningActivity(activity) || shouldShowAlertPopup == false) {
      // When the activity is not running, or the popup is turned off, sign-out proceeds without
      // asking the user.
      internalSignOut { error ->
        callback.invoke(error)
      }
    }
    else {
      val maskedEmailId = NXToySessionManager.getInstance().getSession().maskedEmailId
      val loginTypeString = NUIBindingAdapter.getLoginTypeFormatText(applicationContext, session.getType(), maskedEmailId)
      // The message puts the login type text, built from the session type and the masked email ID,
      // above the logout question, separated by a blank line.
      val alertString = "${loginTypeString}\n\n${localizedContext.getString(R.string.npres_logout_question)}"
      // runOnUiThread lets signOut be called from any thread. The callback then fires from the
      // dialog's button or cancel handling.
      activity.runOnUiThread {
        NUIAlertDialog(activity).apply {
          setMessage(alertString)
          setPositiveButton(localizedContext.getString(R.string.confirm), object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
              internalSignOut { error ->
                callback.invoke(error)
              }
            }
          })
          setNegativeButton(localizedContext.getString(R.string.npres_cancel), object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
              // Both the cancel button and cancelling the dialog report LOGOUT_USER_CANCELED with
              // a localized message, and no logout request is sent.
              callback.invoke(NUIError(NXToyErrorCode.LOGOUT_USER_CANCELED.value, localizedContext.getString(R.string.npres_logout_cancel_message)))
            }
          })
          setOnCancelListener {
            callback.invoke(NUIError(NXToyErrorCode.LOGOUT_USER_CANCELED.value, localizedContext.getString(R.string.npres_logout_cancel_message)))
          }
        }.show()
      }
    }
  }

  fun showArenaMigrationDialog(
    activity: Activity,
    result: NXToyResult,
    lastTriedProviderCode: Int,
    successCallback: () -> Unit,
    failCallback: (errorCode: Int, errorMessage: String) -> Unit
  ) {
    // Any other result type is logged, and the method returns without calling either callback.
    if (result !is ToyLoginResult) {
      ToyLog.e(Authentication.AUTHENTICATION, "[LoginSelector] signInResult type is unexpected. resultClass:${result::class.java.name}")
      return
    }

    val serverResult = result.result
    // The server's guid and token are stored as the session credential while the dialog is open.
    // Both outcomes discard that credential before the caller's callback runs.
    NXToySessionManager.getInstance().onUpdateCredential(NXPAuthRequestCredential(serverResult.guid, serverResult.token))

    val dialog = NUIArenaAccountMigrationDialog.newInstance(
      activity,
      serverResult.prevGuid,
      serverResult.prevMemberId,
      serverResult.prevMemberType,
      serverResult.token,
      lastTriedProviderCode
    )
    dialog.callback = object : NUIArenaAccountMigrationDialog.Callback {
      override fun onComplete() {
        NXToySessionManager.getInstance().onDiscardCredential()
        successCallback?.invoke()
      }

      override fun onFailure(errorCode: Int, errorMessage: String) {
        NXToySessionManager.getInstance().onDiscardCredential()
        failCallback?.invoke(errorCode, errorMessage)
      }
    }
    dialog.showDialog(activity, "NUIArenaAccountMigrationDialog")
  }

  @JvmStatic
  fun showResetPasswordViewForNModeUser(
    activity: Activity,
    callback: (NUIError?) -> Unit
  ) {
    val pendingInfo = NXToySessionManager.getInstance().getPendingAuthenticationInfo()
    // Requires pending authentication info with a non-empty email ID. Otherwise
    // PENDING_AUTH_NOT_FOUND is returned and no request is sent.
    if (pendingInfo == null || pendingInfo.emailId.isNullOrEmpty()) {
      callback.invoke(
        NUIError(
          NXToyErrorCode.PENDING_AUTH_NOT_FOUND.value,
          "The pending credential is not found"
        )
      )
      return
    }

    val emailId = pendingInfo.emailId
    val request = NXPSendEmailForUnprotectNUserRequest(emailId, NXPDevice.getLocale().localeCode)
    NXToyRequestPostman.getInstance().postRequest(request) { result ->
      if (result.errorCode != AuthErrorCode.Success.value) {
        callback.invoke(result.toUiError())
        return@postRequest
      }

      val resetPasswordDialog = NXPArenaResetPasswordDialog.newInstance(activity, 1, emailId)
      resetPasswordDialog.setResultListener { resultCode, resultString, resultData ->
        when (resultCode) {
          // Result codes 90201 and 90203 are both reported as a user cancel with the localized
          // cancel text. Every other result code is reported as success with null.
          90201, 90203 -> {
            val errorCode = AuthErrorCode.UserCancel.value
            val errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
            callback.invoke(NUIError(errorCode, errorText))
          }

          else -> {
            callback.invoke(null)
          }
        }
      }
      resetPasswordDialog.showDialog(activity, "NXPArenaResetPasswordDialog")
    }
  }

  /**
   * Same pending-info check as showResetPasswordViewForNModeUser, but no email request is sent.
   * The change-password dialog is shown directly, with 2 instead of 1 as its second argument, and
   * the same result code mapping.
   */
  fun showResetPasswordViewForSModeUser(
    activity: Activity,
    callback: (NUIError?) -> Unit
  ) {
    val pendingInfo = NXToySessionManager.getInstance().getPendingAuthenticationInfo()
    if (pendingInfo == null || pendingInfo.emailId.isNullOrEmpty()) {
      callback.invoke(
        NUIError(
          NXToyErrorCode.PENDING_AUTH_NOT_FOUND.value,
          "The pending credential is not found"
        )
      )
      return
    }

    val resetPasswordDialog = NXPArenaChangePasswordDialog.newInstance(activity, 2, pendingInfo.emailId)
    resetPasswordDialog.setResultListener { resultCode, resultString, resultData ->
      when (resultCode) {
        90201, 90203 -> {
          val errorCode = AuthErrorCode.UserCancel.value
          val errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
          callback.invoke(NUIError(errorCode, errorText))
        }

        else -> {
          callback.invoke(null)
        }
      }
    }
    resetPasswordDialog.showDialog(activity, "NXPArenaChangePasswordDialog")
  }

  /**
   * Success maps to null, so the result can be passed straight to callbacks that treat null as
   * success. Any other code keeps its text and detail.
   */
  fun NXToyResult.toUiError(): NUIError? {
    return if (this.errorCode == AuthErrorCode.Success.value) null
    else NUIError(this.errorCode, this.errorText, this.errorDetail)
  }

  @JvmStatic
  fun deleteGuestUserId() {
    val provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeGuest.value)
    // Nothing happens when the provider registered for the guest login type is missing or is not
    // an NXPGuest.
    if (provider is NXPGuest) {
      provider.deleteGuestUserId()
    }
  }

  @JvmStatic
  fun deleteLocalCredential(context: Context)  {
    // The provider is looked up with the PlayNow login type, so the PlayNow logout only runs if that
    // lookup returns an NXPPlayNow instance.
    val provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypePlayNow.value)
    if (provider is NXPPlayNow) {
      // The logout is given a null callback, so its result is not reported to anyone.
      provider.logout(context, null)
    }
  }
}
