/*
 * Turns callback-based OTP, login, terms-dialog and policy-update calls into suspend functions
 * that return a Result instead of throwing. Each method suspends in suspendCancellableCoroutine
 * and resumes through safeResume from the listener or lambda that the underlying API invokes, so
 * failures come back as Result.failure values. After a successful login, the session is read from
 * SessionRepository rather than from the login result, and it is stored through
 * AccountCacheRepository only when the repository reports it as valid for in-app accounts. OTP
 * authentication first chooses a provider from NXPService flags and fails at once when neither
 * flag is set.
 */
package com.callalin.platform.ui.auth.inappaccount.data.service

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService
import com.callalin.platform.ui.auth.terms.NUITerms
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.security.otp.NXPArena2FAProvider
import com.callalin.platform.ui.security.otp.NXPNexonPlayOtpProvider
import com.callalin.platform.ui.security.otp.OtpProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class AuthServiceImpl(
    private val loginViewDelegate: NUILoginViewDelegate,
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository
) : AuthService {

    override suspend fun authenticateWithOtp(
        activity: Activity,
        cachedSession: NXToySession?
    ): Result<NXPProviderAuthenticationInfo> = suspendCancellableCoroutine { continuation ->
        val otpProvider = resolveOtpProvider()
        // When no provider is chosen, the coroutine resumes straight away with an
        // unsupported-environment failure, and the return stops the provider call from running.
        if (otpProvider == null) {
            ToyLog.dd("authenticateWithOtp:failed | reason=providerUnavailable")
            continuation.safeResume(Result.failure(InAppAccountError.unsupportedOtpEnvironment()))
            return@suspendCancellableCoroutine
        }

        // Each listener branch resumes with a Result, so an NXPAuthError reaches the caller as a
        // value converted by toUIError, not as an exception.
        otpProvider.authenticateWithOtpForCachedSession(
            activity,
            cachedSession,
            object : NXPProviderAuthenticationListener {
                override fun onSuccess(authInfo: NXPProviderAuthenticationInfo) {
                    continuation.safeResume(Result.success(authInfo))
                }

                override fun onFailure(authError: NXPAuthError) {
                    ToyLog.dd("authenticateWithOtp:failed | code=${authError.errorCode}, message=${authError.errorText}")
                    continuation.safeResume(Result.failure(authError.toUIError()))
                }
            })
    }

    private fun resolveOtpProvider(): OtpProvider? {
        // The useNexonOTP check comes first, so when both flags are on, NXPNexonPlayOtpProvider is
        // chosen and useArena2FA is never consulted.
        return when {
            NXPService.useNexonOTP() -> NXPNexonPlayOtpProvider()
            NXPService.useArena2FA() -> NXPArena2FAProvider()
            else -> null
        }
    }

    override suspend fun signInWithAuthInfo(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo
    ): Result<NXToySession> = suspendCancellableCoroutine { continuation ->
        loginViewDelegate.signInWithAuthInfo(
            activity,
            authInfo
        ) { result: NXToyResult ->
            if (result.errorCode != 0) {
                // Any nonzero errorCode counts as failure, and its code, text and detail are
                // copied into an NUIError; for example, errorCode 5001 becomes NUIError(5001,
                // errorText, errorDetail).
                ToyLog.dd("signInWithAuthInfo:failed | code=${result.errorCode}, message=${result.errorText}")
                continuation.safeResume(
                    Result.failure(
                        NUIError(
                            result.errorCode,
                            result.errorText,
                            result.errorDetail
                        )
                    )
                )
                // This return leaves only the callback lambda; without it, the type and session
                // checks below would still run and try to resume the continuation again.
                return@signInWithAuthInfo
            }

            // A zero error code alone is not success; the result must also be a ToyLoginResult,
            // and otherwise the failure records the actual class name.
            val loginResult = result as? ToyLoginResult
            if (loginResult == null) {
                ToyLog.dd("signInWithAuthInfo:failed | reason=unexpectedResultType, resultType=${result.javaClass.simpleName}")
                continuation.safeResume(
                    Result.failure(
                        InAppAccountError.unexpectedLoginResultType(
                            result.javaClass.simpleName
                        )
                    )
                )
                return@signInWithAuthInfo
            }

            // Success depends on the repository already holding the new session when this callback
            // runs, because the returned session comes from here and not from loginResult.
            val session = sessionRepository.getCurrentSession()
            if (session == null) {
                ToyLog.dd("signInWithAuthInfo:failed | reason=validSessionNotFound")
                continuation.safeResume(Result.failure(InAppAccountError.unknown("No valid session found after login")))
                return@signInWithAuthInfo
            }

            // Remember the account only when the session qualifies for in-app accounts
            sessionRepository.getValidSessionForInAppAccount()?.let { toySession ->
                accountCacheRepository.saveAccount(toySession)
                // Only the userId is logged; the whole session object is what gets saved.
                ToyLog.dd("signInWithAuthInfo:cached | userId=${toySession.userId}")
            }

            // The session from getCurrentSession is returned whether or not caching happened, so
            // the caching step never changes the outcome.
            continuation.safeResume(Result.success(session))
        }
    }

    override suspend fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?
    ): Result<AuthService.TermsAgreementResult> = suspendCancellableCoroutine { continuation ->
        val ownerActivity = activity
        if (ownerActivity == null) {
            ToyLog.dd("showUserAgreementDialog:failed | reason=missingActivity")
            continuation.safeResume(
                Result.failure(
                    InAppAccountError.activityNotAvailable("AuthServiceImpl.showUserAgreementDialog")
                )
            )
            return@suspendCancellableCoroutine
        }

        // A new NUITerms is created for each call; the success lambda wraps the agreement list and
        // the returned ticket in TermsAgreementResult, and the error lambda passes its error
        // through unchanged as the failure.
        NUITerms().showUserAgreementDialog(
            ownerActivity,
            termsList,
            alertWhenCancel,
            ticket,
            { resultList, ticketParam ->
                continuation.safeResume(
                    Result.success(
                        AuthService.TermsAgreementResult(
                            resultList,
                            ticketParam
                        )
                    )
                )
            },
            { error ->
                ToyLog.dd("showUserAgreementDialog:failed | code=${error.code}, message=${error.message}")
                continuation.safeResume(Result.failure(error))
            }
        )
    }

    override suspend fun updateV2Policy(
        activity: Activity,
        loginTermsList: List<NXToyTerm>,
        newTermsList: List<NXToyTerm>
    ): Result<Unit> = suspendCancellableCoroutine { continuation ->
        NUIAuth.updateV2Policy(
            activity,
            loginTermsList,
            newTermsList
        ) {
            // The completion lambda takes no arguments and is the only place this method resumes,
            // so it can only ever report success.
            continuation.safeResume(Result.success(Unit))
        }
    }
}
