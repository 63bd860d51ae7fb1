/*
 * Gives callers the in-app account feature: cached accounts, the current session, display names,
 * cache saving and removal, and switching accounts. Each operation goes to a repository or use
 * case taken from the injected InAppAccountDependencies. Most calls run synchronously on the
 * caller's thread. An account change instead launches on a main-dispatcher scope and reports
 * through ChangeAccountCallback, as the account dialog also does. Writing a display name and the
 * conditional save check the repository's auto-cache flag first. clear() cancels the scope, which
 * ends any account change still in flight.
 */
package com.callalin.platform.ui.auth.inappaccount

import android.app.Activity

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.auth.inappaccount.NXPInAppAccountObserver
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.di.InAppAccountDependencies
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.presentation.dialog.NUIInAppAccountDialog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * UI layer wrapper for InAppAccount feature.
 * Uses Clean Architecture with UseCase layer for business logic.
 */
class NUIInAppAccount internal constructor(
    private val dependencies: InAppAccountDependencies = InAppAccountDependencies.getInstance()
) {
    // Repositories and use cases
    private val accountCacheRepository: AccountCacheRepository = dependencies.accountCacheRepository
    /**
     * In this class, only removeAllCachedAccounts reads from sessionRepository, to fetch the OTP
     * user session.
     */
    private val sessionRepository: SessionRepository = dependencies.sessionRepository
    /**
     * These use cases are built once and reused by every call on this instance. The change-account
     * flow is the exception: it is built per call because it needs the activity and the login
     * delegate.
     */
    private val getCurrentSessionUseCase = dependencies.createGetCurrentSessionUseCase()
    private val getMaxCacheableCountUseCase = dependencies.createGetMaxCacheableCountUseCase()
    private val removeCachedAccountUseCase = dependencies.createRemoveCachedAccountUseCase()
    private val saveValidSessionUseCase = dependencies.createSaveValidSessionUseCase()
    private val clearCurrentUserUseCase = dependencies.createClearCurrentUserUseCase()
    private val migrateCurrentUserUseCase = dependencies.createMigrateCurrentUserUseCase()

    /**
     * SupervisorJob keeps one failed account change from cancelling the scope for later ones.
     * Dispatchers.Main makes callbacks run on the main thread.
     */
    private val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // ========== Lifecycle ==========

    fun clear() {
        // A cancelled scope cannot start new coroutines, so changeInAppAccount on this instance no
        // longer runs its flow after this call.
        mainScope.cancel()
    }

    // ========== Accessors ==========

    /**
     * Returns whether caching is possible.
     */
    fun checkCacheable(): Boolean {
        // The comparison is strict, so the cache counts as full once it reaches the limit: 2
        // cached with a max of 3 gives true, and 3 of 3 gives false. The limit is read from the
        // repository here, not through getMaxCacheableCountUseCase.
        return accountCacheRepository.getCachedCount() < accountCacheRepository.getMaxCacheableCount()
    }

    /**
     * Returns the maximum number of accounts that can be cached.
     */
    val maxCacheableCount: Int
        get() = getMaxCacheableCountUseCase.execute()

    /**
     * Returns whether the account for the given guid is cached.
     */
    fun isCachedAccount(guid: String): Boolean {
        return accountCacheRepository.isCachedAccount(guid)
    }

    /**
     * Returns the cached NXToySession for the given guid.
     */
    fun getCachedAccount(guid: String): NXToySession? {
        return accountCacheRepository.getCachedAccount(guid)
    }

    /**
     * Currently logged-in account's userId. Returns null if signed out.
     */
    val currentUserId: String?
        get() = getCurrentSessionUseCase.execute()?.userId

    /**
     * Currently logged-in account's NXToySession. Returns null if signed out.
     */
    val currentSession: NXToySession?
        get() = getCurrentSessionUseCase.execute()

    /**
     * Returns all cached accounts.
     */
    val cachedAccountList: List<NXToySession>
        get() = accountCacheRepository.getCachedAccounts()

    fun setInAppAccountDisplayName(displayName: String): Boolean {

        // With auto-cache off, the name is never written and the call reports false.
        if (accountCacheRepository.isInAppLoginAutoCacheEnabled().not()) {
            ToyLog.dd("setDisplayName:skipped | reason=autoCacheDisabled")
            return false
        }

        // Surrounding whitespace is dropped, so "  Ann " is stored as "Ann".
        val normalizedDisplayName = displayName.trim()

        if (normalizedDisplayName.isBlank()) {
            ToyLog.dd("setDisplayName:skipped | reason=blankInput")
            return false
        }

        val currentSession = getCurrentSessionUseCase.execute()
        // A blank userId is treated the same as having no session.
        val userId = currentSession?.userId?.takeIf { it.isNotBlank() }

        if (userId == null) {
            ToyLog.dd("setDisplayName:skipped | reason=missingSession")
            return false
        }

        // The repository's answer is returned unchanged; false is logged as "rejected".
        val updated = accountCacheRepository.setCachedAccountDisplayName(
            guid = userId,
            displayName = normalizedDisplayName
        )

        ToyLog.dd("setDisplayName:${if (updated) "updated" else "rejected"} | userId=$userId")

        return updated
    }

    /**
     * Returns the display name for the given account by guid.
     */
    fun getCachedAccountDisplayName(guid: String): String? {
        return accountCacheRepository.getCachedAccountDisplayName(guid)
    }

    /**
     * Returns the display email for the given account by guid.
     */
    fun getCachedAccountDisplayEmail(guid: String): String? {
        return accountCacheRepository.getCachedAccountDisplayEmail(guid)
    }

    fun saveInAppAccountCache(session: NXToySession) {
        // Unlike the display-name setter and the conditional save, this saves the given session
        // without checking the auto-cache flag.
        ToyLog.dd("cache:saved | userId=${session.userId}")
        accountCacheRepository.saveAccount(
            session = session
        )
    }

    /**
     * Save the current session to the account cache when valid.
     */
    fun saveValidSessionForInAppAccountCache() {
        // Whether the current session is valid enough to save is decided inside the use case.
        saveValidSessionUseCase.execute()
    }

    fun saveValidSessionForInAppAccountCacheIfAutoCacheEnabled() {
        // This is the gated form of saveValidSessionForInAppAccountCache and does nothing while
        // auto-cache is off.
        if (accountCacheRepository.isInAppLoginAutoCacheEnabled().not()) {
            ToyLog.dd("cache:saveValidSession:skipped | reason=autoCacheDisabled")
            return
        }

        saveValidSessionForInAppAccountCache()
    }

    /**
     * Remove the given account from cache.
     */
    fun removeCachedAccount(cachedSession: NXToySession): Boolean {
        // A removal the client asks for also expires the account's server token.
        val success = removeCachedAccountUseCase.execute(
            session = cachedSession,
            expireServerToken = true
        )
        // A false result is logged as "notFound" and passed back to the caller.
        ToyLog.dd("removeCachedAccount:${if (success) "removed" else "notFound"} | userId=${cachedSession.userId}")
        return success
    }

    /**
     * Remove all accounts from cache and sign out the OTP user session if it is set up for auto sign-in.
     */
    fun removeAllCachedAccounts() {
        ToyLog.dd("removeAllCachedAccounts:requested")
        // The cache is emptied first, whatever the sign-out step below does.
        accountCacheRepository.removeAllAccounts()

        val session = sessionRepository.getOtpUserSession()

        // Sign-out happens only when an OTP session exists and its memberSNForAutoSignIn is
        // positive; a value of 0 leaves the session signed in. The sign-out error is ignored and
        // only logged.
        if (session != null && session.memberSNForAutoSignIn > 0)
            NUIAuth.internalSignOut { error ->
                ToyLog.dd("CurrentSession signOut | userId=${session.userId}")
            }
    }

    /**
     * Clear current user session.
     */
    fun clearCurrentUser() {
        clearCurrentUserUseCase.execute()
    }

    /**
     * Move the current logged-in account to the account cache.
     */
    fun migrateCurrentUserToInAppAccountCache() {
        migrateCurrentUserUseCase.execute()
    }

    // ========== Observer Management ==========

    fun addInAppAccountObserver(observer: NXPInAppAccountObserver) {
        // Observers are registered with NXPInAppAccount directly, not held by this instance, so
        // clear() does not remove them; pair each add with removeInAppAccountObserver.
        NXPInAppAccount.addObserver(observer)
    }

    fun removeInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.removeObserver(observer)
    }

    // ========== Account Change ==========

    fun changeInAppAccount(
        activity: Activity,
        session: NXToySession,
        loginViewDelegate: NUILoginViewDelegate,
        callback: ChangeAccountCallback
    ) {
        ToyLog.dd("changeInAppAccount:started | userId=${session.userId}")

        // A new flow use case is made for each call, bound to this activity and delegate.
        val useCase = dependencies.createChangeAccountFlowUseCase(loginViewDelegate, activity)

        // The flow runs on the main-dispatcher scope, so either callback method is invoked on the
        // main thread.
        mainScope.launch {
            val result = useCase.execute(session)

            result.onSuccess { toyLoginResult ->
                ToyLog.dd("changeInAppAccount:completed | userId=${toyLoginResult.finalSession.userId}")
                // The final session from the flow is turned into a ToyLoginResult before the
                // caller sees it.
                completeAccountChange(toyLoginResult.finalSession, callback)
            }

            result.onFailure { error ->
                val accountError = InAppAccountError.fromThrowable(error)
                ToyLog.dd("changeInAppAccount:failed | code=${accountError.code}, message=${accountError.message}")
                callback.onFailure(accountError)
            }
        }
    }

    // ========== Dialog ==========

    fun showInAppAccountDialog(
        activity: Activity,
        loginViewDelegate: NUILoginViewDelegate,
        callback: ChangeAccountCallback
    ) {
        ToyLog.dd("showInAppAccountDialog:opened")
        // The current account is moved into the cache before the dialog is created.
        migrateCurrentUserToInAppAccountCache()

        val dialog = NUIInAppAccountDialog.newInstance(activity, loginViewDelegate)
        // This adapter forwards the dialog's outcome to the caller's callback, logging only
        // failures.
        dialog.callback = object : NUIInAppAccountDialog.Callback {
            override fun onComplete(loginResult: ToyLoginResult) {
                callback.onSuccess(loginResult)
            }

            override fun onFailure(error: NUIError) {
                ToyLog.dd("showInAppAccountDialog:failed | code=${error.code}, message=${error.message}")
                callback.onFailure(error)
            }
        }
        dialog.showDialog(activity, "NUIInAppAccountDialog")
    }

    // ========== Internal Helpers ==========
    internal fun completeAccountChange(session: NXToySession, callback: ChangeAccountCallback) {
        // The session is converted with the toToyLoginResult extension function.
        callback.onSuccess(session.toToyLoginResult())
    }

    // ========== Callback Interface ==========
    interface ChangeAccountCallback {
        /**
         * For changeInAppAccount, exactly one of these two methods is called per request, because
         * the flow's result is either a success or a failure.
         */
        fun onSuccess(loginResult: ToyLoginResult)
        fun onFailure(error: NUIError)
    }

}
