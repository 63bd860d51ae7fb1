/*
 * Copies the session that is valid for in-app accounts into the account cache, at most once per
 * migration flag. Guest or missing sessions leave the cache untouched.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

internal class MigrateCurrentUserUseCase(
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) {
    fun execute() {
        // The migration flag is checked first, so once it is set no session lookup happens at all.
        if (accountCacheRepository.isAlreadyMigrated()) return
        val session = sessionRepository.getValidSessionForInAppAccount()
        // Guest sessions are never migrated into the account cache
        if (session?.type != NXToyLoginType.LoginTypeGuest.value && session != null) {
            ToyLog.dd("migrateCurrentUser:started | userId=${session.userId}")
            accountCacheRepository.migrateCurrentUser(session)
        }
    }
}
