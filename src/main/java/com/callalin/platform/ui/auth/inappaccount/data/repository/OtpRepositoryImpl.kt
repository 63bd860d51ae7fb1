package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository

/**
 * OTP 인증 레포지토리 구현체
 *
 * OtpRepository 구현체로 OTP 인증 필요 여부 판단에 대한
 * 실제 로직을 담당합니다.
 *
 * ## OTP 인증 조건
 *
 * 아래 조건을 모두 충족해야 OTP 인증이 필요합니다:
 * 1. **OTP 서비스 활성화**: [NXPService.useNexonOTP] 또는 [NXPService.useArena2FA]가 true
 * 2. **회원 번호 존재**: `memberSNForAutoSignIn != 0`
 *
 * @see OtpRepository
 * @see NXPService.useNexonOTP
 * @see NXPService.useArena2FA
 */
class OtpRepositoryImpl : OtpRepository
{

    /**
     * OTP 인증이 필요한지 확인합니다.
     *
     * @param session 인증 세션 데이터
     * @return OTP 인증이 필요하면 true, 아니면 false
     */
    override fun isOtpRequired(session: NXToySession): Boolean
    {
        // The service check comes first, so with both OTP and 2FA off the member number is never
        // looked at.
        return when
        {
            // 1. OTP 서비스 비활성화 시 false
            !isOtpServiceEnabled() -> false

            // 2. 회원 번호가 없으면 false
            session.memberSNForAutoSignIn == 0L -> false

            // 3. 모든 조건 충족 시 true
            else -> true
        }
    }

    /**
     * OTP 서비스 활성화 여부를 확인합니다.
     *
     * @return OTP 또는 2FA 서비스 중 하나라도 활성화되어 있으면 true
     */
    private fun isOtpServiceEnabled(): Boolean
    {
        // Either flag alone is enough; both must be false for OTP to be skipped.
        return NXPService.useNexonOTP() || NXPService.useArena2FA()
    }
}
