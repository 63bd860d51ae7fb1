package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession

/**
 * 계정 전환 전체 플로우 결과
 */
data class ChangeAccountFlowResult(
    val finalSession: NXToySession
)
