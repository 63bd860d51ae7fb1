package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager.Companion.localizedContext

@ExcludeFromDocs
object NUIObdStateMachine {
    /**
     * 애플리케이션 컨텍스트
     */
    private lateinit var applicationContext: Context

    /**
     * API 실행 단계
     *
     * @property index 실행 단계 순서
     */
    enum class Step(val index: Int) {
        /**
         * NEW is -1 so that it ranks below every required step, including INITIALIZE.
         */
        NEW(-1),
        INITIALIZE(0),
        CHECK_BUILD_VERSION(1),
        CHECK_RESOURCE_VERSION(2),
        CHECK_RESOURCE(3),
        DOWNLOAD_RESOURCE(4),
        VALIDATE_RESOURCE(5),
        GET_RESOURCE_PATH(6),
        WIFI_CONNECTED_NOTIFICATION(7),
        OPEN_STORE(8),
        REMOVE_ALL_RESOURCE(9),
        GET_EXECUTION_INFO(10);
    }

    /**
     * 상태 머신의 상태를 정의하는 sealed class
     */
    sealed class State {
        /**
         * Only InFlight chooses its step; the other states each fix one.
         */
        abstract val step: Step

        /**
         * 생성된 상태.
         */
        data object New : State() {
            override val step: Step = Step.NEW
        }

        /**
         * 초기화 상태
         */
        data object Initialize : State() {
            override val step: Step = Step.INITIALIZE
        }

        /**
         * 빌드 버전 확인 완료 상태
         */
        data object CheckBuildVersion : State() {
            override val step: Step = Step.CHECK_BUILD_VERSION
        }

        /**
         * 리소스 확인 완료 상태
         */
        data object CheckResource : State() {
            override val step: Step = Step.CHECK_RESOURCE
        }

        /**
         * API 실행 중 상태.
         *
         * @property prev 직전 상태. 오류 발생시 이 상태에서 일관성 보정
         */
        data class InFlight(override val step: Step, val prev: State) : State()
    }

    /**
     * 애플리케이션 컨텍스트 설정
     *
     * @param context 애플리케이션 컨텍스트
     */
    fun setApplicationContext(context: Context) {
        // This must be called before begin hits an error path, since reading the lateinit property
        // unset throws.
        applicationContext = context
    }

    /**
     * 현재 상태
     */
    @Volatile
    private var state: State = State.New

    /**
     * API 실행 시작
     *
     * @param step API 실행 단계
     * @param required 선행 필요 상태
     * @return 상태 머신 오류. API 실행 가능한 경우 성공
     */
    fun begin(step: Step, required: State? = null): NUIError {
        // The volatile state is read once, so both checks and the InFlight wrap use the same
        // snapshot.
        state.let {
            if (it is State.InFlight) {
                return NUIError(
                    NUIObdErrorCode.ApiAlreadyRunning.code,
                    localizedContext(applicationContext).getString(
                        R.string.npres_common_api_integration_error
                    ),
                    "Now running ${it.step}. Can't start $step. current=$it"
                )
            }
            // Ordering uses Step.index, not the state type. For example, required CheckResource
            // (3) with current Initialize (0) fails with CheckBuildVersionNotCalled and resets to
            // New.
            if (required != null && it.step.index < required.step.index) {
                val errorCode = when (it) {
                    is State.New -> NUIObdErrorCode.Uninitialized.code
                    is State.Initialize -> NUIObdErrorCode.CheckBuildVersionNotCalled.code
                    is State.CheckBuildVersion -> NUIObdErrorCode.CheckResourceNotCalled.code
                    else -> NUIObdErrorCode.DownloadManifestFailed.code
                }
                reset() // 안전을 위해 상태 초기화
                return NUIError(
                    errorCode,
                    localizedContext(applicationContext).getString(
                        R.string.npres_common_api_integration_error
                    ),
                    "Step $step requires $required but current=$it"
                )
            }
            // The previous state is kept so that rollback or a backward success can restore it.
            state = State.InFlight(step, it)
        }
        // Success carries an empty message.
        return NUIError(NUIObdErrorCode.Success.code, "")
    }

    /**
     * 성공적으로 API 실행 종료
     *
     * @param step 실행한 API 단계
     * @param next 실행 성공시 상태
     */
    fun success(step: Step, next: State) {
        val current = state
        if (current is State.InFlight && current.step == step) {
            // 뒷 단계로 성공 종료됐을 때 next 가 예전 상태이면 롤백
            if (current.prev.step.index > next.step.index) {
                rollback()
                return
            }
            ToyLog.dd("Next state : $next")
            state = next
            return
        }
        ToyLog.e(
            OBD.OBD,
            "State mismatch: Expected to be in flight for '$step', but was in state '$current'."
        )
        // After a mismatch the state returns to New, so any later begin with a requirement reports
        // Uninitialized.
        reset() // 안전을 위해 상태 초기화
    }

    /**
     * API 실행 실패시 상태 롤백
     */
    fun rollback(): Boolean {
        state.let {
            // Outside InFlight nothing changes and false is returned.
            if (it is State.InFlight) {
                ToyLog.dd("Rollback state : ${it.prev}")
                state = it.prev
                return true
            }
            ToyLog.e(OBD.OBD, "Not in InFlight state. Current status is $it.")
        }
        return false
    }

    /**
     * 상태 강제 초기화
     *
     * @param to 초기화할 상태
     */
    fun reset(to: State = State.New) {
        ToyLog.dd("Reset state : $to")
        state = to
    }
}
