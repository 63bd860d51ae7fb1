package com.callalin.datasdk

import android.app.Application
import com.callalin.datasdk.core.NPAContextManager
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogManager
import com.callalin.datasdk.core.NPAMsgHandlerThread
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.core.NXDCallbackManager.Callback
import com.callalin.datasdk.exception.NXDExceptionManager
import com.callalin.datasdk.feature.logfilter.NPALogFilterManager
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.storage.NPADatabase
import com.callalin.datasdk.util.NPAEmptyUtil
import com.callalin.datasdk.util.NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE
import com.callalin.datasdk.util.NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO
import com.callalin.datasdk.util.NXDErrorUtil.NXLOG_META_OFF_SEND_LOG
import com.callalin.datasdk.util.NXDErrorUtil.NXLOG_NOT_INITIALIZE
import com.callalin.datasdk.util.NXDErrorUtil.SUCCESS
import com.callalin.datasdk.util.NXDLogger
import java.util.concurrent.TimeUnit

object NXDAnalytics {
    private val stateManager: NPAStateManager by lazy { NPAStateManager.getInstance() }
    val msgHandlerThread: NPAMsgHandlerThread by lazy {
        NPAMsgHandlerThread.getInstance().apply {
            NXDLogger.d("initialized NPAMsgHandlerThread")
            startAndWait()
        }
    }

    /**
     * [initialize] SDK 초기화
     * @param app SDK 사용 Application
     * @param gameClientInfo 게임 클라이언트 정보
     * **/
    fun initialize(app: Application, gameClientInfo: NXDGameClientInfo) {
        // This runs before the state check, so even a rejected duplicate call applies the logcat
        // level from this context.
        NXDLogger.initLogcatLevel(app.applicationContext)
        
        // 중복 호출 방어: 이미 READY 상태면 재초기화 방지
        if (stateManager.isReadyState) {
            NXDLogger.e("DataSDK is already initializing!")
            return
        }
        // State 1 is set before the manager initializes; a failed initialization moves it to -1
        // instead of leaving it at 1.
        stateManager.setCurrentState(1)
        NXDLogger.i("Initialize() called by DataSDK")
        if (NXDAnalyticsManager.getInstance().initialize(app, gameClientInfo)) {
            val logObject = NXDAnalyticsManager.getInstance().initializeLog
            // customConfig 유무에 따라 처리 타입이 1 또는 0
            val actionType = gameClientInfo.customConfig?.let {
                logObject.customConfig = it
                1
            } ?: 0
            // The handler thread is started lazily on its first use, so this first log is what
            // starts it; startAndWait returns only after the thread is running, so the message
            // cannot be posted to a handler that does not exist yet.
            msgHandlerThread.onHandledLog(actionType, logObject)
            // The state becomes 2 only after the initialize log has been queued, so any call that
            // checks isReadyState is queued behind initialization on the same thread.
            stateManager.setCurrentState(2)
        } else {
            stateManager.setCurrentState(-1)
        }
    }

