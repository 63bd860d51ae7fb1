package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm

/**
 * 세션 저장소 인터페이스.
 */
interface SessionRepository {

    /**
     * Returns null when no session is active.
     */
    fun getCurrentSession(): NXToySession?

    /**
     * OTP 인증용 사용자 세션을 반환한다.
     */
    fun getOtpUserSession(): NXToySession?

    /**
     * InAppAccount 계정 관리용 유효 세션을 반환한다.
     */
    fun getValidSessionForInAppAccount(): NXToySession?

    fun activateSession(
        session: NXToySession,
        termsList: List<NXToyTerm>
    )

    /**
     * 현재 세션을 정리한다.
     */
    fun clearCurrentSession()
}
