/*
 * Stores crash records and failed-request records as appended entries in a file, one serialized
 * map per entry. LOCK guards every file access and the request-failure counter. Later,
 * postExceptionLogs reads the entries back and turns them into NXDExceptionLog events. It posts
 * each event over the network and deletes the entries that were sent. Request-failure writes are
 * capped by a counter that resets after each successful post and are skipped in offline mode.
 * Crash records come from handlers set by registerUncaughtExceptionHandler, which also chain to
 * the thread's earlier handler.
 */
package com.callalin.datasdk.exception

import android.os.Looper
import android.util.Log
import com.callalin.datasdk.core.NPAContextManager
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogSendWorker
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.feature.offline.NPAOfflineInfo
import com.callalin.datasdk.log.NXDExceptionLog
import com.callalin.datasdk.network.NPANetwork
import com.callalin.datasdk.network.NPAResponse
import com.callalin.datasdk.util.NPAConvertUtil
import com.callalin.datasdk.util.NPAEmptyUtil
import com.callalin.datasdk.util.NPAFileManager
import com.callalin.datasdk.util.NPAStringUtil
import com.callalin.datasdk.util.NXDLogger

object NXDExceptionManager {
    /**
     * Set to true by an installed handler when a thread dies from an uncaught throwable; only this
     * object can set it.
     */
    var isOccurrenceUncaughtException = false
        private set
    /**
     * Must be true before registerUncaughtExceptionHandler is called, or no handler is installed.
     */
    var isUncaughtExceptionOn = false

    /**
     * Shared monitor so that writes, reads, deletes and the counter update never interleave
     * between threads.
     */
    private val LOCK = Any()

    /**
     * Key in a built log body whose list size gives how many file entries to delete once that log
     * is posted.
     */
    const val EXCEPTION_ARRAY_KEY = "crashdumps"

    const val EXCEPTION_FILE_PACKAGE_NAME = "/analytics_subdata/exception"
    const val EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt"
    /**
     * Maximum number of request-failure records written between two successful posts.
     */
    const val EXCEPTION_LIMIT_COUNT = 10

    const val EXCEPTION_MESSAGE_KEY = "exceptionmessage"
    const val EXCEPTION_OCCURREDTIME_KEY = "occurredtime"
    const val EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime"
    const val EXCEPTION_STACKTRACE_KEY = "stacktrace"
    const val EXCEPTION_TIMESYNC_KEY = "exceptiontimesync"

    /**
     * Incremented for each request-failure record written; reset to 0 after a successful post.
     */
    private var currentExceptionCount: Int = 0

    //uncaughtException 발생처리 KEY  ON 켜져있으면 UncaughtException 로그를 발생시킨다.
    const val META_KEY_UNCAUGHT_EXCEPTION_ON = "com.callalin.platform.AnalyticsUncaughtExceptionOn"
    /**
     * Only the message and stack trace are carried over; the original exception is not attached as
     * the cause.
     */
    fun createDatabaseException(e: Exception): NXDDatabaseException =
        NXDDatabaseException(e.message).apply {
            stackTrace = e.stackTrace
        }

    /**
     * Returns null both when the file has no content and when no entry yields a valid log.
     */
    fun createExceptionLogs(): List<NXDExceptionLog>? {
        var exceptionLogs: List<String>? = readException()

        if (exceptionLogs == null) {
            NXDLogger.i("Exception Log is empty!")
            return null
        }

        var createExceptionLogList = ArrayList<NXDExceptionLog>()

        //읽어온 json data 유효성을 확인하고, Exception 해당 Event를 생성한다.
        exceptionLogs.forEach {
            var createExceptionLog: NXDExceptionLog?

            try {
                // A bad entry, through a parse error or createLogBody returning false, is dropped
                // alone; the other entries still become logs.
                val exceptionInfo = NPAConvertUtil.fromListJson(it)
                createExceptionLog = NXDExceptionLog().apply {
                    this.exceptionInfo = exceptionInfo
                }
                if(createExceptionLog?.createLogBody() == false)  createExceptionLog = null
            } catch (e: Exception) {
                NXDLogger.e("createExceptionLog(), $e, exception:$it")
                createExceptionLog = null
            }
            createExceptionLog?.let { createExceptionLogList.add(it)  }
        }

        return if(createExceptionLogList.isNotEmpty()) createExceptionLogList else null
    }

