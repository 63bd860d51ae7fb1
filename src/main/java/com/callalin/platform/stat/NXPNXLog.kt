/*
 * Collects analytics hooks for the app and forwards them to the NXDAnalytics SDK.
 * Application-creation, process start/stop, session changes, game-identifier changes and WAF
 * errors are each turned into a typed log with a JSON body, and sent through sendNXLog. Every
 * public call is queued as a command object on one single-worker dispatcher, so calls run one at a
 * time in the order they were queued. initialize must succeed before the SDK-backed calls can
 * work, because only it sets isInitialized and registers the session, game-identifier and WAF
 * observers. The user info, last user id and restart flags are shared state, read and written by
 * these callbacks.
 */
package com.callalin.platform.stat

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPWAFErrorObserver
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog.d
import com.callalin.core_ktx.core.log.ToyLog.dd
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.NXDGameClientInfo
import com.callalin.datasdk.NXDUserInfo
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NXPNXLog {
    /**
     * Together with the unit below, this is the one-second period passed to
     * NXDAnalytics.restartLogSender.
     */
    private const val LOG_SENDER_PERIOD = 1L
    private val LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS

    /**
     * The last session user id seen, compared as an empty-or-value string to detect a user switch;
     * initialize resets it to null.
     */
    private var lastToyUserId: String? = null
    /**
     * Set only when restartLogSenderIfNeeded is called with restartImmediately true, and never
     * cleared here.
     */
    private var needToRestartLogSender : Boolean = false
    /**
     * Guards against a second restart once one has succeeded; it is set back to false after a
     * failed restart so that a later call can retry.
     */
    private var restartedLogSender = AtomicBoolean(false)

    /**
     * Shared user info; initialize zeroes its serial numbers, and setUserInfo(accountNo,
     * sessionId) writes it on the caller's thread.
     */
    internal var userInfo : NXDUserInfo = NXDUserInfo()
    /**
     * Becomes true only at the end of a successful initialize; an early return for missing config
     * leaves it false.
     */
    internal var isInitialized = false

    private const val KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo"
    private const val KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow"
    private const val KEY_TYPE_TOY_WAF = "TOY_WAF"

    private const val KEY_REASON = "reason"
    private const val KEY_GAME_ID = "gid"
    private const val KEY_GAME_SERVER_ID = "gsid"
    private const val KEY_GAME_USER_ID = "guid"
    private const val KEY_GAME_CHARACTER_ID = "gcid"
    private const val KEY_CHANNEL_ID = "channel_id"
    private const val KEY_WORLD_ID = "world_id"
    private const val KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype"
    private const val KEY_OS_TYPE = "ostype"

    private val gameIdentifiersObserver = GameIdentifiersObserver { gameIdentifiers ->
        val nxToyUserId = NXToySessionManager.getInstance().session.getUserId()
        sendNXCommandInfo(nxToyUserId, gameIdentifiers)
    }

    private val sessionObserver = object : NXPToySessionObserver {
        override fun onChange(nxToySession: NXToySession?) {
            updateUserInfo(nxToySession)
        }

        override fun onUpdate(nxToySession: NXToySession) {
            updateUserInfo(nxToySession)
        }

        // Example: last "A", new "B" means a change, so the old user info is cleared, last becomes
        // "B", info is set and a command-info log is sent. First login (last null, new "A")
        // changes without clearing. The same id only re-applies the info. A null session always
        // clears and sends with an empty user id.
        private fun updateUserInfo(newSession : NXToySession?) {
            val isChanged: Boolean
            if (newSession != null) {
                // getOrEmpty makes null and "" compare equal, so a missing id and an empty id are
                // not treated as a change.
                isChanged = (NXPStringUtil.getOrEmpty(newSession.getUserId()) != NXPStringUtil.getOrEmpty(lastToyUserId))

                if (isChanged && NXPStringUtil.isNotEmpty(lastToyUserId)) {
                    // Both clear and set are launched on the single-worker dispatcher, so the
                    // clear is queued before the set that follows.
                    clearUserInfo()
                }
                if (isChanged) {
                    lastToyUserId = newSession.getUserId()
                }
                setUserInfo()
            } else {
                lastToyUserId = null
                clearUserInfo()
                isChanged = true
            }

            if (isChanged) {
                sendNXCommandInfo(lastToyUserId, Games.getInstance())
            }
        }
    }

    /**
     * Wraps the WAF error code in a one-key JSON object and sends it as a TOY_WAF log.
     */
    private val wafErrorObserver = NXPWAFErrorObserver { wafErrorCode ->
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(
            mutableMapOf(
                "waferrorcode" to wafErrorCode.toString()
            )
        )

        sendNXLog(KEY_TYPE_TOY_WAF, logData)
        dd("sendNXLog with type : $KEY_TYPE_TOY_WAF, logData : $logData" )
    }

    private val applicationLifecycleCallback = NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application ->
        dd("NXLog ApplicationLifecycleCallbacks, application: $application")
        // The non-null assertion throws if the callback passes a null application; initialize runs
        // before the onCreate log is queued.
        initialize(application!!)
        reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Only process start and stop are forwarded; they are reported as onResume and onPause.
     */
    private val processLifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            reportProcessLifecycleLog(event)
        }
    }

    /**
     * limitedParallelism(1) lets IO threads run only one queued task at a time, so logs, user-info
     * updates and clears never overlap.
     */
    private val nxlogDispatcher : CoroutineDispatcher by lazy {
        Dispatchers.IO.limitedParallelism(1)
    }

    // Registers the application and process lifecycle hooks once the observers above exist.
    init {
        // Hooks are added when the object is first accessed, so lifecycle events before that point
        // are not seen.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(
            applicationLifecycleCallback
        )

        val processLifecycle = ProcessLifecycleOwner.get().lifecycle
        processLifecycle.addObserver(processLifecycleObserver)
    }

    /**
     * Filters are preset before NXDAnalytics.initialize. The observers are registered only after
     * the config checks pass.
     */
    fun initialize(application: Application) {
        val applicationConfig: NXPApplicationConfigManager =
            NXPApplicationConfigManager.getInstance()

        applyPresetFilterType()

        val analyticsServiceId: String? = applicationConfig.getAnalyticsServiceID()
        val toyServiceId: String = applicationConfig.getServiceId()

        // Zeroed before the config check, so a failed initialize still resets these numbers.
        userInfo.npsn = 0L
        userInfo.nexonSn = 0L

        // "NotUsed" as the analytics service id turns NXLog off, just as a missing id does.
        if (NXPStringUtil.isNull(analyticsServiceId) || NXPStringUtil.isNull(toyServiceId)
                || analyticsServiceId == "NotUsed") {
            d( "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.")
            return
        }

        val clientInfo = NXDGameClientInfo()
        clientInfo.serviceId = analyticsServiceId
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        // The device id falls back to an empty string when no preference store exists.
        clientInfo.mid = (if (preferenceController.getPreference() == null) "" else preferenceController.getUUID()
        )
        val analyticsRegionHost: String? = applicationConfig.getAnalyticsRegionHost()
        // regionDomain is set only for a real host; empty, null or "NotUsed" leaves it at the
        // SDK's own value.
        if (!analyticsRegionHost.isNullOrEmpty() && analyticsRegionHost != "NotUsed") {
            clientInfo.regionDomain = analyticsRegionHost
        }

        // customConfig
        val analyticsCustomConfig: String? = applicationConfig.getAnalyticsCustomConfig()
        if (!analyticsCustomConfig.isNullOrEmpty()) {
            // Malformed JSON makes convertDataToMap return null, so customConfig stays null.
            clientInfo.customConfig = convertDataToMap(analyticsCustomConfig) as Map<String, Any>?
        }
        val analyticsOfflineMode: Boolean? = applicationConfig.getAnalyticsOfflineMode()
        if (analyticsOfflineMode != null) {
            // offlineMode needs a map to go into, so an empty ordered map is created when no
            // custom config was parsed; it is added beside any parsed keys.
            if (clientInfo.customConfig == null) {
                clientInfo.customConfig = LinkedHashMap()
            }
            (clientInfo.customConfig as MutableMap<String, Any>)["offlineMode"] = analyticsOfflineMode
        }

        clientInfo.appLocale = preferenceController.getLocale()

        clientInfo.toyVersion = "1.6.28"

        NXDAnalytics.initialize(application, clientInfo)

        Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver)
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
        NXToyRequestPostman.getInstance().addWafErrorObserver(wafErrorObserver)

        d( "NXLog : initialized with Toy service ID : $toyServiceId, analyticsServiceId : $analyticsServiceId, nxlog version : 4.5.0")

        // Cleared so that the first session callback after initialize counts as a user change and
        // sends command info.
        lastToyUserId = null
        isInitialized = true
    }

    /**
     * Builds the JSON by hand, e.g. ON_START gives
     * {"applicationflowtype":"onResume","ostype":"A"}; ON_CREATE gives "onCreate" and any other
     * event sends nothing.
     */
    private fun reportProcessLifecycleLog(event: Lifecycle.Event) {
        val logTypeVal = when (event) {
            Lifecycle.Event.ON_START -> "onResume"
            Lifecycle.Event.ON_STOP -> "onPause"
            Lifecycle.Event.ON_CREATE -> "onCreate"
            else -> null
        }

        if (logTypeVal == null) return

        sendNXLog(KEY_TYPE_MOBILE_APPLICATION_FLOW, "{\"" + KEY_PROCESS_LIFECYCLE_EVENT + "\":\"" + logTypeVal + "\",\"" + KEY_OS_TYPE + "\":\"A\"}")
    }

    /**
     * Every identifier goes through getOrEmpty, so null ids are sent as empty strings; the reason
     * is always empty and the gid is the service id.
     */
    private fun sendNXCommandInfo(guid: String?, gameIdentifiers: GameIdentifiers) {
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(
            mutableMapOf(
                KEY_REASON to "",
                KEY_GAME_ID to NXPApplicationConfigManager.getInstance().getServiceId(),
                KEY_GAME_SERVER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()),
                KEY_GAME_USER_ID to NXPStringUtil.getOrEmpty(guid),
                KEY_GAME_CHARACTER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()),
                KEY_WORLD_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getWorldID()),
                KEY_CHANNEL_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getChannelID())
            )
        )

        dd("$KEY_TYPE_TOY_NX_COMMAND_INFO : $logData")
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, logData)
    }

    /**
     * Returns at once; the funnel command runs later on the serial dispatcher, with the optional
     * listener passed to it.
     */
    fun sendFunnel(funnelName: String?, funnelInfo: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogSendFunnel(listener, funnelInfo, funnelName)()
        }
    }

    /**
     * JvmOverloads gives Java callers a form without the listener argument.
     */
    @JvmOverloads
    fun sendNXLog(type: String?, logData: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogSendNXLog(listener, type, logData)()
        }
    }

    /**
     * This and the other enqueue methods share one pattern: build a command object with the
     * listener and run it on the serial dispatcher.
     */
    fun enqueueLog(type: String?, logData: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            EnqueueLogLambda(listener, type, logData).execute()
        }
    }

    fun enqueueLogOnlyOnce(type: String?, logData: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            EnqueueLogOnlyOnceLambda(listener, type, logData).execute()
        }
    }

    fun enqueueStageLog(stageCode: Int, comment: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            EnqueueStageLogLambda(listener, stageCode, comment).execute()
        }
    }

    fun enqueueErrorLog(errorCode: Int, comment: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            EnqueueErrorLogLambda(listener, errorCode, comment).execute()
        }
    }

    /**
     * Stores the account number and session id in the NXLog user info, then applies the user info.
     */
    fun setUserInfo(accountNo: String?, sessionId: String?) {
        // The fields are written at once on the caller's thread, but setUserInfo() applies them
        // later on the dispatcher.
        dd("NXLog : setUserInfo. accountNo:$accountNo")
        userInfo.accountNo = accountNo
        userInfo.sessionId = sessionId
        setUserInfo()
    }

    private fun setUserInfo() {
        CoroutineScope(nxlogDispatcher).launch {
            setUserInfoAsync()
        }
    }

    private fun clearUserInfo() {
        CoroutineScope(nxlogDispatcher).launch {
            ClearUserInfoLambda().execute()
        }
    }

    /**
     * Uses the first non-zero source: the session's own number, then the member number, then the
     * arena global number, else 0. Example: a session number of 0 with member info holding 42
     * gives 42.
     */
    internal fun getNexonSN(session : NXToySession): Long =
        if (session.getNexonSn() != 0L) {
            session.getNexonSn()
        } else if (session.getNjUserInfo() != null) {
            session.getNjUserInfo()!!.memberSN
        } else if (session.getArenaUserInfo() != null) {
            session.getArenaUserInfo()!!.globalUserNo
        } else 0L

    /**
     * Authentication environments other than these three map to null.
     */
    internal fun getAuthEnvironment(): String? {
        return when (NXPService.authenticationEnvironment) {
            NXPAuthenticationEnvironment.KRPC -> "KRPC"
            NXPAuthenticationEnvironment.JPPC -> "JPPC"
            NXPAuthenticationEnvironment.ARENA -> "ARENA"
            else -> null
        }
    }

    fun setUserExtraInfo(key: String?, value: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            setUserExtraInfoAsync(listener, key, value)
        }
    }

    fun setDevLogLevel(level: Int, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogSetDevLogLevel(listener, level)()
        }
    }

    fun sendDevLog(level: Int, message: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogSendDevLog(listener, level, message)()
        }
    }

    fun enqueueSystemInfoLog(extraInfo: Any?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            EnqueueSystemInfoLogLambda(listener, extraInfo).execute()
        }
    }

    fun assignInfoUser(key: String?, value: Any?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            AssignInfoUserLambda(listener, key, value).execute()
        }
    }

    fun removeInfoUserLogBody(listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogRemoveInfoUserLogBody(listener)()
        }
    }

    fun setCurrentGameState(stateMessage: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogSetCurrentGameState(listener, stateMessage)()
        }
    }

    fun setExtraCommonField(key: String?, value: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            setExtraCommonFieldAsync(listener, key, value)
        }
    }

    fun removeExtraCommonField(key: String?, listener: NXPAnalyticsListener? =null) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogRemoveExtraCommonField(listener, key)()
        }
    }

    fun setAppLocale(appLocale: String?) {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogSetAppLocale(appLocale)()
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the queued calls, and returns null before
     * initialization.
     */
    fun getCommonField(key: String?): String? {
        if (!isInitialized) {
            dd("NXLog : NXlog need to init. send fail.")
            return null
        }
        dd("NXLog getCommonField.")
        return NXDAnalytics.getCommonField(key)
    }

    fun restartLogSender() {
        CoroutineScope(nxlogDispatcher).launch {
            NXPNXLogRestartLogSender()()
        }
    }

    /**
     * Example: a first call with true after init sets the flag, wins getAndSet and restarts. Later
     * calls skip the restart and return true. A call with false before any true call just returns
     * true. The flag is set even when the object is not yet initialized, so a later call can
     * restart.
     */
    internal fun restartLogSenderIfNeeded(restartImmediately: Boolean): Boolean {
        if (restartImmediately) {
            needToRestartLogSender = true
        }
        if (!isInitialized) {
            dd("NXLog : NXlog need to init. cannot restart LogSender.")
            return false
        }
        if (needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            // On failure the guard is cleared, so the next call that needs a restart tries again.
            if (!NXDAnalytics.restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)) {
                d( "NXLog : failed to restartLogSender.")
                restartedLogSender.set(false)
                return false
            } else {
                dd("NXLog : restartLogSender succeeded.")
            }
        }
        return true
    }

    private fun applyPresetFilterType() {
        dd("applyPresetFilterType")
        val applicationConfig = NXPApplicationConfigManager.getInstance()

        // Each of the three filter types is paired with its configured key list; a null list is
        // skipped, and each key is preset on its own.
        mutableMapOf(
            NXDFieldFilterType.NXDFieldFilterTypeExclude to applicationConfig.getNxLogFieldFilterTypeExclude(),
            NXDFieldFilterType.NXDFieldFilterTypeHashing to applicationConfig.getNxLogFieldFilterTypeHashing(),
            NXDFieldFilterType.NXDFieldFilterTypeMasking to applicationConfig.getNxLogFieldFilterTypeMasking()
        ).forEach { (filterType, keys) ->
            keys?.forEach { key ->
                val result = NXDAnalytics.presetCommonFieldFilter(key, filterType)
                dd("result : $result filterType : $filterType key : $key")
            }
        }
    }


    /**
     * With no listener this does nothing. Otherwise the result is delivered on the main thread,
     * not on the log dispatcher.
     */
    internal fun dispatchResult(nxdAnalyticsResult: NXDAnalyticsResult, listener: NXPAnalyticsListener?) {
        listener?.let {
            CoroutineScope(Dispatchers.Main).launch {
                DispatchResultLambda(listener, nxdAnalyticsResult).execute()
            }
        }
    }

    /**
     * Parses a JSON object into a map with Gson; any parse exception is logged and turned into
     * null.
     */
    private fun convertDataToMap(data: String): MutableMap<String, Any?>? {
        return try {
            val type = object : TypeToken<MutableMap<String, Any?>>() {}.type
            Gson().fromJson(data, type)
        } catch (e: Exception) {
            dd("NXLog convertDataToMap exception: ${e.message}" )
            null
        }
    }
}
