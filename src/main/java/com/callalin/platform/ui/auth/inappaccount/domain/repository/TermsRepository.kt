/*
 * Abstracts fetching the terms list for a credential, returning a Result so callers handle failure
 * as a value.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm

/**
 * 약관 저장소 인터페이스
 */
interface TermsRepository {
    suspend fun getTermsList(credential: NXPAuthRequestCredential): Result<List<NXToyTerm>>
}
