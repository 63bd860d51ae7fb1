/*
 * Runs an account change as a chain of suspending use cases that each return a Result, logging
 * every stage and stopping at the first failure. The OTP check decides the route: when OTP is
 * required, the OTP use case alone yields the final session. Otherwise the account is changed,
 * terms are resolved and the change is finalized with the changed session. Resolving terms may
 * open an agreement dialog on the held activity while a temporary credential sits in the
 * credential repository. Failures come back as Result.failure carrying the original throwable,
 * except that an account state matching neither branch throws.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import android.app.Activity

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService

internal class ChangeAccountFlowUseCase(
    private val activity: Activity,
    private val checkOtpRequirementUseCase: CheckOtpRequirementUseCase,
    private val authenticateOtpUseCase: AuthenticateOtpUseCase,
    private val changeAccountUseCase: ChangeAccountUseCase,
    private val finalizeAccountChangeUseCase: FinalizeAccountChangeUseCase,
    private val authService: AuthService,
    private val sessionRepository: SessionRepository,
    private val credentialRepository: CredentialRepository
) {
    suspend fun execute(session: NXToySession): Result<ChangeAccountFlowResult> {
        ToyLog.dd("changeFlow:started | userId=${session.userId}")

        // The return inside onFailure leaves execute itself, because onFailure is inline, so
        // getOrThrow is only reached on success and never throws here.
        val otpRequirement = checkOtpRequirementUseCase.execute(session)
            .onFailure { failure ->
                ToyLog.dd("changeFlow:failed | stage=checkOtpRequirement, message=${failure.message}")
                return Result.failure(failure)
            }
            .getOrThrow()

        ToyLog.dd("changeFlow:routeSelected | route=${if (otpRequirement.required) "otp" else "direct"}")
        // Both routes return their own Result, so a failure on either route reaches the caller
        // unchanged.
        return if (otpRequirement.required) {
            handleOtpAuthentication(session)
        } else {
            handleDirectAccountChange(session)
        }
    }

    /**
     * On this route the direct change, terms and finalize steps are never run, and the OTP session
     * becomes the final session as it is.
     */
    private suspend fun handleOtpAuthentication(session: NXToySession): Result<ChangeAccountFlowResult> {
        val result = authenticateOtpUseCase.execute(session)
            .map { otpSession ->
                ToyLog.dd("changeFlow:completed | route=otp, userId=${otpSession.userId}")
                ChangeAccountFlowResult(finalSession = otpSession)
            }

        result.onFailure { failure ->
            ToyLog.dd("changeFlow:failed | route=otp, message=${failure.message}")
        }
        return result
    }

    private suspend fun handleDirectAccountChange(session: NXToySession): Result<ChangeAccountFlowResult> {
        // The same early return as in execute applies, so changeResult is always a successful
        // value below.
        val changeResult = changeAccountUseCase.execute(session)
            .onFailure { failure ->
                ToyLog.dd("changeFlow:failed | route=direct, stage=changeAccount, message=${failure.message}")
                return Result.failure(failure)
            }
            .getOrThrow()

        val termsResult = resolveTermsAgreement(changeResult)
            .onFailure { failure ->
                ToyLog.dd("changeFlow:failed | route=direct, stage=termsAgreement, message=${failure.message}")
                return Result.failure(failure)
            }
            .getOrThrow()

        // Finalizing takes the changed session, not the session passed to execute, plus the terms
        // data. For a Ready account that means a null token and an empty new-terms list.
        val directResult = finalizeAccountChangeUseCase.execute(
            session = changeResult.changedSession,
            loginTermsList = termsResult.loginTermsList,
            newTermsList = termsResult.newTermsList,
            accessToken = termsResult.accessToken
        ).map { finalSession ->
            ToyLog.dd("changeFlow:completed | route=direct, userId=${finalSession.userId}")
            ChangeAccountFlowResult(finalSession = finalSession)
        }

        directResult.onFailure { failure ->
            ToyLog.dd("changeFlow:failed | route=direct, stage=finalize, message=${failure.message}")
        }
        return directResult
    }

    /**
     * Maps the account state after the change onto the terms data that finalizing needs, opening a
     * dialog only when agreement is required.
     */
    private suspend fun resolveTermsAgreement(changeResult: AccountChangeResult): Result<TermsResult> {
        val changedSession = changeResult.changedSession
        val accountState = changeResult.accountState

        // No dialog is needed here, so the login terms come from the changed session and nothing
        // counts as newly agreed.
        if (accountState is AccountState.Ready) {
            return Result.success(
                TermsResult(
                    loginTermsList = changedSession.loginTermsList,
                    accessToken = null,
                    newTermsList = emptyList()
                )
            )
        }

        // While the dialog runs, the repository holds a credential built from the changed
        // session's userId and nptoken, which is why the dialog itself is passed no ticket.
        if (accountState is AccountState.NeedsTermsAgreement) {
            // The changed session's credential is only kept while the terms dialog runs
            val credential = NXPAuthRequestCredential(changedSession.userId, changedSession.nptoken)
            credentialRepository.updateCredential(credential)

            // The finally block discards the credential whether the dialog succeeds, returns a
            // failure, throws or is cancelled, so it never outlives this call.
            return try {
                // The dialog is passed every term in the state, and its agreed subset becomes
                // newTermsList. It is shown with alertWhenCancel set to false.
                val termsResult = authService.showUserAgreementDialog(
                    activity = activity,
                    termsList = accountState.allTermsList,
                    alertWhenCancel = false,
                    ticket = null
                ).onSuccess { result ->
                    ToyLog.dd("termsAgreement:completed | agreedCount=${result.agreedTermsList.size}")
                }.onFailure { failure ->
                    ToyLog.dd("termsAgreement:failed | message=${failure.message}")
                }.map { result ->
                    TermsResult(
                        loginTermsList = changedSession.loginTermsList,
                        accessToken = result.accessToken,
                        newTermsList = result.agreedTermsList
                    )
                }
                termsResult
            } finally {
                credentialRepository.discardCredential()
            }
        }

        // Any other account state ends the flow with this exception instead of a failed Result,
        // and execute does not catch it.
        throw NoWhenBranchMatchedException()
    }
}
