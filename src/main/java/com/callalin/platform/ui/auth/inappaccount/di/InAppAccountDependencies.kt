/*
 * Builds and hands out the object graph for in-app account switching: one process-wide holder
 * keeps a single instance of each of five repositories, and every factory method wraps new use
 * cases, an auth service or the view model around those same repository objects. The holder is
 * created lazily on the first getInstance call with double-checked locking, so all callers share
 * the repositories and any state they hold. Use cases that need an Activity or a login delegate
 * are not built up front. Instead, the view model gets a factory lambda that builds the
 * account-change flow on demand, and that flow creates one AuthService and passes it to each of
 * its steps.
 */
package com.callalin.platform.ui.auth.inappaccount.di

import android.app.Activity
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.data.repository.AccountCacheRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.CredentialRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.OtpRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.SessionRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.TermsRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.service.AuthServiceImpl
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.AuthenticateOtpUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountFlowUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.CheckOtpRequirementUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ClearCurrentUserUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.FinalizeAccountChangeUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCachedAccountsUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCurrentSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetMaxCacheableCountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.MigrateCurrentUserUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.RemoveCachedAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.SaveValidSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.presentation.viewmodel.NUIInAppAccountViewModel

/**
 * Dependency injection holder for InAppAccount components.
 * Manages creation and injection of domain objects
 * Follows singleton pattern for app-wide consistent dependencies
 */
