/*
 * Most wrappers suspend until their body returns; the four declared without suspend only start an
 * alert. Null texts become empty strings, and plain status messages and unexpected errors become
 * toasts.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

// The dialogs KmmBYOUManager shows, each handed on to the alert or prompt body that draws it.

internal suspend fun showUserCancelPrompt(context: Any?): Boolean = confirmUserCancelProcessBody(context)

/**
 * Declared without suspend, so it can be called outside a coroutine.
 */
internal fun showNexonAccountMismatch(context: Any?) = userNotMatchedAlert(context)

internal suspend fun showInviteCodeDialog(context: Any?): String? = showInviteCodeInputBody(context)

internal suspend fun showAppliedPopup(context: Any?, title: String, body: String): Boolean =
    showSuccessfullyAppliedPopupBody(context, title, body)

internal suspend fun showVerificationCodeDialog(context: Any?, email: String) =
    showBYOUVerificationCodeInputBody(context, email)

internal suspend fun collectPromptInputs(screenName: String?, context: Any?, strings: List<String>): List<String>? =
    showEmailInputsBody(context, screenName, strings)

internal suspend fun showScreenerCompleted(context: Any?): Boolean = screenerSelectedAlert(context)

/**
 * A null title is passed on as an empty string.
 */
internal suspend fun showScreenerError(context: Any?, title: String?, body: String): Boolean =
    screenerDetailsAlert(context, title ?: "", body)

internal suspend fun showScreenerRejected(context: Any?): Boolean = screenerDisqualifiedAlert(context)

internal suspend fun showVerificationFailed(context: Any?, email: String) = invalidVerificationCodeRetry(context, email)

internal suspend fun showCodeExpired(context: Any?, email: String) = verificationCodeExpiredResend(context, email)

internal suspend fun showVerificationError(context: Any?, message: String, email: String) =
    verificationCodeToastAndRetry(context, message, email)

/**
 * Same toast call as showUserStatusFallbackAlert, with the message passed on even when null.
 */
internal suspend fun showUserStatusAlert(context: Any?, message: String?) = KmmUtility.showToast(context, message, 3)

/**
 * A null invitedUser throws NullPointerException here. Arguments go positionally: screenName, or
 * empty when null, fills showInviteAlert's email parameter and isEmailRequired fills
 * withScreenName.
 */
internal fun showUserStatusAlertWithInvite(context: Any?, message: String?, invitedUser: KmmInvitedUser?, screenName: String?, isEmailRequired: Boolean) =
    showInviteAlert(context, message ?: "", invitedUser!!, screenName ?: "", isEmailRequired)

/**
 * Shares its name with the private launchInvite helpers of InviteAlert.kt and
 * ExistingEmailAlert.kt, but it shows the existing-email alert instead of launching the prompt;
 * same null handling and argument order as above.
 */
internal fun launchInvite(context: Any?, invitedUser: KmmInvitedUser?, screenName: String?, isEmailRequired: Boolean) =
    showExistingEmailAlert(context, invitedUser!!, screenName ?: "", isEmailRequired)

/**
 * A null message is shown as an empty string, and actionText labels the confirm button.
 */
internal fun showUserStatusAlertWithAction(context: Any?, message: String?, actionText: String) =
    showConfirmAlert(context, message ?: "", actionText)

internal suspend fun showUserStatusFallbackAlert(context: Any?, message: String?) = KmmUtility.showToast(context, message, 3)

/**
 * The toast text comes from KmmCommonUtil.getDisplayMessage rather than the raw exception message.
 */
internal suspend fun showUnexpectedError(context: Any?, error: Throwable) =
    KmmUtility.showToast(context, KmmCommonUtil.getDisplayMessage(error), 3)

internal suspend fun showVerificationRequestError(context: Any?, error: Throwable) = notifyRequestFailureBody(context, error)
