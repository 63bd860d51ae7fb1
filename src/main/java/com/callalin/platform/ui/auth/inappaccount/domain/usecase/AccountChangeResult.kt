package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession

/**
 * 계정 변경 완료 결과
 *
 * @property changedSession 변경된 세션 정보
 * @property accountState 계정 상태 (즉시 준비 완료 / 약관 동의 필요)
 */
data class AccountChangeResult(
    val changedSession: NXToySession,
    val accountState: AccountState
)
