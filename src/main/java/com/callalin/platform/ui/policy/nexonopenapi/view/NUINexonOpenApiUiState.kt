package com.callalin.platform.ui.policy.nexonopenapi.view

import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable

/**
 * Sealed, so a `when` over these states must cover every case. Adding a state forces every such
 * `when` to handle it.
 */
internal sealed interface NUINexonOpenApiUiState {
    /** 로딩 중 UI 입니다. **/
    data object Loading : NUINexonOpenApiUiState

    /** 옵트인 팝업의 체결 여부가 업데이트 된 UI 입니다: 토글 변경 **/
    data class Update(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

    /** AlertDialog로 표시할 에러 UI 입니다. **/
    data class AlertDialogError(val origin: NUINexonOpenApiEnable, val message: String) : NUINexonOpenApiUiState

    /** Toast로 표시할 에러 UI 입니다. **/
    data class ToastError(val origin: NUINexonOpenApiEnable, val message: String) : NUINexonOpenApiUiState

    /** 옵트인 화면의 초기 상태 UI 입니다. **/
    data class Initial(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState
}
