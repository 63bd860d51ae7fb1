package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository

/**
 * 인증 자격 증명 레포지토리 구현체
 *
 * CredentialRepository 구현체로 SessionManager 인증 자격 관리에
 * 대한 실제 연동을 담당합니다.
 *
 * ## 기능
 * - 새로운 인증 자격 설정 (updateCredential)
 * - 기존 인증 자격 폐기 (discardCredential)
 *
 * @see CredentialRepository
 */
class CredentialRepositoryImpl : CredentialRepository {

    /**
     * 새로운 인증 자격을 설정합니다.
     *
     * @param credential 새로운 인증 자격 정보
     */
    override fun updateCredential(credential: NXPAuthRequestCredential) {
        // Replaces the credential held by the shared session manager, so every later request made
        // through it uses the new one.
        NXToySessionManager.getInstance().onUpdateCredential(credential)
    }

    /**
     * 기존 인증 자격을 폐기합니다.
     */
    override fun discardCredential() {
        NXToySessionManager.getInstance().onDiscardCredential()
    }
}
