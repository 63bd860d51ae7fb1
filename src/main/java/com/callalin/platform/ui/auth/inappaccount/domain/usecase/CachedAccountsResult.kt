package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListItem

/**
 * 캐시 계정 조회 결과 Value Object
 */
internal data class CachedAccountsResult(
    val items: List<NUIAccountListItem>,
    val count: Int,
    val maxCacheableCount: Int,
)
