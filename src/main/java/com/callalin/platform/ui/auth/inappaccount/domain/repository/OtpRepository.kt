package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.session.NXToySession

/**
 * OTP 상태 조회 저장소 인터페이스
 */
interface OtpRepository {
    /**
     * Decides per session, so each cached account is checked on its own.
     */
    fun isOtpRequired(session: NXToySession): Boolean
}
