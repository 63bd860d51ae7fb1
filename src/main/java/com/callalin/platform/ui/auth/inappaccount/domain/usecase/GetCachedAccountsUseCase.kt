package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListItem

/**
 * Use case for getting cached accounts.
 *
 * Loads all cached accounts, resolves display names/emails from the account cache,
 * locates the current session, and calculates if more accounts can be added.
 */
internal class GetCachedAccountsUseCase(
    private val accountCacheRepository: AccountCacheRepository,
    private val sessionRepository: SessionRepository,
) {
    /**
     * Execute the use case to retrieve and process cached accounts.
     *
     * @return Result containing cached accounts (mapped to list items), their count, and capacity info.
     */
    fun execute(): Result<CachedAccountsResult> {
        return try {
            val cachedAccounts = accountCacheRepository.getCachedAccounts()
            val currentSession: NXToySession? = sessionRepository.getCurrentSession()
            val currentUserId: String? = currentSession?.userId

            // canAddMore is true only while the cached count is strictly below the maximum, so at
            // 5 of 5 it is false.
            val canAddMore = accountCacheRepository.getCachedCount() < accountCacheRepository.getMaxCacheableCount()

            val accountListItems = buildList {
                cachedAccounts.forEach { session ->
                    val userId = session.userId.orEmpty()
                    val displayName = accountCacheRepository.getCachedAccountDisplayName(userId).orEmpty()
                    val displayEmail = accountCacheRepository.getCachedAccountDisplayEmail(userId).orEmpty()
                    // When there is no current session, currentUserId is null, so an account whose
                    // userId is also null would be marked as current.
                    val isCurrent = session.userId == currentUserId
                    add(NUIAccountListItem.Account(session, displayName, displayEmail, isCurrent))
                }
                // The AddAccount item is always appended last, even when the list is full or
                // empty, with canAddMore deciding its state.
                add(NUIAccountListItem.AddAccount(canAddMore))
            }

            // currentCount is the number of loaded accounts, which may differ from getCachedCount
            // used for canAddMore, and the list holds one more item than that count.
            Result.success(CachedAccountsResult(
                items = accountListItems,
                count = cachedAccounts.size,
                maxCacheableCount = accountCacheRepository.getMaxCacheableCount(),
            ))
        } catch (e: Exception) {
            ToyLog.dd("getCachedAccounts:failed | message=${e.message}")
            Result.failure(InAppAccountError.unknown(e.message ?: "Failed to get cached accounts", cause = e))
        }
    }
}
