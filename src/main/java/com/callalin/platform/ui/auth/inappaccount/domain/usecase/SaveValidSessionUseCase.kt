/*
 * Saves the session that is valid for in-app accounts into the account cache. It logs that
 * session's userId first.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

internal class SaveValidSessionUseCase(
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) {
    fun execute() {
        // Without a valid session it returns quietly, with no log and no save.
        val session = sessionRepository.getValidSessionForInAppAccount() ?: return
        ToyLog.dd("cache:savedCurrentSession | userId=${session.userId}")
        accountCacheRepository.saveAccount(session)
    }
}
