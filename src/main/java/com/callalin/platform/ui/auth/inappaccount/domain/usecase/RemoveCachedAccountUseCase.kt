/*
 * Removes a cached account unless it belongs to the signed-in user, returning whether removal
 * happened.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

internal class RemoveCachedAccountUseCase(
    private val accountCacheRepository: AccountCacheRepository,
    private val sessionRepository: SessionRepository,
) {
    /**
     * expireServerToken defaults to true and is handed unchanged to the repository.
     */
    fun execute(session: NXToySession, expireServerToken: Boolean = true): Boolean {
        // The currently signed-in account cannot be removed from the cache
        val currentUserId = sessionRepository.getCurrentSession()?.userId
        // Example: current user "a" and session "a" returns false without touching the cache. With
        // no current session, currentUserId is null, so removal proceeds for any non-null userId.
        if (session.userId == currentUserId) return false
        return accountCacheRepository.removeAccount(session, expireServerToken)
    }
}
