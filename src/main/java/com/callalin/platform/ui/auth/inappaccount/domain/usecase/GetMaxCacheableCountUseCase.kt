/*
 * Passes through the account cache repository's limit on how many accounts it can cache, adding
 * nothing.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository

internal class GetMaxCacheableCountUseCase(
    private val accountCacheRepository: AccountCacheRepository,
) {
    fun execute(): Int = accountCacheRepository.getMaxCacheableCount()
}
