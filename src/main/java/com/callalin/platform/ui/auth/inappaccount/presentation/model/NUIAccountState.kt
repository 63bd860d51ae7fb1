package com.callalin.platform.ui.auth.inappaccount.presentation.model

import com.callalin.platform.ui.model.NUIError

/**
 * 인앱 계정 UI 상태
 *
 * InAppAccount UI 컴포넌트의 생명주기 전반에 걸친 상태를 관리.
 * 계정 목록 로딩, 계정 전환 작업마다 이 상태 변형을 노출한다.
 *
 * - [Idle]: 대기 상태
 * - [Loading]: 작업 진행 중
 * - [Success]: 작업 성공, 결과 데이터 포함
 * - [Error]: 작업 실패, 상세 에러 정보 포함
 */
sealed class NUIAccountState<out T> {

    /**
     * 대기 상태
     */
    data object Idle : NUIAccountState<Nothing>()

    /**
     * 작업 진행 중 상태
     */
    data object Loading : NUIAccountState<Nothing>()

    /**
     * 작업 성공
     *
     * @param data 작업 결과 데이터
     */
    data class Success<T>(val data: T) : NUIAccountState<T>()

    /**
     * 작업 실패
     *
     * @param error 에러 정보 ([NUIError] 타입)
     */
    data class Error(
        val error: NUIError,
    ) : NUIAccountState<Nothing>()

}
