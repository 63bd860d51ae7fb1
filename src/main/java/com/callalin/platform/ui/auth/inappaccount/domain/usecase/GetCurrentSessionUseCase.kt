/*
 * Hands back the repository's current session, which may be null, adding no filtering or checks.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

class GetCurrentSessionUseCase(
    private val sessionRepository: SessionRepository
) {
    fun execute(): NXToySession? = sessionRepository.getCurrentSession()
}
