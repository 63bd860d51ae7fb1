/*
 * Models the outcome after an account switch: either ready, or needing agreement to the carried
 * terms list.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.model.NXToyTerm

/**
 * 계정 전환 후 상태
 */
sealed class AccountState {
    data class NeedsTermsAgreement(val allTermsList: List<NXToyTerm>) : AccountState()
    data object Ready : AccountState()
}
