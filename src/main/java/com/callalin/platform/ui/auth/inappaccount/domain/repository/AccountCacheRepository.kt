/*
 * Declares the contract for a cache of account sessions keyed by guid. It covers reads, display
 * name and email lookups, writes, migration of the current user, and a lookup for a
 * token-refreshed account.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.session.NXToySession

/**
 * 캐시 계정 저장소 인터페이스.
 */
interface AccountCacheRepository {
    // Read
    fun getCachedAccounts(): List<NXToySession>
    fun getCachedAccount(guid: String): NXToySession?
    fun isCachedAccount(guid: String): Boolean
    fun getCachedCount(): Int
    fun getMaxCacheableCount(): Int
    fun isAlreadyMigrated(): Boolean
    fun isInAppLoginAutoCacheEnabled(): Boolean

    // UI Display
    fun getCachedAccountDisplayName(guid: String): String?
    fun getCachedAccountDisplayEmail(guid: String): String?

    // Write
    fun saveAccount(session: NXToySession)
    fun setCachedAccountDisplayName(guid: String, displayName: String): Boolean
    /**
     * expireServerToken defaults to true. A caller that only wants to drop the local entry must
     * pass false; a separate overload also removes by guid alone.
     */
    fun removeAccount(session: NXToySession, expireServerToken: Boolean = true): Boolean
    fun removeAllAccounts()
    fun migrateCurrentUser(session: NXToySession)

    // Token Refresh Cache
    fun getTokenRefreshedAccount(): NXToySession?

    fun removeAccount(guid: String): Boolean
}