internal class InAppAccountDependencies private constructor(
    val accountCacheRepository: AccountCacheRepository,
    val sessionRepository: SessionRepository,
    val credentialRepository: CredentialRepository,
    val termsRepository: TermsRepository,
    val otpRepository: OtpRepository,
) {

    companion object {
        /**
         * Volatile makes a holder written by one thread visible to threads that read instance
         * outside the lock, which the fast path in getInstance relies on.
         */
        @Volatile
        private var instance: InAppAccountDependencies? = null

        @JvmStatic
        fun getInstance(): InAppAccountDependencies {
            // The first read skips locking once the holder exists. The second read inside
            // synchronized stops two threads that both saw null from each building its own set of
            // repositories.
            return instance ?: synchronized(this) {
                // The assignment happens only after createDefault returns a fully built holder, so
                // no reader can see a partly wired one.
                instance ?: createDefault().also { instance = it }
            }
        }

        /**
         * Makes new repository implementations with no arguments. getInstance calls it only while
         * instance is still null, so later callers reuse these objects rather than getting new
         * ones.
         */
        private fun createDefault(): InAppAccountDependencies {
            val accountCacheRepository = AccountCacheRepositoryImpl()
            val sessionRepository = SessionRepositoryImpl()
            val credentialRepository = CredentialRepositoryImpl()
            val termsRepository = TermsRepositoryImpl()
            val otpRepository = OtpRepositoryImpl()

            return InAppAccountDependencies(
                accountCacheRepository = accountCacheRepository,
                sessionRepository = sessionRepository,
                credentialRepository = credentialRepository,
                termsRepository = termsRepository,
                otpRepository = otpRepository,
            )
        }
    }

    /**
     * Create GetCachedAccountsUseCase with its dependencies
     */
    fun createGetCachedAccountsUseCase(): GetCachedAccountsUseCase {
        // Each call returns a new use case object, but the repositories inside it are the shared
        // ones. Two use cases made at different times therefore see the same cached accounts and
        // session.
        return GetCachedAccountsUseCase(
            accountCacheRepository = accountCacheRepository,
            sessionRepository = sessionRepository,
        )
    }

    /**
     * Create CheckOtpRequirementUseCase with its dependencies
     */
    fun createCheckOtpRequirementUseCase(): CheckOtpRequirementUseCase {
        return CheckOtpRequirementUseCase(
            otpRepository = otpRepository,
        )
    }

    /**
     * Needs neither an Activity nor an auth service, so it can be built without any caller input
     * and is reused inside the account-change flow.
     */
    fun createChangeAccountUseCase(): ChangeAccountUseCase {
        return ChangeAccountUseCase(
            sessionRepository = sessionRepository,
            credentialRepository = credentialRepository,
            accountCacheRepository = accountCacheRepository,
            termsRepository = termsRepository,
        )
    }

    /**
     * The AuthService is taken as a parameter rather than created here, so the caller can pass the
     * same service it uses for its other steps.
     */
    fun createFinalizeAccountChangeUseCase(activity: Activity, authService: AuthService): FinalizeAccountChangeUseCase {
        return FinalizeAccountChangeUseCase(
            activity = activity,
            sessionRepository = sessionRepository,
            accountCacheRepository = accountCacheRepository,
            authService = authService,
        )
    }

    /**
     * Builds one AuthService from the delegate and passes that single object to
     * AuthenticateOtpUseCase, FinalizeAccountChangeUseCase and the flow itself. All three steps
     * therefore act on one service instance; calling createAuthService once per step would give
     * each step its own.
     */
    fun createChangeAccountFlowUseCase(loginViewDelegate: NUILoginViewDelegate, activity: Activity): ChangeAccountFlowUseCase {
        val authService = createAuthService(loginViewDelegate)
        // AuthenticateOtpUseCase is built inline here because it has no factory method of its own,
        // and it needs both the activity and the shared authService.
        return ChangeAccountFlowUseCase(
            activity = activity,
            checkOtpRequirementUseCase = createCheckOtpRequirementUseCase(),
            authenticateOtpUseCase = AuthenticateOtpUseCase(activity, authService),
            changeAccountUseCase = createChangeAccountUseCase(),
            finalizeAccountChangeUseCase = createFinalizeAccountChangeUseCase(activity, authService),
            authService = authService,
            sessionRepository = sessionRepository,
            credentialRepository = credentialRepository,
        )
    }

    /**
     * Create AuthService with its dependencies
     */
    fun createAuthService(loginViewDelegate: NUILoginViewDelegate): AuthService {
        // Each call makes a new AuthServiceImpl bound to the given delegate, while its session and
        // account cache repositories are the shared singletons.
        return AuthServiceImpl(
            loginViewDelegate = loginViewDelegate,
            sessionRepository = sessionRepository,
            accountCacheRepository = accountCacheRepository,
        )
    }

    /**
     * Create RemoveCachedAccountUseCase with its dependencies
     */
    fun createRemoveCachedAccountUseCase(): RemoveCachedAccountUseCase {
        return RemoveCachedAccountUseCase(
            accountCacheRepository = accountCacheRepository,
            sessionRepository = sessionRepository,
        )
    }

    /**
     * Create GetMaxCacheableCountUseCase with its dependencies
     */
    fun createGetMaxCacheableCountUseCase(): GetMaxCacheableCountUseCase {
        return GetMaxCacheableCountUseCase(
            accountCacheRepository = accountCacheRepository,
        )
    }

    /**
     * Create GetCurrentSessionUseCase with its dependencies
     */
    fun createGetCurrentSessionUseCase(): GetCurrentSessionUseCase {
        return GetCurrentSessionUseCase(
            sessionRepository = sessionRepository,
        )
    }

    /**
     * Create SaveValidSessionUseCase with its dependencies
     */
    fun createSaveValidSessionUseCase(): SaveValidSessionUseCase {
        return SaveValidSessionUseCase(
            sessionRepository = sessionRepository,
            accountCacheRepository = accountCacheRepository,
        )
    }

    /**
     * Create ClearCurrentUserUseCase with its dependencies
     */
    fun createClearCurrentUserUseCase(): ClearCurrentUserUseCase {
        return ClearCurrentUserUseCase(
            sessionRepository = sessionRepository,
            accountCacheRepository = accountCacheRepository,
        )
    }

    /**
     * Create MigrateCurrentUserUseCase with its dependencies
     */
    fun createMigrateCurrentUserUseCase(): MigrateCurrentUserUseCase {
        return MigrateCurrentUserUseCase(
            sessionRepository = sessionRepository,
            accountCacheRepository = accountCacheRepository,
        )
    }

    /**
     * Create NUIInAppAccountViewModel with all its dependencies injected
     */
    fun createViewModel(): NUIInAppAccountViewModel {
        // Use cases that need no Activity are built once here and held by the view model. The
        // account-change flow is passed as a lambda instead, so each time the view model invokes
        // it with a delegate and activity, a new flow with its own AuthService is created.
        return NUIInAppAccountViewModel(
            getCachedAccountsUseCase = createGetCachedAccountsUseCase(),
            changeAccountFlowUseCaseFactory = { loginViewDelegate, activity ->
                createChangeAccountFlowUseCase(loginViewDelegate, activity)
            },
            removeCachedAccountUseCase = createRemoveCachedAccountUseCase(),
            getMaxCacheableCountUseCase = createGetMaxCacheableCountUseCase(),
            saveValidSessionUseCase = createSaveValidSessionUseCase(),
            getCurrentSessionUseCase = createGetCurrentSessionUseCase(),
        )
    }
}
