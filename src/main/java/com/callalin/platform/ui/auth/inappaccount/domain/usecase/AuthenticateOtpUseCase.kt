/*
 * Chains OTP authentication and then sign-in through AuthService, using the activity given at
 * construction for both calls.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService

/**
 * OTP 계정 인증 유스케이스
 *
 * authenticateWithOtp 후 signInWithAuthInfo 를 수행한다.
 */
class AuthenticateOtpUseCase(
    private val activity: Activity,
    private val authService: AuthService
) {
    suspend fun execute(cachedSession: NXToySession?): Result<NXToySession> {
        val authResult = authService.authenticateWithOtp(activity, cachedSession)
        // Passes the OTP failure on as it is, so sign-in is never attempted after a failed
        // authentication and getOrThrow below cannot throw.
        authResult.exceptionOrNull()?.let { return Result.failure(it) }
        val authInfo = authResult.getOrThrow()

        return authService.signInWithAuthInfo(activity, authInfo)
    }
}
