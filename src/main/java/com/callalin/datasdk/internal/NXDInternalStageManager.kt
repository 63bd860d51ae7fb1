/*
 * Records internal stage logs for SDK milestones, but only while isInternalStageOn is set.
 * enqueueInternalStage builds an NXPInternalStageLog under a lock from a stage code, its fixed
 * comment and an optional info map. Until NPALogInfo reports the game screen entered, these logs
 * wait in internalLogQueue. After that, a coroutine on Dispatchers.IO drains the queue first and
 * then handles the new log, passing each through createLog and enqueueCoreLog, which counts it,
 * stores summary info and the log in NPALogRepositoryImpl, and wakes the log sender on a
 * successful insert.
 */
package com.callalin.datasdk.internal

import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogManager
import com.callalin.datasdk.exception.NXDExceptionManager
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.log.NXPInternalStageLog
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.storage.NPALogRepositoryImpl
import com.callalin.datasdk.util.NXDLogger
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NXDInternalStageManager {
    const val META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn"

    /**
     * Defaults to false, so every enqueue call is dropped with an error log until something sets
     * it to true.
     */
    var isInternalStageOn = false

    /**
     * Each stage code pairs with one comment constant below through getPredefinedComment; any
     * other code gets an empty comment.
     */
    internal const val INTERNAL_STAGE_CODE_INITIALIZE = 1000
    internal const val INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO = 1001
    internal const val INTERNAL_STAGE_CODE_OPEN_DATABASE = 1002
    internal const val INTERNAL_STAGE_CODE_UPGRADE_DATABASE = 1003
    internal const val INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG = 1004

    internal const val INTERNAL_STAGE_CODE_TIME_SYNC = 2000
    internal const val INTERNAL_STAGE_CODE_GEOIP_SYNC = 2001
    internal const val INTERNAL_STAGE_CODE_SEND_FIRST_LOG = 2002
    internal const val INTERNAL_STAGE_CODE_GMS_ADID = 2003
    internal const val INTERNAL_STAGE_CODE_GMS_APP_SET_ID = 2004

    internal const val INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN = 3000
    internal const val INTERNAL_STAGE_CODE_LOGIN_FIRST = 3001

    internal const val INTERNAL_STAGE_COMMENT_INITIALIZE = "Initialization has been started."
    internal const val INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO = "System information has been initialized."
    internal const val INTERNAL_STAGE_COMMENT_OPEN_DATABASE = "Database has been opened."
    internal const val INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE = "Database has been upgraded."
    internal const val INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG = "NXLog enqueued for the first time."

    internal const val INTERNAL_STAGE_COMMENT_TIME_SYNC = "Time sync has been completed."
    internal const val INTERNAL_STAGE_COMMENT_GEOIP_SYNC = "Geoip sync has been completed."
    internal const val INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG = "NXLog sent for the first time."
    internal const val INTERNAL_STAGE_COMMENT_GMS_ADID = "GMS Adid retrieval has been completed."
    internal const val INTERNAL_STAGE_COMMENT_GMS_APP_SET_ID = "GMS Appsetid retrieval has been completed."

    internal const val INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN = "It has been entered for the first time."
    internal const val INTERNAL_STAGE_COMMENT_LOGIN_FIRST = "It has been logged in for the first time."

    /**
     * Holds logs made before the game screen is entered; ConcurrentLinkedQueue lets callers add
     * while an IO coroutine polls, with no extra locking.
     */
    internal val internalLogQueue: Queue<NXPLog> = ConcurrentLinkedQueue()

    /**
     * Guards only log construction, so no two threads build a stage log at once; queueing and
     * storing run outside it.
     */
    private val prevStageLock = Any()

    fun enqueueInternalStage(stageCode: Int, info: Map<String, Any?>? = null) {
        if (!isInternalStageOn) {
            NXDLogger.e("Internal Stage Log OFF.")
            return
        }

        val comment = getPredefinedComment(stageCode)
        val internalLog : NXPInternalStageLog
        synchronized(prevStageLock) {
            internalLog = createLogBody(stageCode, comment, info)
        }
        // Before the game screen is entered the log is only queued: createLog is deferred until a
        // later call drains the queue, and no coroutine starts.
        if (!NPALogInfo.getInstance().isEnterGameScreen) {
            internalLogQueue.add(internalLog)
            NXDLogger.d("Queueing Internal Stability Log. Stage Code : $stageCode, Comment : $comment")
            return
        }

        // Each call after entry launches its own coroutine in a fresh scope. Queued logs go out in
        // FIFO order before the current one: with 1000 and 1002 queued, a call for 3000 stores
        // 1000, 1002, then 3000.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                while (!internalLogQueue.isEmpty()) {
                    // poll can return null if another coroutine took the last item between isEmpty
                    // and poll; continue then rechecks isEmpty and the loop ends.
                    val queueItem = internalLogQueue.poll() ?: continue
                    queueItem.createLog()
                    enqueueCoreLog(queueItem)
                }
                internalLog.createLog()
                enqueueCoreLog(internalLog)
            } catch (e: Exception) {
                NXDLogger.e("Failed to Enqueue Internal Stage Log. Exception : ${e.message}")
                NXDExceptionManager.writeUncaughtException(e)
            }
        }
    }

    /**
     * Counts every log given as input even if the insert fails; the sender is notified only when
     * insertLog returns true.
     */
    internal fun enqueueCoreLog(log: NXPLog) {
        NPALogProcessingResult.getInstance().addTotalInputLogCount()
        val logRepository = NPALogRepositoryImpl.getInstance()
        logRepository.insertSummaryInfo(log.logType, log.summaryType)
        val enqueueResult = logRepository.insertLog(NPALogInfo.getInstance().currentLogKey, log)
        if(enqueueResult) {
            NPALogManager.getInstance().notifyLogSender()
        }
        NXDLogger.d("Enqueue Internal Stability Log. Success : $enqueueResult, Comment : ${log.logBody["datasdk_comment"]}")
    }

    /**
     * Keys that are absent or map to null leave the log's defaults. requestCount, requestTime and
     * elapsedTime use hard casts, so another type throws ClassCastException to the caller.
     * errorCode accepts any Number (404L becomes 404) and otherwise falls back to 0, and a
     * non-String error falls back to an empty string.
     */
    private fun createLogBody(stageCode: Int, comment: String, info: Map<String, Any?>? = null): NXPInternalStageLog {
        val log = NXPInternalStageLog();
        log.stageCode = stageCode
        log.comment = comment
        info?.run {
            val infoRequestCount = info["requestCount"]
            infoRequestCount?.run{ log.requestCount = infoRequestCount as Int }

            val infoRequestTime = info["requestTime"]
            infoRequestTime?.run{ log.requestTime = infoRequestTime as String }

            val infoElapsedTime = info["elapsedTime"]
            infoElapsedTime?.run{ log.elapsedTime = infoElapsedTime as String }

            val infoErrorCode = info["errorCode"]
            infoErrorCode?.run{
                log.errorCode = (infoErrorCode as? Number)?.toInt() ?: 0
            }

            val infoError = info["error"]
            infoError?.run{ log.error = infoError as? String ?: "" }
        }

        // Runs after all fields are set so the body is built from them; createLog runs later, when
        // the log is stored.
        log.createLogBody()
        return log
    }

    /**
     * Maps stage codes to their fixed comments; an unknown code yields an empty string rather than
     * an error.
     */
    private fun getPredefinedComment(stageCode: Int): String {
        return when (stageCode) {
            INTERNAL_STAGE_CODE_INITIALIZE -> INTERNAL_STAGE_COMMENT_INITIALIZE
            INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO -> INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO
            INTERNAL_STAGE_CODE_OPEN_DATABASE -> INTERNAL_STAGE_COMMENT_OPEN_DATABASE
            INTERNAL_STAGE_CODE_UPGRADE_DATABASE -> INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE
            INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG -> INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG

            INTERNAL_STAGE_CODE_TIME_SYNC -> INTERNAL_STAGE_COMMENT_TIME_SYNC
            INTERNAL_STAGE_CODE_GEOIP_SYNC -> INTERNAL_STAGE_COMMENT_GEOIP_SYNC
            INTERNAL_STAGE_CODE_SEND_FIRST_LOG -> INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG
            INTERNAL_STAGE_CODE_GMS_ADID -> INTERNAL_STAGE_COMMENT_GMS_ADID
            INTERNAL_STAGE_CODE_GMS_APP_SET_ID -> INTERNAL_STAGE_COMMENT_GMS_APP_SET_ID

            INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN -> INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN
            INTERNAL_STAGE_CODE_LOGIN_FIRST -> INTERNAL_STAGE_COMMENT_LOGIN_FIRST
            else -> ""
        }
    }
    
    /**
     * Explicit one-argument overload with the same behaviour as passing null info.
     */
    fun enqueueInternalStage(stageCode: Int) {
        enqueueInternalStage(stageCode, null)
    }

    /**
     * requestCount defaults to 1 and is always put in the map; error is added only when non-null.
     * Example: enqueueGmsInternalLog(2003, 3) passes info {requestCount=3}, leaving the log's
     * error unset.
     */
    fun enqueueGmsInternalLog(stageCode: Int, requestCount: Int = 1, errorMessage: String? = null) {
        NXDLogger.d("enqueueGmsInternalLog(), stageCode=$stageCode, requestCount=$requestCount, errorMessage=$errorMessage")
        val info = mutableMapOf<String, Any?>()
        info["requestCount"] = requestCount
        if (errorMessage != null) {
            info["error"] = errorMessage
        }
        enqueueInternalStage(stageCode, info)
    }

}
