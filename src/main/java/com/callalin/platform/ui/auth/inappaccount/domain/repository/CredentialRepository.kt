package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

/**
 * 자격증명 저장소 인터페이스 (DIP 추상화)
 */
interface CredentialRepository {
    /**
     * The credential passed here replaces the stored credential used by later requests.
     */
    fun updateCredential(credential: NXPAuthRequestCredential)

    /**
     * 저장된 자격증명을 폐기한다.
     */
    fun discardCredential()
}
