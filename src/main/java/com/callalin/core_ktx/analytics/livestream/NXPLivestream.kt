/*
 * Wires a native livestream client into the app and keeps its connection, login token and
 * user-status reports in step with the process, session and game state. initialize stores the
 * usage flags, registers process-lifecycle, session and game-identifier observers, configures the
 * client and connects. From then on those observers drive it: resume connects and schedules the
 * keep worker, pause cancels the worker and disconnects, session changes clear subscriptions and
 * reattach the token, and identifier changes send a fresh status report. Incoming events and
 * SDK-target messages are handed on the main thread to callbacks held in two keyed maps. The
 * client calls are gated on useIM, and status reports and the worker are further gated on useKpi.
 */
package com.callalin.core_ktx.analytics.livestream

import android.content.Context
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.callalin.core.android.NXPApplicationConfigInterface.ServerEnvironment
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.livestream.model.NXPUserConnectionStatus
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.inface.livestream.NXPUserPreference
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage

@ExcludeFromDocs
object NXPLivestream {

    /**
     * Result codes compared with the native client's return values; LS_FAIL is also returned
     * locally when a call is skipped.
     */
    private const val LS_FAIL = 0
    private const val LS_SUCCESS = 1

    /**
     * Auth type passed with every AttachAuth call.
     */
    private const val LS_AUTH_TYPE_NP_TOKEN = "np_token"

    private const val OS_TYPE_ANDROID = 1

    /**
     * Single unique work name, so that enqueueing with REPLACE and cancelling both act on the same
     * scheduled request.
     */
    private const val UNIQUE_CONNECTION_KEEP_WORKER = "unique_long_term_connection_keep_worker"

    /**
     * Last user id and token seen. Session callbacks compare against them, so subscriptions are
     * cleared and auth is reattached only when the values change.
     */
    private var userId = ""
    private var npToken = ""

    /**
     * Set only in initialize on the useIM path; while it is null, the worker methods just log.
     */
    internal var applicationContext: Context? = null
    internal var livestreamUsage: NXPLivestreamUsage? = null
    /**
     * Setting true sends a fresh status report with isKeep = 1. Setting false only stores the
     * value, which lets the worker start and cancel paths reset it without sending a report.
     */
    var isLongTermConnectionKeep: Boolean = false
        set(value) {
            field = value
            if (value) {
                updateUserConnectionStatus()
            }
        }

    /**
     * Callbacks keyed by a caller-chosen key. Removing one goes through registerEvent or
     * registerSdkTargetEvent with null.
     */
    internal val eventListenerMap = mutableMapOf<String, ((String, String) -> Unit)?>()
    internal val sdkTargetListenerMap = mutableMapOf<String, ((String, String) -> Unit)?>()

    /**
     * An sdk::error event is not forwarded. Instead it triggers a disconnect followed by a
     * connect, and both do nothing when useIM is false.
     */
    internal val eventListener =
        NXPEventListener { eventName, body ->

            if (eventName == "sdk::error") {
                this.disconnect()
                this.connect()
            } else {
                // Each event launches its own main-dispatcher coroutine, so callbacks run on the
                // main thread after this listener returns.
                CoroutineScope(Dispatchers.Main).launch {
                    eventListenerMap.values.filterNotNull().forEach { it.invoke(eventName, body) }
                }
            }
        }

    /**
     * SDK-target messages are fanned out the same way, with no special handling for errors.
     */
    internal val sdkTargetListener =
        NXPSdkTargetListener { sdkName, body ->
            CoroutineScope(Dispatchers.Main).launch {
                sdkTargetListenerMap.values.filterNotNull()
                    .forEach { it.invoke(sdkName, body) }
            }
        }

