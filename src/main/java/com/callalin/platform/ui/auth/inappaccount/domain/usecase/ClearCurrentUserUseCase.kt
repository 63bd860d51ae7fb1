package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * Use case for clearing the current user's session.
 *
 * Only clears the session if the current user is a cached account.
 * Other sessions are left untouched.
 */
internal class ClearCurrentUserUseCase(
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) {
    /** Clear the current session if it belongs to a cached account. */
    fun execute() {
        // With no current session there is nothing to clear, so the method returns silently
        // without logging.
        val session = sessionRepository.getCurrentSession() ?: return
        // Sessions that are not in the account cache are kept, so only cached accounts are ever
        // logged out here.
        if (!accountCacheRepository.isCachedAccount(session.userId)) {
            ToyLog.dd("clearCurrentUser:skipped | reason=notCached, userId=${session.userId}")
            return
        }
        ToyLog.dd("clearCurrentUser:requested | userId=${session.userId}")
        // Clearing happens only after both the null check and the cache check have passed.
        sessionRepository.clearCurrentSession()
    }
}