    fun writeUncaughtException(throwable: Throwable) {
        // Keeps the full stack trace text, while the message key keeps only the throwable's
        // toString.
        val stackTrace = Log.getStackTraceString(throwable)
        val writeExceptionMessage = mapOf(
            EXCEPTION_STACKTRACE_KEY to stackTrace,
            EXCEPTION_MESSAGE_KEY to throwable.toString()
        )
        writeException(writeExceptionMessage)
    }

    fun writeRequestFailErrorException(errorMessage: String) {
        val writeExceptionMessage = mapOf(EXCEPTION_MESSAGE_KEY to errorMessage)
        writeException(writeExceptionMessage)
    }

    /**
     * Adds the time-sync flag, the occurred time, the SDK up time and a module version to a copy
     * of the caller's map. The result is appended to the file as one serialized entry.
     */
    private fun writeException(exceptionData: Map<String, Any?>) {
        val fileManager = NPAFileManager.getInstance()

        synchronized(LOCK) {
            val writeExceptionMessage = exceptionData.toMutableMap().apply {
                put(EXCEPTION_TIMESYNC_KEY, NPATimeManager.getInstance().isTimeSync)
                put(EXCEPTION_OCCURREDTIME_KEY, getOccurredTime())
                put(EXCEPTION_SDKPLAYTIME_KEY, getSdkUpTime())
                put("moduleVersion", "4.5.0")
            }

            val exceptionMessage = NPAConvertUtil.convertMapToString(writeExceptionMessage)
            NXDLogger.d("Exception Msg : $exceptionMessage")

            fileManager.writeAppendableFile(
                NPAContextManager.getInstance().context,
                exceptionMessage,
                EXCEPTION_FILE_PACKAGE_NAME,
                EXCEPTION_FILE_NAME
            )

            NXDLogger.i("Writing Exception, Completed!")
        }
    }

    /**
     * Returns null when the file cannot be read or has no lines, so callers need only check for
     * null.
     */
    fun readException(): List<String>? {
        val fileManager = NPAFileManager.getInstance()
        var exception: List<String>? = null

        synchronized(LOCK) {
            val exceptionFiles = fileManager.readFileBySplitting(
                NPAContextManager.getInstance().context,
                524288L,
                "$EXCEPTION_FILE_PACKAGE_NAME/$EXCEPTION_FILE_NAME"
            )

            exceptionFiles?.takeIf { it.isNotEmpty() }?.let {
                NXDLogger.d("Success Exception File Read !")
                exception = it
            }
        }
        return exception
    }

    const val ERROR_BODY_MAX_LEN = 1024
    /**
     * For example, error "Send failed", status 500 and body "oops" give "Send failed. ErrorCode:
     * 500, ErrorBody:oops". A null or empty body leaves out the ErrorBody part.
     */
    fun createErrorMessage(error: String, response: NPAResponse) {
        val errorCode = response.statusCode
        val errorBody = truncateErrorBody(response.body)

        val sb = StringBuilder()
        sb.append(NPAStringUtil.formatWithUSLocale("%s. ErrorCode: %d", error, errorCode))

        if (!NPAEmptyUtil.isNullOrEmpty(errorBody)) {
            sb.append(NPAStringUtil.formatWithUSLocale(", ErrorBody:%s", errorBody))
        }

        tryWriteRequestFailErrorException(sb.toString())
    }

    /**
     * A 1500-character body becomes its first 1024 characters plus "...(truncated)"; a null body
     * stays null.
     */
    private fun truncateErrorBody(body: String?): String? {
        return body?.let {
            if(it.length > ERROR_BODY_MAX_LEN) {
                it.substring(0, ERROR_BODY_MAX_LEN) + "...(truncated)"
            }
            else {
                it
            }
        }
    }

    /***
     * Exception Count >= 10 => failed
     * Offline mode => failed
     * return -> Write Success true
     */
    fun tryWriteRequestFailErrorException(errorMessage: String): Boolean {
        // Checked before taking the lock; in offline mode nothing is written and the counter does
        // not change.
        if(NPAOfflineInfo.getInstance().isOfflineModeOn) {
            //Not write data for offline
            NXDLogger.i("tryWriteRequestFailErrorException(), Offline mode is turned on")
            return false
        }
        synchronized(LOCK) {
            // The check, the increment and the write share one lock, so concurrent callers
            // together write at most 10 records.
            if (currentExceptionCount >= EXCEPTION_LIMIT_COUNT) {
                NXDLogger.i("tryWriteRequestFailErrorException(), The count exceeded the limit")
                return false
            }
            currentExceptionCount++
            writeRequestFailErrorException(errorMessage)
        }

        NXDLogger.d("tryWriteRequestFailErrorException(), $errorMessage")
        return true
    }