    /**
     * Foreground reconnects only when the client reports inactive (0). Background disconnects only
     * when it reports active (1), and cancels the worker first.
     */
    internal val processLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onResume() {
            ToyLog.dd("Livestream processLifecycleObserver : onResume")
            if (useIM && NXPLivestreamAndroid.IsActive() == 0) {
                this@NXPLivestream.connect()
                this@NXPLivestream.startLongTermConnectionKeepWorker()
            }
        }

        override fun onPause() {
            ToyLog.dd("Livestream processLifecycleObserver : onPause")
            if (useIM && NXPLivestreamAndroid.IsActive() == 1) {
                this@NXPLivestream.cancelLongTermConnectionKeepWorker()
                this@NXPLivestream.disconnect()
            }
        }
    }

    internal val sessionObserver = object : NXPToySessionObserver {
        override fun onChange(session: NXToySession?) {
            // On logout an empty token is attached. authenticationToken never starts the worker
            // for an empty token, so the worker is cancelled explicitly here.
            if (session == null) {
                // No valid session
                NXPLivestreamAndroid.ClearSubscribeList()
                this@NXPLivestream.userId = ""
                this@NXPLivestream.authenticationToken("")
                this@NXPLivestream.cancelLongTermConnectionKeepWorker()
            } else {
                // Example: with userId "" a session for user A clears subscriptions and stores A.
                // A later session for A leaves the subscriptions in place.
                if (this@NXPLivestream.userId != session.getUserId()) {
                    // user id is changed
                    NXPLivestreamAndroid.ClearSubscribeList()
                    this@NXPLivestream.userId = session.getUserId()
                }

                // Only a changed token is reattached; npToken changes only after a successful
                // attach.
                if (this@NXPLivestream.npToken != session.getNptoken()) {
                    this@NXPLivestream.authenticationToken(session.getNptoken())
                }

                this@NXPLivestream.updateUserConnectionStatus()
            }
        }

        // Updates keep the same user, so only the token and the status report are refreshed here.
        override fun onUpdate(session: NXToySession) {
            if (this@NXPLivestream.npToken != session.getNptoken()) {
                this@NXPLivestream.authenticationToken(session.getNptoken())
            }

            this@NXPLivestream.updateUserConnectionStatus()
        }
    }

    /**
     * Passes the new identifiers straight through instead of reading the Games singleton again.
     */
    internal val gameIdentifiers = GameIdentifiersObserver { gameIdentifiers ->
        this@NXPLivestream.updateUserConnectionStatus(gameIdentifiers)
    }

    /**
     * False when no usage has been set yet.
     */
    internal val useIM: Boolean
        get() = livestreamUsage?.useIM == 1

    /**
     * Requires useIM, so KPI reporting and the keep worker never run while IM is off.
     */
    internal val useKpi: Boolean
        get() = livestreamUsage != null && useIM && livestreamUsage?.useKpi == 1


    /**
     * Initializes livestream and runs [runnable] on the main thread when done.
     *
     * @param applicationContext
     * Application Context of Client Application
     */
    fun initialize(
        applicationContext: Context,
        livestreamUsage: NXPLivestreamUsage,
        countryCode: String,
        localeCode: String,
        runnable: Runnable
    ) {
        // Setup runs in an IO coroutine and initialize returns at once; runnable is the only
        // completion signal.
        CoroutineScope(Dispatchers.IO).launch {

            // Captured before the usage is replaced, so a re-initialize that switches KPI from on
            // to off clears the reported status and cancels the worker.
            val preUseKpi = useKpi
            this@NXPLivestream.livestreamUsage = livestreamUsage

            if (useIM) {
                //region [SessionManager]
                this@NXPLivestream.applicationContext =
                    applicationContext

                if (!useKpi && preUseKpi) {
                    NXPLivestreamAndroid.ClearUserConnectionStatus()
                    this@NXPLivestream.cancelLongTermConnectionKeepWorker()
                }

                NXPProcessLifecycleCallbackManager.getInstance()
                    .addProcessLifecycleObserver(processLifecycleObserver)

                //Login Session Changed.
                NXToySessionManager.getInstance()
                    .addToySessionObserver(sessionObserver)

                Games.getInstance()
                    .addGameIdentifiersChangeObserver(gameIdentifiers)

                //Update UserPreference config first.
                NXPUserPreference.initialize(applicationContext)

                //region [Livestream]
                //register event callback
                NXPLivestreamAndroid.registerListener(eventListener)
                // Listeners are registered before connect, so events that arrive right after
                // connecting already reach the maps.
                NXPLivestreamAndroid.registerSdkTargetListener(sdkTargetListener)

                //setup config for Livestream
                if (LS_SUCCESS != configSetup(
                        applicationContext,
                        countryCode,
                        localeCode
                    )
                ) {
                    ToyLog.dd("Fail to livestream config setup.")
                } else {
                    // Connects with an empty token first. The real token arrives through the
                    // session observer, which compares it with npToken.
                    this@NXPLivestream.connect()
                    this@NXPLivestream.authenticationToken("")
                }
                //endregion [Livestream]
                //endregion [SessionManager]
            } else {
                // With IM now off, disconnect() would do nothing, so a client left active by an
                // earlier initialization is disconnected directly.
                if (NXPLivestreamAndroid.IsActive() == 1) {
                    NXPLivestreamAndroid.Disconnect()
                }
            }

            // Runs after either branch, including when the config setup fails.
            withContext(Dispatchers.Main) {
                runnable.run()
            }
        }
    }

    /***
     * base config setup
     * @param applicationContext
     */
    internal fun configSetup(
        applicationContext: Context,
        countryCode: String,
        localeCode: String
    ): Int {
        // The account number is the stored UUID with hyphens removed and upper-cased, e.g. "ab-c1"
        // becomes "ABC1". Every environment other than Live maps to "test".
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        val accountNo =
            NXToyCommonPreferenceController.getInstance().getUUID().replace("-", "").uppercase()
        val osName = "android"
        val deviceType = "mobile"
        val packageName = NXPackageUtil.getApplicationId(applicationContext)

        val environment =
            NXPApplicationConfigManager.getInstance().serverEnvironment.let {
                if (it == ServerEnvironment.Live) "live" else "test"
            }
        val configResult = NXPLivestreamAndroid.ConfigSetup(
            serviceId,
            accountNo,
            osName,
            deviceType,
            packageName,
            environment
        )

        // Country and locale are set whatever ConfigSetup returned; the caller sees only
        // ConfigSetup's result.
        NXPLivestreamAndroid.SetCountry(countryCode)
        NXPLivestreamAndroid.SetLocale(localeCode)
        return configResult
    }

    internal fun connect() {
        if (useIM) {
            NXPLivestreamAndroid.Connect()
        }
    }

    private fun disconnect() {
        if (useIM) {
            NXPLivestreamAndroid.Disconnect()
        }
    }

    /**
     * npToken is stored only on success, so after a failed attach the next session callback sees a
     * difference and tries again. The worker is started only for a non-empty token.
     */
    internal fun authenticationToken(token: String) {
        if (useIM) {
            if (LS_SUCCESS == NXPLivestreamAndroid.AttachAuth(LS_AUTH_TYPE_NP_TOKEN, token)) {
                if (token.isNotEmpty()) {
                    this@NXPLivestream.startLongTermConnectionKeepWorker()
                }
                this@NXPLivestream.npToken = token
            }
        }
    }

    /**
     * register event callback
     */
    fun registerEvent(key: String, listener: ((event: String, body: String) -> Unit)?) {
        // A non-null listener adds or replaces the entry for key. Null removes an existing entry
        // and is ignored for an unknown key.
        eventListenerMap.let { map ->
            if (map.containsKey(key)) {
                if (listener != null) map[key] = listener else map.remove(key)
            } else
                listener?.let {
                    map[key] = listener
                }
        }
    }

    /**
     * register sdk target event callback
     */
    fun registerSdkTargetEvent(key: String, listener: ((event: String, body: String) -> Unit)?) {
        // Same add, replace and remove rules as registerEvent, applied to SDK-target callbacks.
        sdkTargetListenerMap.let { map ->
            if (map.containsKey(key)) {
                if (listener != null) map[key] = listener else map.remove(key)
            } else
                listener?.let {
                    map[key] = listener
                }
        }
    }

    /**
     * Returns LS_FAIL without calling the client when IM is off or the client reports inactive;
     * otherwise returns the client's result.
     */
    fun subscribe(body: String): Int {
        return if (useIM) {
            if (NXPLivestreamAndroid.IsActive() != 0) {
                val result = NXPLivestreamAndroid.SubscribeStream(body)
                ToyLog.dd("SubscribeLivestream result : $result")
                result
            } else LS_FAIL
        } else LS_FAIL
    }

    fun unsubscribe(body: String): Int {
        return if (useIM) {
            if (NXPLivestreamAndroid.IsActive() != 0) {
                val result = NXPLivestreamAndroid.UnsubscribeStream(body)
                ToyLog.dd("UnsubscribeLivestream result : $result")
                result
            } else LS_FAIL
        } else LS_FAIL
    }

    /**
     * Sends the configured service id together with the given world and channel.
     */
    fun notifyConnectGame(worldID: String, channelID: String): Int {
        return if (useIM) {
            if (NXPLivestreamAndroid.IsActive() != 0) {
                val serviceID = NXPApplicationConfigManager.getInstance().serviceId
                val result = NXPLivestreamAndroid.NotifyConnectGame(serviceID, worldID, channelID)
                ToyLog.dd("NotifyConnectGame result : $result")
                result
            } else LS_FAIL
        } else LS_FAIL
    }

    /**
     * Checks only useIM, not IsActive, before calling the client.
     */
    fun subscribeSdkTarget(streamName: String): Int {
        if (!useIM) {
            return LS_FAIL
        }

        val result = NXPLivestreamAndroid.SubscribeStreamSdkTarget(streamName)
        ToyLog.dd("SubscribeStreamSdkTarget result : $result")
        return result
    }

    /**
     * By default reads the current identifiers from the Games singleton.
     */
    private fun updateUserConnectionStatus(
        gameIdentifiers: GameIdentifiers = Games.getInstance()
    ) {
        if (useKpi) {
            // Nothing is sent without a valid session.
            NXToySessionManager.getInstance().getValidSession()?.let { toySession ->
                val gameName = Market.valueOrDefault(
                    NXPApplicationConfigManager.getInstance().storeType
                ).id
                val uuid = ToyLog.instanceId
                // Sent as 1 or 0 through Boolean.toInt.
                val useLongConnect = isLongTermConnectionKeep.toInt()
                // Identifiers that are absent are sent as empty strings.
                val characterId = gameIdentifiers.getCharacterID() ?: ""
                val shardId = gameIdentifiers.getNXCMDServerID() ?: ""
                val channelId = gameIdentifiers.getChannelID() ?: ""
                val osInfo = "Android ${Build.VERSION.RELEASE}"
                val memType = toySession.getServerMemType()
                val gsPid = toySession.getMemId() ?: ""
                val countryCode = NXPDevice.getCountry().countryCode
                val localeCode = NXPDevice.getLocale().localeCode
                val accountNo = NXPApplicationConfigManager.getInstance().serviceId
                val clientAppId = NXToyCommonPreferenceController.getInstance().getAppId()
                val deviceId = NXPDevice.uuid
                val deviceIdNX = NXPDevice.uuid2
                val playNxId = NXToyCommonPreferenceController.getInstance().getAdvertisingId()

                val kpiInfo = NXPUserConnectionStatus(
                    platformUserId = uuid,
                    isKeep = useLongConnect,
                    gcid = characterId,
                    gsid = shardId,
                    channelId = channelId,
                    clientVersion = osInfo,
                    memType = memType,
                    gsPid = gsPid,
                    country = countryCode,
                    language = localeCode,
                    toyServiceId = accountNo,
                    appId = clientAppId,
                    uuid = deviceId,
                    uuid2 = deviceIdNX,
                    adid = playNxId
                )
                // The log masks the token and shows only whether one is present.
                ToyLog.dd(
                    "[UpdateUserConnectionStatus: ${kpiInfo.gsPid}]" + "\n" +
                            " - UserID : ${toySession.getUserId()}" + "\n" +
                            " - Token : ${if (toySession.getNptoken().isNullOrEmpty()) "" else "****"}" + "\n" +
                            " - AdditionalProperties: $kpiInfo"
                )
                // osType is always 1. The status object goes out as JSON, with orEmptyJsonString
                // applied to the serialized string.
                NXPLivestreamAndroid.UpdateUserConnectionStatus(
                    gid = NXPApplicationConfigManager.getInstance().serviceId,
                    guid = toySession.getUserId(),
                    token = toySession.getNptoken(),
                    worldId = gameIdentifiers.getWorldID() ?: "",
                    osType = 1,
                    market = gameName,
                    countryCode = toySession.getSignUpCountry() ?: "",
                    additionalProperties = NXPJsonUtil.toJsonString(kpiInfo).orEmptyJsonString()
                )
            }
        }
    }

    /**
     * Needs a context, useKpi and a valid session. The keep flag is reset to false, which sends no
     * report. With REPLACE each call restarts the countdown: on Live, a token refresh at hour 10
     * moves the run to hour 34.
     */
    private fun startLongTermConnectionKeepWorker() {
        this@NXPLivestream.applicationContext?.let {
            if (useKpi) {
                isLongTermConnectionKeep = false

                NXToySessionManager.getInstance().getValidSession()?.let {
                    val delay =
                        if (NXPApplicationConfigManager.getInstance().serverEnvironment == ServerEnvironment.Live) {
                            24L /* hours */
                        } else {
                            1L /* hours */
                        }
                    ToyLog.dd("Start long-term connection keep worker.")
                    val longTermConnectionKeepWorker =
                        OneTimeWorkRequest.Builder(NXPLongTermConnectionKeepWorker::class.java)
                            .setInitialDelay(delay, TimeUnit.HOURS)
                            .build()
                    WorkManager.getInstance(this@NXPLivestream.applicationContext!!).enqueueUniqueWork(
                        UNIQUE_CONNECTION_KEEP_WORKER,
                        ExistingWorkPolicy.REPLACE,
                        longTermConnectionKeepWorker
                    )
                }
            }
        } ?: run {
            ToyLog.dd("The context is not initialized.")
        }
    }

    /**
     * Needs only a context, not useKpi, so it also cancels work left over after KPI was switched
     * off.
     */
    internal fun cancelLongTermConnectionKeepWorker() {
        this@NXPLivestream.applicationContext?.let {
            isLongTermConnectionKeep = false

            ToyLog.dd("Cancel long-term connection keep worker.")
            WorkManager.getInstance(it).cancelUniqueWork(UNIQUE_CONNECTION_KEEP_WORKER)
        } ?: run {
            ToyLog.dd("The context is not initialized.")
        }
    }

    /**
     * Store type is matched to an entry by name, ignoring case, and unknown names fall back to
     * GOOGLE. Example: "samsung" gives id 5, "other" gives 1.
     */
    private enum class Market(val id: Int) {
        GOOGLE(1),
        ONE(3),
        SAMSUNG(5);

        companion object {
            fun valueOrDefault(marketName: String): Market =
                entries.find { it.name.equals(marketName, true) } ?: GOOGLE
        }
    }
}

/**
 * Maps true to 1 and false to 0, matching the isKeep field.
 */
internal fun Boolean.toInt(): Int = if (this) 1 else 0
