package com.callalin.platform.ui.auth.inappaccount.presentation.adapter

import com.callalin.core.session.NXToySession

/**
 * RecyclerView에서 사용하는 다중 뷰 모델
 */
internal sealed class NUIAccountListItem {
    /**
     * 계정 추가 (+) 버튼 항목
     *
     * @property isEnabled 계정 추가 버튼 활성화 여부
     */
    data class AddAccount(
        val isEnabled: Boolean = true
    ) : NUIAccountListItem()

    /**
     * NXToy 계정
     *
     * @property session 계정 세션
     * @property displayName 리스트에 표시될 이름
     * @property email 리스트에 표시될 이메일 주소
     * @property isCurrentAuthenticatedUser 현재 로그인되어 있는지 여부
     */
    data class Account(
        val session: NXToySession,
        val displayName: String,
        val email: String,
        val isCurrentAuthenticatedUser: Boolean = false
    ) : NUIAccountListItem()
}
