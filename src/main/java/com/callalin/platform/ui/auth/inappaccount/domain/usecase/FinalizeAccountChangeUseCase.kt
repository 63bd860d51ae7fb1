package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService

/**
 * Use case for finalizing account change.
 *
 * Activates the session, caches the account, and syncs the V2 agreement policy.
 */
internal class FinalizeAccountChangeUseCase(
    private val activity: Activity,
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
    private val authService: AuthService,
) {

    /**
     * Execute the full finalization workflow.
     *
     * @param session Base session (with or without a refreshed access token).
     * @param loginTermsList Terms list from the login session; if null, [session]'s own list is used.
     * @param newTermsList Additional terms newly agreed in this flow (may be empty).
     * @param accessToken Access token to apply to the session; null or empty to skip.
     * @return [Result.success] with the activated [NXToySession];
     *         [Result.failure] with [InAppAccountError.SessionActivationFailed] if
     *         [SessionRepository.activateSession] or cache write fails, or the policy sync failure.
     */
    suspend fun execute(
        session: NXToySession,
        loginTermsList: List<NXToyTerm>? = null,
        newTermsList: List<NXToyTerm> = emptyList(),
        accessToken: String? = null,
    ): Result<NXToySession> {
        // An activation or cache failure returns early, so the policy sync never runs for a
        // session that was not activated.
        val finalSession = activateAndCacheSession(session, loginTermsList, accessToken)
            .getOrElse { return Result.failure(it) }

        // A sync failure is returned even though the session is already active and cached at this
        // point.
        return syncV2Policy(finalSession, loginTermsList, newTermsList)
    }

    /**
     * Activate session and cache the account.
     *
     * Applies the refreshed access token if provided, activates the session,
     * retrieves the validated session, and persists it to the account cache.
     */
    private fun activateAndCacheSession(
        session: NXToySession,
        loginTermsList: List<NXToyTerm>?,
        accessToken: String?,
    ): Result<NXToySession> {
        return try {
            // Apply refreshed access token if available
            val refreshedSession = if (!accessToken.isNullOrEmpty()) {
                // Both null and an empty string keep the original token; only a non-empty value
                // produces a copy.
                session.copyWith(accessToken)
            } else session
            // An explicit loginTermsList takes precedence over the list carried by the session.
            val finalTermsList = loginTermsList ?: session.loginTermsList

            sessionRepository.activateSession(refreshedSession, finalTermsList)

            // The session is re-read after activation, so the cached and returned value is the
            // repository's validated session rather than the input.
            val finalSession = sessionRepository.getValidSessionForInAppAccount()
                ?: return Result.failure(
                    InAppAccountError.sessionActivationFailed("No valid session available after activation")
                )
            // Saving happens only after a valid session has been found.
            accountCacheRepository.saveAccount(finalSession)

            Result.success(finalSession)
        } catch (e: Exception) {
            ToyLog.dd("finalizeAccountChange:failed | stage=activateAndCacheSession, message=${e.message}")
            // A null exception message becomes an empty string here, not a default text.
            Result.failure(
                InAppAccountError.sessionActivationFailed(
                    detail = e.message ?: ""
                )
            )
        }
    }

    /**
     * Update V2 agreement policy.
     *
     * After updating the policy, returns the same [finalSession].
     */
    private suspend fun syncV2Policy(
        finalSession: NXToySession,
        loginTermsList: List<NXToyTerm>?,
        newTermsList: List<NXToyTerm>,
    ): Result<NXToySession> {
        // Here the activated session's own list wins over the argument, which is the reverse of
        // the order used during activation; both null gives an empty list.
        val baseTermsList = finalSession.loginTermsList ?: loginTermsList ?: emptyList()

        return authService.updateV2Policy(activity, baseTermsList, newTermsList)
            .map { finalSession }
            .onFailure { error ->
                ToyLog.dd("finalizeAccountChange:failed | stage=syncV2Policy, message=${error.message}")
            }
    }
}
