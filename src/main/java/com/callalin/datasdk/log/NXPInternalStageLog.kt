/*
 * Internal stage log: createLogBody writes the current stage, the stage of the previous log of
 * this kind, a comment and any set request, timing and error details into logBody.
 */
package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDLogger

class NXPInternalStageLog @JvmOverloads constructor(
    isExternalLog : Boolean = true,
    logType : String = NXPNXLogType.InternalStage.logType,
    summaryType: Int = 2
) : NXPLog(isExternalLog, logType, summaryType) {

    companion object {
        private const val KEY_INTERNAL_STAGE_CODE: String = "datasdk_stage"
        private const val KEY_INTERNAL_STAGE_COMMENT: String = "datasdk_comment"
        private const val KEY_INTERNAL_STAGE_PREV_CODE: String = "datasdk_prevstage"
        private const val KEY_INTERNAL_STAGE_REQUEST_COUNT: String = "datasdk_requestcount"
        private const val KEY_INTERNAL_STAGE_REQUEST_TIME: String = "datasdk_requesttime"
        private const val KEY_INTERNAL_STAGE_ELAPSED_TIME: String = "datasdk_elapsedtime"
        private const val KEY_INTERNAL_STAGE_ERROR: String = "datasdk_errormessage"
        private const val KEY_INTERNAL_STAGE_ERROR_CODE: String = "datasdk_errorcode"
        /**
         * Shared by every instance and starts at -3 until the first body is built; each build
         * records its stageCode here for the next one.
         */
        private var internalPrevStage: Int = -3
    }

    var stageCode: Int = 0
    var comment: String = ""
    var requestCount: Int = 0
    var requestTime: String? = null
    var elapsedTime: String? = null
    var error: String? = null
    var errorCode: Int = 0

    override fun createLogBody(): Boolean {
        NXDLogger.i("setLogBody in $logType")
        val _jsonInfo = mutableMapOf<String, Any?>().apply {
            this[KEY_INTERNAL_STAGE_CODE] = stageCode
            this[KEY_INTERNAL_STAGE_PREV_CODE] = internalPrevStage
            this[KEY_INTERNAL_STAGE_COMMENT] = comment

            // Zero counts and codes and null strings are left out of the body, while stage,
            // previous stage and comment always go in.
            if (requestCount != 0) {
                this[KEY_INTERNAL_STAGE_REQUEST_COUNT] = requestCount
            }
            if (requestTime != null) {
                this[KEY_INTERNAL_STAGE_REQUEST_TIME] = requestTime
            }
            if (elapsedTime != null) {
                this[KEY_INTERNAL_STAGE_ELAPSED_TIME] = elapsedTime
            }
            if (error != null) {
                this[KEY_INTERNAL_STAGE_ERROR] = error
            }
            if (errorCode != 0) {
                this[KEY_INTERNAL_STAGE_ERROR_CODE] = errorCode
            }
        }.also {
            // Updated only after the map is built, so this log carries the earlier stage: the
            // first log with stageCode 5 gets -3, and the next gets 5.
            internalPrevStage = stageCode
        }

        // Existing body keys with the same names are overwritten.
        logBody.putAll(_jsonInfo)

        return true
    }
}
