package com.callalin.platform.ui.auth.inappaccount.domain.service

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

/**
 * 인증 서비스 인터페이스 (Provider/Repository 추상화)
 */
interface AuthService {

    /**
     * 약관 동의 다이얼로그를 표시하고 동의 결과를 반환한다.
     *
     * @param alertWhenCancel 취소 시 알림 표시 여부. 기본 false.
     * @param ticket 다이얼로그에 전달할 티켓. 기본 null.
     */
    suspend fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean = false,
        ticket: String? = null,
    ): Result<TermsAgreementResult>
    /**
     * accessToken is nullable, so callers must handle an agreement result that carries no token.
     */
    data class TermsAgreementResult(
        val agreedTermsList: List<NXToyTerm>,
        val accessToken: String?
    )

    /**
     * 로그인 약관 목록과 새 약관 목록으로 v2 약관 동의 정책을 갱신한다.
     */
    suspend fun updateV2Policy(
        activity: Activity,
        loginTermsList: List<NXToyTerm>,
        newTermsList: List<NXToyTerm>
    ): Result<Unit>

    /**
     * cachedSession may be null; the provider decides how to authenticate without one.
     */
    suspend fun authenticateWithOtp(
        activity: Activity,
        cachedSession: NXToySession?
    ): Result<NXPProviderAuthenticationInfo>

    /**
     * The authInfo passed here comes from authenticateWithOtp in the OTP flow.
     */
    suspend fun signInWithAuthInfo(
        activity: Activity,
        authInfo: com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
    ): Result<NXToySession>
}
