package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository

/**
 * Use case for the account change flow.
 *
 * Pre-fetches terms for the authenticated account and produces an [AccountChangeResult]
 * that describes the next step for the presentation layer:
 * - [AccountState.Ready] when the session can be activated immediately.
 * - [AccountState.NeedsTermsAgreement] when the account must first provide term consent.
 */
internal class ChangeAccountUseCase(
    private val sessionRepository: SessionRepository,
    private val credentialRepository: CredentialRepository,
    private val accountCacheRepository: AccountCacheRepository,
    private val termsRepository: TermsRepository,
) {
    /**
     * Execute account change workflow.
     *
     * Sets [CredentialRepository] to the selected account's session and calls
     * [TermsRepository.getTermsList] with it. For agreement-required paths, the terms list
     * is returned for the presentation layer to show the agreement modal.
     *
     * @param session Authenticated session of the account to change to.
     * @return [Result.success] with an [AccountChangeResult] describing the flow stage;
     *         [Result.failure] if the user is already logged in ([InAppAccountError.AlreadyLoggedIn]),
     *         or a terms error occurs.
     */
    suspend fun execute(session: NXToySession): Result<AccountChangeResult> {
        // A null current session never blocks the change; only a matching userId of an existing
        // session does, and it returns before any credential is touched.
        val currentSession = sessionRepository.getCurrentSession()
        if (currentSession != null && currentSession.userId == session.userId) {
            ToyLog.dd("changeAccount:rejected | reason=alreadyLoggedIn, userId=${session.userId}")
            return Result.failure(InAppAccountError.alreadyLoggedIn(session.userId))
        }

        // Set credential so terms API uses the target account
        val credential = NXPAuthRequestCredential(session.userId, session.nptoken)
        // The credential must be set before the terms call so that request runs as the target
        // account rather than the current one.
        credentialRepository.updateCredential(credential)

        // Fetch terms with the target account's credential
        val termsResult: Result<List<NXToyTerm>> = try {
            // Catching Throwable also turns errors and cancellation into a failed Result, and the
            // finally block still discards the credential on every path, including a returned
            // failure.
            termsRepository.getTermsList(credential)
        } catch (e: Throwable) {
            ToyLog.dd("changeAccount:failed | stage=getTermsList, message=${e.message}")
            Result.failure(InAppAccountError.unknown(e.message ?: "Failed to get terms list", cause = e))
        } finally {
            // Always discard credential
            credentialRepository.discardCredential()
        }

        // A terms failure is passed through unchanged, so callers see either the repository's own
        // error or the unknown error built above.
        return termsResult.fold(
            onSuccess = { termsList -> buildSuccessResult(session, termsList) },
            onFailure = { Result.failure(it) }
        )
    }

    /**
     * Build success result after terms pre-fetch.
     */
    private fun buildSuccessResult(
        originalSession: NXToySession,
        termsList: List<NXToyTerm>,
    ): Result<AccountChangeResult> {
        // Only terms whose isAgree equals TERMS_NONE count; an empty list yields false and so
        // leads to Ready.
        val hasUnagreed = termsList.any { it.isAgree == TERMS_NONE }
        val refreshed = accountCacheRepository.getTokenRefreshedAccount()
        // A refreshed cached account, when present, replaces the passed session as the base for
        // the next step.
        val baseSession = refreshed ?: originalSession

        val nextState = when {
            hasUnagreed -> AccountState.NeedsTermsAgreement(termsList)
            else -> AccountState.Ready
        }
        return Result.success(AccountChangeResult(baseSession, nextState))
    }

    /**
     * TERMS_NONE is compared against each term's isAgree to decide whether agreement is still
     * needed.
     */
    companion object {
        /** Terms consent value that requires user action (0 = not agreed). */
        private const val TERMS_NONE = 0
    }
}
