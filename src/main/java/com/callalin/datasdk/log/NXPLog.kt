/*
 * Base for SDK log records. A subclass fills logBody in createLogBody. createLog then merges
 * common body fields, builds the header once from NPALogInfo, NPASystemInfo and NPAUserManager,
 * and assembles the final log map. That map holds the filtered header, a type entry and the body
 * nested under the logType string. The header and the final map are each built only while empty,
 * so repeated createLog calls keep the first ones, but body fields are merged again each time.
 */
package com.callalin.datasdk.log

import android.os.SystemClock
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.feature.infouser.NPAInfoUser
import com.callalin.datasdk.feature.logfilter.NPALogFilterManager
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.util.NPAStringUtil
import com.callalin.datasdk.util.NXDErrorUtil

open class NXPLog {
    var sequenceNo = 0L
    var typeSequenceNo = 0L
    var sessionId: String? = null
    var logHeader: MutableMap<String, Any?> = mutableMapOf()
    var logBody: MutableMap<String, Any?> = mutableMapOf()
    var log: MutableMap<String, Any?> = mutableMapOf()
    var toyErrorCode = NXDErrorUtil.UNKNOWN_ERROR
    var createUpTime = SystemClock.elapsedRealtime() // 생성시점 부팅 이후 경과 시간
    var createLogTime = NPATimeManager.getInstance().currentTimestamp // 생성시점의 UTC+0 epoch 시간
    var isExternalLog = false
    var logType: String? = null
    var summaryType = 0
    var callback: NXDCallbackManager.Callback? = null

    /**
     * Constructors chain, so each longer form sets the shorter form's fields first; a null logBody
     * keeps the empty default map.
     */
    constructor()
    constructor(isExternalLog: Boolean, logType: String?) {
        this.isExternalLog = isExternalLog
        this.logType = logType
    }

    constructor(isExternalLog: Boolean, logType: String?, summaryType: Int) : this(
        isExternalLog,
        logType
    ) {
        this.summaryType = summaryType
    }

    constructor(
        isExternalLog : Boolean,
        logType: String?,
        summaryType: Int,
        logBody: MutableMap<String, Any?>?
    ) : this(isExternalLog, logType, summaryType) {
        logBody?.let { this.logBody = it }
    }


    /**
     * 로그를 만든다.
     *
     * @return 로그 생성 성공여부
     */
    fun createLog(): Boolean {
        // Fails unless the body is already filled, so createLogBody or a body passed to the
        // constructor must come first.
        if (logBody.isEmpty()) return false
        // Runs on every call, so keys from the common info or info_user overwrite body keys with
        // the same names.
        fillLogBody()
        if (logHeader.isEmpty()) {
            createLogHeader()
        }

        if (log.isEmpty()) {
            log = NPALogFilterManager.INSTANCE.filterCommonLogHeader(logHeader)
            log["type"] = logType

            /*
             * {
             *   "parameterName1": valueString,
             *   "parameterName2": valueString
             * }
             */
            @Suppress("UNCHECKED_CAST")
            (log as MutableMap<String?, Any?>)[logType] = logBody
        }

        return true
    }

    /**
     * 로그에 사용할 헤더 정보를 만든다.
     *
     */
    fun createLogHeader() {
        val logInfo = NPALogInfo.getInstance()

        val _sequenceNo = logInfo.sequenceNo
        val typeSequenceNo = logInfo.getTypeSequenceNo(logType)

        this.sequenceNo = _sequenceNo
        this.typeSequenceNo = typeSequenceNo
        // For example, a currentLogKey of 5 gives the session id N10005.
        this.sessionId = NPAStringUtil.formatWithUSLocale("N%d", logInfo.currentLogKey + 10000L)

        val jsonInfo = mutableMapOf<String, Any?>(
            "sequenceno" to _sequenceNo,
            "typeseqno" to typeSequenceNo,
            "sessionid" to sessionId,
            "ipaddress" to logInfo.clientIPAddress,
            "currentstep" to 4,
            "uuid2" to logInfo.uuid2,
            "sdk_iid" to logInfo.sdkIid,
            "adid" to logInfo.adid,
            "idfv" to logInfo.appSetId,
            "version" to "1.0.0",
            "appversion" to logInfo.appVersion,
            "appversioncode" to logInfo.appVersionCode,
            "datasender" to "10410000",
            "osname" to logInfo.osName,
            "ostype" to logInfo.osType,
            "devicename" to logInfo.deviceName,
            "applocale" to NPASystemInfo.getInstance().appLocale,
            "appid" to logInfo.appId,
            "appplayertype" to NPASystemInfo.getInstance().emulatorType,
            "carriername" to logInfo.carrierName
        )

        // Zero is read as no test case, so the field is left out.
        if (logInfo.testcaseid != 0L) {
            jsonInfo["testcaseid"] = logInfo.testcaseid
        }

        logInfo.resourceUserIdentifier?.let { jsonInfo["uuid"] = it }
        // Later merges overwrite earlier keys, so client, extra, user and user extra fields can
        // replace the base fields above.
        logInfo.gameClientInfo?.let { jsonInfo.putAll(it) }
        logInfo.extraCommonFieldInfo?.let { jsonInfo.putAll(it) }

        val nxUserInfo = NPAUserManager.getInstance()

        nxUserInfo.getUserInfo()?.let { jsonInfo.putAll(it.info()) }

        nxUserInfo.getUserExtraInfo()?.let { jsonInfo.putAll(it) }

        // Adds to any existing header entries rather than replacing the map.
        logHeader.putAll(jsonInfo)
    }

    /**
     * 로그 헤더와 바디를 만들기전 필요한 정보를 셋한다.
     *
     */
    private fun fillLogBody(){
        fillCommonBodyInfo()
        fillInfoUserAtToyLog()
    }

    /**
     * 공통 로그 필드 정보를 셋한다.
     *
     */
    private fun fillCommonBodyInfo(){
        val logInfo = NPALogInfo.getInstance()

        val jsonInfo = logInfo.getCommonBodyInfo()
        if (!jsonInfo.isNullOrEmpty()) {
            logBody.putAll(jsonInfo)
        }
    }

    /**
     * InfoUser 정보를 셋한다.
     *
     */
    private fun fillInfoUserAtToyLog() {
        logType?.let { logType ->
            if (listOf("TOY_", "GameScale_").any { logType.startsWith(it) }) {
                NPAInfoUser.getInstance().makeUpInfoUser()?.let { userInfo ->
                    if (userInfo.isNotEmpty()) {
                        logBody["info_user"] = userInfo
                    }
                }
            }
        }
    }

    /**
     * 로그바디를 만든다.
     *
     */
    open fun createLogBody(): Boolean {
        // Subclasses override this to fill logBody and return true; the base version builds
        // nothing.
        return false
    }
}
