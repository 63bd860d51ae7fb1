package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * One scope serves every request. SupervisorJob keeps a failed launch from cancelling the others.
 * Overlapping calls are not serialized, so whichever finishes last sets uiState.
 */
internal class NUINexonOpenApiPolicyViewModel {
    // Coroutine Scope
    private val scope = CoroutineScope(
        context = Dispatchers.Main.immediate + SupervisorJob()
    )

    // Use Case: 정책 비즈니스 로직 처리
    private val useCase = NUINexonOpenApiPolicy()

    // UI State: Flow를 통해 State를 전달합니다.
    val uiState: MutableStateFlow<NUINexonOpenApiUiState> = MutableStateFlow(NUINexonOpenApiUiState.Loading)

    // 계정의 정책 체결 여부 확인됨 null 값을 받지 않기 위해 기본값을 지정 해둡니다.
    private var agreement: NUINexonOpenApiEnable = NUINexonOpenApiEnable(false)

    // PUBLIC: 옵트인 화면의 초기 상태 정보를 로드합니다.
    fun initPolicyState(context: Context) {
        // Loading is set before launch, so observers see it even if the coroutine is cancelled by
        // clear() before it writes a result.
        uiState.value = NUINexonOpenApiUiState.Loading
        // With Main.immediate, the block starts at once when called on the main thread and returns
        // control at its first suspension.
        scope.launch {
            useCase.checkEnableState(context)
                .let { result -> save(result) }
                .let { result -> toInitialUiState(result) }
                .let { uiState -> this@NUINexonOpenApiPolicyViewModel.uiState.value = uiState }
        }
    }

    // PUBLIC: 정책을 활성화하고 결과를 UI State에 반영합니다.
    fun enablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        // Same order as initPolicyState: Loading first, then the result replaces it.
        uiState.value = NUINexonOpenApiUiState.Loading
        scope.launch {
            useCase.enablePolicy(activity, manager)
                .let { result -> save(result) }
                .let { result -> toUpdateOrErrorUiState(result, activity) }
                .let { uiState -> this@NUINexonOpenApiPolicyViewModel.uiState.value = uiState }
        }
    }

    // PUBLIC: 정책을 비활성화하고 결과를 UI State에 반영합니다.
    fun disablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        uiState.value = NUINexonOpenApiUiState.Loading
        scope.launch {
            useCase.disablePolicy(activity, manager)
                .let { result -> save(result) }
                .let { result -> toUpdateOrErrorUiState(result, activity) }
                .let { uiState -> this@NUINexonOpenApiPolicyViewModel.uiState.value = uiState }
        }
    }

    // PUBLIC: 사용 중인 CoroutineScope의 하위 작업을 취소합니다.
    fun clear() {
        // Only the children are cancelled, not the scope, so later calls can still launch.
        // Cancelled work never writes uiState, which may remain Loading.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * PRIVATE: 체결의 정책 정보를 저장합니다.
     *  - Ok: 결과 값을 저장합니다.
     *  - Err: 기존 값을 유지합니다.
     **/
    private fun save(result: Result<NUINexonOpenApiEnable>): Result<NUINexonOpenApiEnable> {
        // agreement changes only on success, so after an error it still holds the last confirmed
        // value, or false if nothing has succeeded yet.
        result.onSuccess { success -> this@NUINexonOpenApiPolicyViewModel.agreement = success }
        return result
    }

    /**
     * PRIVATE: 체결 여부 확인 결과를 UI State로 매핑합니다.
     *  - Ok: 유저의 정책 체결 여부에 따라 토글을 활성화합니다.
     *  - Err: 체결을 비활성화 해줍니다.
     **/
    private fun toInitialUiState(result: Result<NUINexonOpenApiEnable>): NUINexonOpenApiUiState {
        // On failure the initial toggle shows false, not the cached agreement.
        return when (result.exceptionOrNull()) {
            // OK: 유저의 정책 체결 여부에 따라 토글을 활성화합니다.
            null -> NUINexonOpenApiUiState.Initial(result.getOrThrow())
            // ERROR: 체결을 비활성화 해줍니다.
            else -> NUINexonOpenApiUiState.Initial(NUINexonOpenApiEnable(false))
        }
    }

    /**
     * PRIVATE: 정책 활성화/비활성화 결과를 UI State로 매핑합니다.
     *  - Ok: 유저의 정책 수정 결과에 따라 토글을 업데이트 해줍니다.
     *  - Err: 예외 타입에 따라 Toast 또는 Dialog 에러 State를 구성합니다.
     **/
    private fun toUpdateOrErrorUiState(result: Result<NUINexonOpenApiEnable>, context: Context): NUINexonOpenApiUiState {
        // Every error state carries agreement as origin, so the toggle can return to the last
        // confirmed value instead of the value the user tried to set.
        return when (val exception: Throwable? = result.exceptionOrNull()) {
            // OK: 유저의 정책 수정 결과에 따라 토글을 업데이트 해줍니다.
            null -> NUINexonOpenApiUiState.Update(result.getOrThrow())

            // ERROR: 서비스 기능 적용 불가 시
            is NUIError -> {
                // Only the not-eligible code becomes a toast. Every other NUIError code is shown
                // as a dialog.
                when (exception.code) {
                    // 기능 적용 대상 아님..
                    NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code -> NUINexonOpenApiUiState.ToastError(agreement, exception.message)
                    // 지원하지 않는 에러..
                    else -> {
                        // The localized string is used only when the exception has no message.
                        NUINexonOpenApiUiState.AlertDialogError(
                            origin = agreement,
                            message = exception.message ?: NUILocaleManager.localizedContext(context)
                                .getString(R.string.npres_policy_terms_not_using_msg)
                        )
                    }
                }
            }
            // ERROR: 지원하지 않는 에러..
            else -> {
                // Non-NUIError failures get the same dialog and fallback message as unknown
                // NUIError codes.
                NUINexonOpenApiUiState.AlertDialogError(
                    origin = agreement,
                    message = exception.message ?: NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_policy_terms_not_using_msg)
                )
            }
        }
    }
}