    //전송된 count 만큼 file에서 Exception 제거한다.
    fun deleteExceptionMessage(exceptionCount: Int): Int {
        // Removes exceptionCount entries from the file and then deletes the file if it is left
        // empty. The return value is the count reported by deleteFileContent.
        val fileManager = NPAFileManager.getInstance()

        synchronized(LOCK) {
            val deleteCount = fileManager.deleteFileContent(
                NPAContextManager.getInstance().context,
                "$EXCEPTION_FILE_PACKAGE_NAME/$EXCEPTION_FILE_NAME",
                exceptionCount
            )

            NXDLogger.d("File Content Delete Count : $deleteCount")

            fileManager.deleteFileForZeroLength(
                NPAContextManager.getInstance().context,
                "$EXCEPTION_FILE_PACKAGE_NAME/$EXCEPTION_FILE_NAME"
            )

            return deleteCount
        }
    }

    //Exception File Delete
    fun clearException(): Boolean {
        // Removes the whole file, unlike deleteExceptionMessage, which removes only entries that
        // were sent.
        var deleteSuccess = false
        synchronized(LOCK) {
            deleteSuccess = NPAFileManager.getInstance().deleteFile(
                NPAContextManager.getInstance().context,
                "$EXCEPTION_FILE_PACKAGE_NAME/$EXCEPTION_FILE_NAME"
            )
            NXDLogger.d("File Delete Success : $deleteSuccess")
        }

        return deleteSuccess
    }

    //uncaughtException Handler Custom
    //메인스레드는 예외발생처리하지않고, 다른스레드는 등록
    fun registerUncaughtExceptionHandler(thread : Thread) {
        // The main thread never gets a handler, whatever isUncaughtExceptionOn says.
        if (thread == Looper.getMainLooper().thread) {
            NXDLogger.i("Fail Register Uncaught Exception Handler, thread name: ${thread.name}")
            return
        }

        if (!isUncaughtExceptionOn) {
            NXDLogger.i("Uncaught Exception Log is OFF, in registerUncaughtExceptionHandler")
            return
        }

        // The earlier handler is captured so it still runs after the record is written, keeping
        // the normal crash behavior.
        val defaultExceptionHandler = thread.uncaughtExceptionHandler

        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable ->
            isOccurrenceUncaughtException = true

            writeUncaughtException(throwable)

            defaultExceptionHandler?.uncaughtException(thread, throwable)
        }
        NXDLogger.i("Set Register Uncaught Exception Handler, thread name: ${thread.name}")
    }

    private fun getOccurredTime(): String =
        NPAConvertUtil.convertToTimeString(NPATimeManager.getInstance().fixedCurrentTime)

    //timestamp를 가져오고, 초단위로 변환시켜주기 위해 1000을 나눠주고, 소수점3자리까지 표현
    @Suppress("SameParameterValue")
    private fun getSdkUpTime(): String = NPAStringUtil.formatWithUSLocale(
        "%.3f",
        NPATimeManager.getInstance().currentUpTimestamp / 1000.0
    )

    /**
     * Stops at the first log that fails createLog or fails to post, leaving it and later entries
     * in the file for the next call.
     */
    fun postExceptionLogs() {
        val createLogList: List<NXDExceptionLog>? = createExceptionLogs()
        if (createLogList == null) {
            NXDLogger.i("The exception log does not exist.")
            return
        }

        for (createLog in createLogList) {
            if(!createLog.createLog()) break

            val npaTimeManager = NPATimeManager.getInstance()
            // Shifts the log's creation time by the time manager's current offset before
            // formatting it as createdate.
            val logTime = createLog.createLogTime + npaTimeManager.timeDiff
            val log = createLog.log
            //===공통필드 처리
            log["countryname"] = NPALogInfo.getInstance().countryName
            log["timesync"] = npaTimeManager.isTimeSync
            log["createdate"] = NPAConvertUtil.convertToTimeString(logTime)

            val logString = NPAConvertUtil.convertMapToString(createLog.log)

            if (!NPANetwork.getInstance().postNxLog(logString, NPALogSendWorker.getDomain())) {
                break
            }

            // After a successful post, resets the counter and deletes as many file entries as the
            // log's crashdumps list held.
            synchronized(LOCK) {
                currentExceptionCount = 0
            }
            (createLog.logBody[EXCEPTION_ARRAY_KEY] as? List<*>)?.let {
                deleteExceptionMessage(it.size)
            }
        }
    }

}
