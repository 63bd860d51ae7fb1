package com.callalin.platform.ui.auth.inappaccount.presentation.viewmodel

import android.app.Activity

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.CachedAccountsResult
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountFlowUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCachedAccountsUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCurrentSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetMaxCacheableCountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.RemoveCachedAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.SaveValidSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.presentation.model.NUIAccountState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 인앱 계정 목록 조회 및 계정 전환을 담당하는 ViewModel.
 *
 * ChangeAccountFlowUseCase는 (NUILoginViewDelegate, Activity)를 받는
 * 팩토리를 통해 ViewModel에서 생성한다.
 *
 * @param getCachedAccountsUseCase 캐시된 계정 목록 조회 UseCase
 * @param changeAccountFlowUseCaseFactory ChangeAccountFlowUseCase 생성 팩토리 람다 (delegate, activity) -> UseCase
 * @param removeCachedAccountUseCase 캐시된 계정 제거 UseCase
 */
internal class NUIInAppAccountViewModel(
    private val getCachedAccountsUseCase: GetCachedAccountsUseCase,
    private val changeAccountFlowUseCaseFactory: (NUILoginViewDelegate, Activity) -> ChangeAccountFlowUseCase,
    private val removeCachedAccountUseCase: RemoveCachedAccountUseCase,
    private val getMaxCacheableCountUseCase: GetMaxCacheableCountUseCase,
    private val saveValidSessionUseCase: SaveValidSessionUseCase,
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase,
) {
    
    /**
     * ViewModel 생명주기 스코프
     *
     * [clear] 메서드 호출 시 자동으로 취소되며 진행 중인 coroutine을 정리한다.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    
    // region - 계정 목록 상태
    
    /**
     * 캐시된 계정 목록 상태
     *
     * loadAccounts 작업의 가시성 및 결과를 제공한다.
     */
    private val _accountListState = MutableStateFlow<NUIAccountState<CachedAccountsResult>>(
        value = NUIAccountState.Idle
    )
    /**
     * A read-only view, so only this class moves the list between Idle, Loading, Success and
     * Error.
     */
    val accountListState: StateFlow<NUIAccountState<CachedAccountsResult>> =
        _accountListState.asStateFlow()
    
    // endregion
    
    // region - 계정 전환 상태 (원자성 관리)
    
    /**
     * 계정 전환 상태
     *
     * 중복 클릭을 방지하기 위한 원자성 관리.
     * 동시성 제어를 위해 작업이 Loading 상태일 경우 차단.
     *
     * @see changeAccount 계정 전환 시작 시 Loading 상태로 전환
     * @see resetChangeState 전환 완료(Success/Error) 후 Idle로 복귀
     */
    private val _changeState = MutableStateFlow<NUIAccountState<NXToySession>>(
        value = NUIAccountState.Idle
    )
    /**
     * A read-only view of the change state. The UI observes it and must call resetChangeState
     * after handling Success or Error.
     */
    val changeState: StateFlow<NUIAccountState<NXToySession>> =
        _changeState.asStateFlow()
    
    // endregion
    
    /**
     * 캐시된 계정 목록을 동기적으로 조회하여 [accountListState]에 반영한다.
     */
    fun loadAccounts() {
        // 로딩 상태로 전환
        _accountListState.value = NUIAccountState.Loading
        
        // This runs synchronously, so observers of the StateFlow may see Loading replaced by the
        // result before they ever collect it, since StateFlow conflates values.
        getCachedAccountsUseCase.execute().fold(
            onSuccess = { result ->
                // 성공 상태로 전환
                _accountListState.value = NUIAccountState.Success(data = result)
            },
            onFailure = { exception ->
                // 에러 상태로 전환
                val error = InAppAccountError.fromThrowable(exception)
                ToyLog.dd(
                    message = "loadAccounts:failed | code=${error.code}, message=${error.message}"
                )
                _accountListState.value = NUIAccountState.Error(error = error)
            }
        )
    }
    
    /**
     * 계정 전환 시작 (진입점)
     *
     * UI에서 계정 버튼을 클릭했을 때 호출된다.
     * 중복 클릭을 차단하고, 이전 작업이 종료된 후에만 실행된다.
     *
     * 내부에서 UseCase를 생성하고 Coroutine을 실행한다.
     * 성공/실패와 관계없이 처리가 끝난 후 [resetChangeState]를 호출해야 한다.
     *
     * @param session 전환할 대상 세션
     * @param loginViewDelegate 로그인 UI 대리자
     */
    fun changeAccount(
        session: NXToySession,
        loginViewDelegate: NUILoginViewDelegate,
        activity: Activity,
    ) {
        val currentState = _changeState.value

        // Only Loading blocks a new request. Success and Error do not, so a new change may start
        // even if resetChangeState was never called after the last one.
        if (currentState is NUIAccountState.Loading) {
            ToyLog.dd(
                message = "changeAccount:ignored | reason=alreadyLoading"
            )
            return
        }

        // Loading is set before the use case is built and launched, so a second tap arriving
        // before the coroutine finishes sees Loading and returns early. The check and the set are
        // separate reads and writes, so this guard holds only while all calls come from one
        // thread.
        _changeState.value = NUIAccountState.Loading

        // ViewModel에서 UseCase 생성
        val changeAccountFlowUseCase = changeAccountFlowUseCaseFactory(
            loginViewDelegate,
            activity,
        )

        // Runs on Dispatchers.Main.immediate, so when changeAccount is called from the main thread
        // the coroutine starts at once, up to its first suspension. Because of SupervisorJob, a
        // failed launch does not cancel the scope or later launches.
        scope.launch {
            // Both outcomes replace Loading with a final state. If the scope is cancelled by clear
            // while this runs, neither branch may run and the state can stay Loading.
            changeAccountFlowUseCase.execute(session).fold(
                // 성공: 최종 결과 세션을 상태에 반영
                onSuccess = { result ->
                    _changeState.value = NUIAccountState.Success(data = result.finalSession)
                },
                // 실패: InAppAccountError로 변환 후 상태에 반영
                onFailure = { exception ->
                    val error = InAppAccountError.fromThrowable(exception)
                    ToyLog.dd(
                        message = "changeAccount:failed | code=${error.code}, message=${error.message}"
                    )
                    _changeState.value = NUIAccountState.Error(error = error)
                }
            )
        }
    }
    
    /**
     * 계정 전환 상태 초기화
     *
     * UI에서 전환 완료(성공/실패)를 처리한 후 호출하여
     * 다음 전환 요청을 받을 수 있도록 상태를 초기화한다.
     */
    fun resetChangeState() {
        // This is unconditional, so calling it while a change is in flight clears the Loading
        // guard and lets a second change start alongside the first.
        _changeState.value = NUIAccountState.Idle
    }
    
    /**
     * 캐시 가능한 최대 계정 개수를 반환한다.
     *
     * @return 최대 캐시 가능 계정 개수
     */
    fun getMaxCacheableCount(): Int {
        return getMaxCacheableCountUseCase.execute()
    }

    fun removeAccount(session: NXToySession, expireServerToken: Boolean = true) {
        // The list is reloaded right after removal so accountListState never keeps showing the
        // removed session. The server token is expired by default unless the caller passes false.
        removeCachedAccountUseCase.execute(session, expireServerToken = expireServerToken)
        loadAccounts()
    }

    fun getCurrentSession(): NXToySession? = getCurrentSessionUseCase.execute()
    
    fun saveValidSession() {
        saveValidSessionUseCase.execute()
    }
    
    /**
     * ViewModel 생명주기 종료 처리
     *
     * 모든 coroutine을 취소하며 리소스를 정리한다.
     */
    fun clear() {
        // After cancel the scope cannot launch again, so changeAccount calls made after clear set
        // Loading but never reach Success or Error.
        scope.cancel()
    }

}