    /**
     * [enqueueStageLog] 스테이지 로그 전송
     * @param stageCode 스테이지 코드
     * @param comment 추가 메세지
     * @param callback 콜백리스너
     */
    fun enqueueStageLog(stageCode: Int, comment: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueStageLog() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getStageLog(stageCode, comment).apply {
            this.callback = callback
        }

        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * [enqueueErrorLog] 에러로그 전송
     * @param errorCode 에러 코드
     * @param comment 추가 메세지
     * @param callback 콜백리스너
     */
    fun enqueueErrorLog(errorCode: Int, comment: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueErrorLog() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getErrorLog(errorCode, comment).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * [enqueueLog] 커스텀 로그 전송
     * @param type 사용자 정의 타입
     * @param body 사용자 정의 바디
     * @param callback 콜백리스너
     */
    fun enqueueLog(type: String?, body: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueLog() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getCustomLog(type, body).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * [enqueueLogOnlyOnce] 커스텀 로그 (중복 불가) 전송
     * @param type 사용자 정의 타입
     * @param body 사용자 정의 바디
     * @param callback 콜백리스너
     */
    fun enqueueLogOnlyOnce(type: String?, body: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueLogOnlyOnce() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getOnlyOnceLog(type, body)

        // The duplicate check applies only when the log's summaryType is 2.
        // checkAndSetOnlyOnceType records the type as it checks, so the first call for a type
        // passes and later ones stop here.
        if (log.summaryType == 2 && !log.checkAndSetOnlyOnceType(type)) {
            NXDLogger.w("Containers already have that type! Type : $type")
            // A suppressed duplicate still reports SUCCESS to the caller, so callers cannot tell
            // it apart from a send.
            NXDCallbackManager.callbackHandler(callback, SUCCESS)
            return
        }

        log.callback = callback
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * [enqueueFunnelLog] 퍼널로그 전송
     * @param funnelName 퍼널 명
     * @param funnelInfo 퍼널 내용
     * @param callback 콜백리스너
     */
    fun enqueueFunnelLog(funnelName: String?, funnelInfo: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueFunnelLog() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        NXDAnalyticsManager.getInstance().getFunnelLog(funnelName, funnelInfo).apply {
            this.callback = callback
            msgHandlerThread.onHandledLog(7, this)
        }
    }

    /**
     * [enqueueSystemInfoLog] 시스템 로그 전송
     * @param extras 이벤트 정보
     * @param callback 콜백리스너
     */
    fun enqueueSystemInfoLog(extras: Any?, callback: Callback? = null) {
        NXDLogger.i("EnqueueSystemInfoLog() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        // The snapshot log is built only when the system snapshot switch is on; otherwise the
        // callback gets NXLOG_META_OFF_SEND_LOG and nothing is queued.
        if (!NPASystemInfo.getInstance().isSystemSnapshotOn) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_META_OFF_SEND_LOG)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getSystemSnapshotLog(extras).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * [setDevLogLevel] Dev 로그 로컬 전송을 위한 레벨 설정
     * @param level 적용할 dev 로그 레벨
     * @param callback 콜백리스너
     */
    fun setDevLogLevel(level: Int, callback: Callback? = null) {
        NXDLogger.i("setDevLogLevel() called by DataSDK, Set Level : $level")
        // Unlike the enqueue calls, this does not check isReadyState, so the level can be set
        // before initialize.
        NPALogInfo.getInstance().setDevLogLevel(level)
        NXDCallbackManager.callbackHandler(callback, SUCCESS)
    }

    /**
     * [enqueueDevLog] 개발 로그 전송
     * @param level 개발 로그 레벨
     * @param message 로그 메세지
     * @param callback 콜백리스너
     */
    fun enqueueDevLog(level: Int, message: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueDevLog() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getDevLog(level, message).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    /**
     * [assignInfoUser] 초기 계정정보 등록
     * @param key 계정정보 Key
     * @param value 계정정보 Value
     * @param callback 콜백리스너
     */
    fun assignInfoUser(key: String?, value: Any?, callback: Callback? = null) {
        NXDLogger.i("AssignInfoUser() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }
        if (NPAEmptyUtil.isNull(value)) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }
        val log = NXDAnalyticsManager.getInstance().getInfoUserLog(key, value).apply {
            this.callback = callback
        }
        // Account info goes through action 10 rather than 7; an empty key or a null value is
        // rejected with its own error code before any log is built.
        msgHandlerThread.onHandledLog(10, log)
    }

    /**
     * [removeInfoUserLogBody] 초기 계정정보 삭제
     * @param callback 콜백리스너
     */
    fun removeInfoUserLogBody(callback: Callback? = null) {
        NXDLogger.i("RemoveInfoUserLogBody() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        // An empty NXPLog carries only the callback; action 11 alone selects the removal.
        NXPLog().apply {
            this.callback = callback
            msgHandlerThread.onHandledLog(11, this)
        }
    }

    /**
     * [setUserInfo] 유저 정보 설정
     * @param userInfo 유저정보 구조체
     */
    fun setUserInfo(userInfo: NXDUserInfo?) {
        NXDLogger.i("SetUserInfo() called by DataSDK")
        // Before initialization this returns silently, with no callback and no error. A null
        // userInfo clears the stored user info instead of being rejected.
        if (!stateManager.isReadyState) {
            return
        }
        if (userInfo == null) {
            NPAUserManager.clearUserInfo()
        } else {
            NPAUserManager.setUserInfo(userInfo)
        }
    }

    /**
     * [setUserExtraInfo] 유저 추가 정보 설정
     * @param key 추가 정보 Key값
     * @param value 추가 정보 Value값
     * @param callback 콜백리스너
     */
    fun setUserExtraInfo(key: String?, value: String?, callback: Callback? = null) {
        NXDLogger.i("SetUserExtraInfo() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }
        if (NPAEmptyUtil.isNull(value)) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }
        // This is handed to NPAUserManager directly with the callback, not queued on the handler
        // thread like the other setters.
        NPAUserManager.setUserExtraInfo(key, value, callback)
    }

    /**
     * [setCurrGameState] 현재 게임 상태 지정
     * @param stateMsg 게임상태 정보
     * @param callback 콜백리스너
     */
    fun setCurrGameState(stateMsg: String?, callback: Callback? = null) {
        NXDLogger.i("SetCurrGameState() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        // The game state is stored as the extra body field "nasdk_gamestate" using action 6; a
        // null stateMsg is not rejected here.
        val log = NXDAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", stateMsg).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(6, log)
    }

    /**
     * [setExtraCommonField] 공통 필드 지정
     * @param key Key값
     * @param value Value값
     * @param callback 콜백리스너
     */
    fun setExtraCommonField(key: String?, value: String?, callback: Callback? = null) {
        NXDLogger.i("SetExtraCommonField() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }
        // Unlike setUserExtraInfo, which rejects only null, an empty value is rejected here too.
        if (value.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }
        NXDAnalyticsManager.getInstance().getExtraCommonInfo(key, value).apply {
            this.callback = callback
            msgHandlerThread.onHandledLog(13, this)
        }
    }

    /**
     * [removeExtraCommonField] 공통 필드 삭제
     * @param key Key값
     * @param callback 콜백리스너
     */
    fun removeExtraCommonField(key: String?, callback: Callback? = null) {
        NXDLogger.i("RemoveExtraCommonField() called by DataSDK")
        if (!stateManager.isReadyState) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_NOT_INITIALIZE)
            return
        }
        if (key.isNullOrEmpty()) {
            NXDCallbackManager.callbackHandler(callback, NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }
        // The same getExtraCommonInfo builder is used with only the key; action 14 makes it a
        // removal, while action 13 above sets the value.
        NXDAnalyticsManager.getInstance().getExtraCommonInfo(key).apply {
            this.callback = callback
            msgHandlerThread.onHandledLog(14, this)
        }
    }

    /**
     * [restartLogSender] 로그 전송 주기 설정
     * @param period 전송주기, long 타입의 값
     * @param timeUnit 시간단위
     * @return 설정적용 성공 여부
     */
    fun restartLogSender(period: Long, timeUnit: TimeUnit?): Boolean {
        // Returns false before initialization instead of reporting through a callback.
        if (!stateManager.isReadyState) {
            return false
        }
        val log = NXDAnalyticsManager.getInstance().getLogSendInfo(period, timeUnit)
        // getLogSendInfo can yield null, for example for a timeUnit it cannot use, and then
        // nothing is queued and false is returned.
        if (NPAEmptyUtil.isNull(log)) {
            return false
        }
        msgHandlerThread.onHandledLog(12, log)
        NXDLogger.i("DataSDK call to restart LogSender period!")
        return true
    }

    /**
     * [getCommonField] Common field value 가져오기
     * @param key field key 값
     * @return Value 결과값
     */
    fun getCommonField(key: String?): String? {
        if (!stateManager.isReadyState) {
            return null
        }
        // Before initialization this returns null, the same result a missing key would give.
        return NXDAnalyticsManager.getInstance().getFieldValue(key)
    }

    /**
     * [setAppLocale] 언어 설정값 고정
     * @param appLocale 언어 설정값
     */
    fun setAppLocale(appLocale: String) {
        NXDLogger.i("setAppLocale() called by DataSDK, AppLocale = $appLocale")
        if (!stateManager.isReadyState) {
            return
        }
        // The locale is written both to the client info field "applocale" and to the system info,
        // so both agree.
        NPALogInfo.getInstance().putGameClientInfo("applocale", appLocale)
        NPASystemInfo.getInstance().setAppLocale(appLocale)
    }

    /**
     * [presetCommonFieldFilter] 로그 필드에 대한 필터링 키를 설정
     *
     * @param key 필터링 할 키 입니다.
     * @param filterType 필터 타입
     * @return 추가 성공여부
     */
    fun presetCommonFieldFilter(key: String?, filterType: NXDFieldFilterType?): Boolean {
        // This does not check the state, so filters can be preset before initialize.
        return NPALogFilterManager.INSTANCE.addFilterKey(key, filterType)
    }

    /**
     * getProcessingResult
     *
     * @return 로그 처리 결과
     */
    fun getProcessingResult(): Map<String, Any> {
        NXDLogger.i("ProcessingResult() called by DataSDK")
        return NPALogProcessingResult.getInstance().processingResult
    }

    /**
     * dev 로그 레벨
     */
    enum class DevLogLevel(val value: Int) {
        TRACE(1), DEBUG(2), INFO(3),
        WARN(4), ERROR(5), FATAL(6),
        /**
         * OFF uses 99999 so it sits above every real level, assuming a message is kept only when
         * its level is at least the set level.
         */
        OFF(99999);
    }

    /**
     * [triggerTestException_ForDebug] Triggers a test exception for debugging crash handler
     */
    fun triggerTestException_ForDebug() {
        NXDLogger.w("[TEST] ========================================")
        NXDLogger.w("[TEST] Triggering test exception...")

        // msgHandler can be null while the thread is not set up; then nothing is posted and only
        // an error is logged.
        msgHandlerThread.msgHandler?.post {
            NXDLogger.i("[TEST] Running on handler thread: ${Thread.currentThread().name}")
            NXDLogger.i("[TEST] Exception handler ON: ${NXDExceptionManager.isUncaughtExceptionOn}")
            
            // Create test exception
            val testException = RuntimeException("This is a test exception triggered by triggerTestException_ForDebug API")
            
            // Write the exception immediately before crashing
            NXDExceptionManager.writeUncaughtException(testException)
            NXDLogger.i("[TEST] Exception written to file successfully!")
            NXDLogger.i("[TEST] App will crash now. On next launch, exception log will be sent to network.")
            NXDLogger.w("[TEST] ========================================")
            
            // Now throw to crash the app
            throw testException
        } ?: run {
            NXDLogger.e("[TEST] Handler is null - SDK may not be initialized")
        }
    }

    fun triggerSdkShutdown_ForDebug() {
        NXDLogger.w("[TEST] ========================================")
        NXDLogger.w("[TEST] Triggering DB failure shutdown test...")
        NXDLogger.i("[TEST] Current state: ${stateManager.currentStateToString}")
        
        try {
            NXDLogger.i("[TEST] Attempting DB select with invalid parameters...")
            
            // Force an exception
            NPADatabase.getInstance(NPAContextManager.getInstance().context)
                .executeSqlQuery("INSERT INTO invalid_table_name VALUES (NULL)")

        } catch (e: Exception) {
            // stopScheduler(-1) runs before the exception is written, so the sender is stopped
            // even if writing fails.
            NPALogManager.getInstance().stopScheduler(-1)
            // Explicitly write the exception so it can be retrieved later
            NXDExceptionManager.writeUncaughtException(e)
            NXDLogger.i("[TEST] Exception written to file successfully!")
        }
        
        NXDLogger.i("[TEST] Final state: ${stateManager.currentStateToString}")
        NXDLogger.i("[TEST] App will NOT crash - exception is handled")
        NXDLogger.w("[TEST] ========================================")
    }
}
