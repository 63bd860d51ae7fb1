/*
 * Builds JSON log records for SDK function calls, results and errors, and posts them to a remote
 * collector through one buffered channel. The call, result and error entry points each do nothing
 * until retransmitPlexLog has stored an application context. Once it has, each one assembles a map
 * of common fields plus build, device, optional network and function sections, serializes it with
 * a Gson that can write JSONObject values, and passes the string to submit. One consumer coroutine
 * started in init drains the channel. It posts each entry when its network check passes and
 * otherwise requeues it after a second, and failed posts are written to the log directory for
 * retransmitPlexLog to resubmit and delete later.
 */
package com.callalin.platform.ui.obd.log

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.obd.NXPObd
import com.callalin.platform.ui.obd.file.NUIObdFile
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@ExcludeFromDocs
object NUIObdPlexLog {
    /**
     * Derived from NXPJsonUtil.serializeNullsGson with JSONObjectAdapter registered, so the
     * function section, a JSONObject, is written key by key as a nested JSON object.
     */
    private val gson = NXPJsonUtil.serializeNullsGson.newBuilder()
        .registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
        .create()

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, so the consumer loop and
     * later submit or retransmit launches keep running. IO dispatcher because network and file
     * work runs here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Buffer of serialized records holding up to MAXIMUM_LOG_CAPACITY (50) entries. When it is
     * full, send suspends inside the coroutine that submit launched, so callers are not blocked.
     */
    internal val loggingRequestChannel = Channel<String>(MAXIMUM_LOG_CAPACITY)

    /**
     * Set only by retransmitPlexLog. The isInitialized checks in the consumer loop and in call,
     * result and error all depend on it.
     */
    private lateinit var applicationContext: Context

    /**
     * Written as log_type in every record built by call, result and error.
     */
    private const val plexIndexPatternKey = "obd.sdk.android-log"
    /**
     * Runs on first access to the object and starts the single consumer, so exactly one loop reads
     * the channel.
     */
    init {
        scope.launch {
            // Suspends until an entry arrives and ends only if the channel is closed. With one
            // reader, posts go out one at a time.
            for (logJson in loggingRequestChannel) {
                // Without a context the entry can neither be posted nor saved, so that case takes
                // the same requeue branch as an unavailable network.
                if (::applicationContext.isInitialized && NXPDevice.isAvailableNetwork(
                        applicationContext,
                        0b10000,
                    )
                ) {
                    // plexLoggingRequest returns a Result. Only failure is inspected, and a
                    // successful entry is simply dropped.
                    val result =
                        NXPObd().plexLoggingRequest("https://plex-collector.example", logJson)
                    if (result.isFailure) {
                        /* Keep the log on disk so that it can be retransmitted later */
                        try {
                            val logPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.LOG)
                            // Current millis plus a random UUID, so two failures in the same
                            // millisecond still get distinct files, e.g.
                            // "1700000000000-<uuid>.log".
                            val logFilePath = "${System.currentTimeMillis()}-${UUID.randomUUID()}.log"
                            NUIObdFile(logPath, logFilePath, true)
                                .write(0L, logJson)
                        } catch (error: Throwable) {
                            /* Ignore file I/O status */
                        }
                    }
                } else {
                    // The one-second wait keeps the loop from spinning while offline. submit puts
                    // the entry at the back of the queue, so entries behind it are tried first and
                    // their order is not kept.
                    delay(1000)
                    submit(logJson = logJson)
                }
            }
        }
    }

    /**
     * Checks the active network for Wi-Fi, then cellular, then Ethernet, so a network reporting
     * both Wi-Fi and cellular yields WIFI. No active network, no capabilities or any other
     * transport yields DISCONNECTED.
     */
    private fun getNetworkType(applicationContext: Context): NetworkType {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return NetworkType.DISCONNECTED
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        return when {
            networkCapabilities == null -> NetworkType.DISCONNECTED
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.DISCONNECTED
        }
    }

    /**
     * Storing the context enables logging. The saved files are then resubmitted in the background
     * and deleted, so each file's content is only queued, not yet sent, when its file is removed.
     * If that later post fails, the consumer saves it again under a new name.
     */
    fun retransmitPlexLog(applicationContext: Context) {
        this.applicationContext = applicationContext

        scope.launch {
            try {
                val logPath =
                    NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.LOG) // 저장된 로그 목록얻기
                NUIObdFile.getFileList(logPath, true).forEach {
                    val file = NUIObdFile(it)
                    // Bytes are decoded as UTF-8 back into the JSON string that the consumer
                    // posts.
                    submit(logJson = file.readAll().toString(Charsets.UTF_8))
                    file.deleteSafely()
                }
            } catch (throwable: Throwable) {
                /* Ignore error */
            }
        }
    }

    /**
     * PlexLogFunction 별로 PLEX 로그를 전송한다
     * @param environment [필수] 특정 사업 환경 구분을 위한 정보
     * @param marketId [필수] 개별 마켓별로 서비스 환경을 구분하기위한 정보
     */
    fun PlexLogFunction.call(
        environment: String,
        marketId: String,
        groups: Array<String>? = null,
    ) {
        /* Skip in case initialization has not been done */
        if (!::applicationContext.isInitialized) {
            return
        }

        /* Suppress exceptions */
        try {
            // Function section. For example, CheckResource with groups ["a","b"] gives
            // {"name":"check_resource","type":"call","groups":["a","b"]}, and the groups key is
            // absent when groups is null.
            val plexLogJson = JSONObject()
                .also {
                    it.put("name", this.functionName)
                    it.put("type", "call")

                    if (groups != null) {
                        it.put("groups", JSONArray(groups))
                    }
                }

            // Common envelope. guid is the valid session's userId, or an empty string when there
            // is no valid session. Unlike result and error, call records carry no network section.
            val log =
                mapOf(
                    "instance_id" to ToyLog.getInstanceId(),
                    "market_id" to marketId,
                    "sdk_version" to "1.6.28",
                    "create_date" to getCreateDate(),
                    "guid" to (NXToySessionManager.getInstance().getValidSession()?.userId ?: ""),
                    "environment" to environment,
                    "log_type" to plexIndexPatternKey,
                    LOG_KEY_BUILD to
                        BuildInformation.create(
                            applicationContext,
                        ),
                    LOG_KEY_DEVICE to DeviceInformation.create(applicationContext),
                    LOG_KEY_FUNCTION to plexLogJson,
                )
            // Falls back to an empty JSON object if toJson returns null.
            val plexLogStream = gson.toJson(log) ?: "{}"
            ToyLog.dd(
                "[$functionName CallLog] : $plexLogStream",
            )
            // submit only launches a coroutine, so the catch below covers building and serializing
            // the record but not its delivery.
            submit(plexLogStream)
        } catch (throwable: Throwable) {
            ToyLog.e(OBD.OBD, "[PlexLogFunction.call] OBD plex logging transmission failed.: $throwable")
        }
    }

    /**
     * PlexLogFunction 별로 PLEX 로그를 전송한다
     * @param environment [필수] 특정 사업 환경 구분을 위한 정보
     * @param marketId [필수] 개별 마켓별로 서비스 환경을 구분하기위한 정보
     */
    fun PlexLogFunction.result(
        environment: String,
        marketId: String,
        addLogging: ((JSONObject) -> Unit)? = null,
    ) {
        /* Skip in case initialization has not been done */
        if (!::applicationContext.isInitialized) {
            return
        }

        /* Suppress exceptions */
        try {
            // addLogging runs after name and type are set, so it can add fields to the section or
            // overwrite those two.
            val plexLogJson = JSONObject()
                .also {
                    it.put("name", this.functionName)
                    it.put("type", "result")
                }
                .also(
                    block = { addLogging?.invoke(it) },
                )

            // Same envelope as call, plus the network section.
            val log =
                mapOf(
                    "instance_id" to ToyLog.getInstanceId(),
                    "market_id" to marketId,
                    "sdk_version" to "1.6.28",
                    "create_date" to getCreateDate(),
                    "guid" to (NXToySessionManager.getInstance().getValidSession()?.userId ?: ""),
                    "environment" to environment,
                    "log_type" to plexIndexPatternKey,
                    LOG_KEY_BUILD to
                        BuildInformation.create(
                            applicationContext,
                        ),
                    LOG_KEY_DEVICE to DeviceInformation.create(applicationContext),
                    LOG_KEY_NETWORK to NetworkInformation.create(applicationContext),
                    LOG_KEY_FUNCTION to plexLogJson,
                )
            val plexLogStream = gson.toJson(log) ?: "{}"
            ToyLog.dd(
                "[$functionName ResultLog] : $plexLogStream",
            )
            submit(plexLogStream)
        } catch (throwable: Throwable) {
            ToyLog.e(OBD.OBD, "[PlexLogFunction.result] OBD plex logging transmission failed.: $throwable")
        }
    }

    /**
     * 에러 PLEX 로그를 전송한다
     * @param environment [필수] 특정 사업 환경 구분을 위한 정보
     * @param marketId [필수] 개별 마켓별로 서비스 환경을 구분하기위한 정보
     */
    fun error(environment: String, marketId: String, error: Throwable) {
        /* Skip in case initialization has not been done */
        if (!::applicationContext.isInitialized) {
            return
        }

        /* Suppress exceptions */
        try {
            // Called from inside error, so the extractor has to skip this object's own frames to
            // reach the caller.
            val stackTraceInfo = extractStackTrace()
            val plexLogJson = JSONObject()
                .also {
                    it.put("name", "error")
                    it.put("type", "result")
                    it.put("class_name", stackTraceInfo.className)
                    it.put("method_name", stackTraceInfo.methodName)
                    it.put("line_number", stackTraceInfo.lineNumber)
                    it.put("message", error.message ?: "")
                    // Uses the private Throwable.stackTrace() extension below, a formatted string,
                    // not the stackTrace array property.
                    it.put("stack_trace", error.stackTrace())
                }

            val log =
                mapOf(
                    "instance_id" to ToyLog.getInstanceId(),
                    "market_id" to marketId,
                    "sdk_version" to "1.6.28",
                    "create_date" to getCreateDate(),
                    "guid" to (NXToySessionManager.getInstance().getValidSession()?.userId ?: ""),
                    "environment" to environment,
                    "log_type" to plexIndexPatternKey,
                    LOG_KEY_BUILD to
                        BuildInformation.create(
                            applicationContext,
                        ),
                    LOG_KEY_DEVICE to DeviceInformation.create(applicationContext),
                    LOG_KEY_NETWORK to NetworkInformation.create(applicationContext),
                    LOG_KEY_FUNCTION to plexLogJson,
                )
            val plexLogStream = gson.toJson(log)
            ToyLog.dd(
                "[${stackTraceInfo.methodName} ErrorLog] : $plexLogStream",
            )
            submit(plexLogStream)
        } catch (throwable: Throwable) {
            ToyLog.e(OBD.OBD, "[PlexLogFunction.error] OBD plex logging transmission failed.: $throwable")
        }
    }

    /**
     * Launching lets any caller enqueue without suspending. That includes the consumer loop
     * itself, which would stall as the channel's only reader if it sent directly while 50 entries
     * were buffered.
     */
    internal fun submit(logJson: String) {
        scope.launch {
            loggingRequestChannel.send(logJson)
        }
    }

    /**
     * A new SimpleDateFormat per call, since that class is not thread-safe and calls may come from
     * any thread. The result is UTC with milliseconds, and Locale.US keeps the digits ASCII.
     */
    private fun getCreateDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply {
            this.timeZone = TimeZone.getTimeZone("UTC")
        }
        return dateFormat.format(Calendar.getInstance().time)
    }

    /**
     * 현재 스레드의 스택에서 호출한 쪽의 클래스명, 매소드명, 라인 번호를 찾아서 반환
     */
    private fun extractStackTrace(): NXPStackTraceInfo {
        // The array begins with VM and Thread.getStackTrace frames, followed by this object's
        // frames, before the caller appears.
        val stackTrace = Thread.currentThread().stackTrace
        var startIndex = stackTrace.size

        /* Find the first frame outside the VM, the thread and this logger */
        for (i in stackTrace.indices) {
            val className = stackTrace[i].className
            // The class name is matched exactly, so only frames whose class is this object itself
            // are skipped, not nested or generated classes.
            if (className.startsWith("dalvik.") || className.startsWith("java.lang.Thread") ||
                className == NUIObdPlexLog::class.java.name
            ) {
                continue
            }

            // If every frame is skipped, startIndex stays at stackTrace.size, the second loop runs
            // zero times, and the Unknown fallback is returned.
            startIndex = i
            break
        }

        /* Find the first class & method info not starting with functionErrorPlexLog */
        for (i in startIndex until stackTrace.size) {
            val element = stackTrace[i]
            val className = element.className
            val methodName = element.methodName

            // 매소드명이 functionErrorPlexLog로 시작하는 프레임은 건너뜀
            if (methodName.startsWith("functionErrorPlexLog")) {
                continue
            }

            // 클래스명 중에서 가장 마지막 부분(.)만 남김
            val parsedClassName = className.substring(className.lastIndexOf('.') + 1)

            // parsedClassName keeps the text after the last dot, e.g. com.callalin.A$B gives A$B.
            // A name without a dot gives lastIndexOf -1, so substring(0) keeps the whole name.
            return NXPStackTraceInfo(
                className = parsedClassName,
                methodName = methodName,
                lineNumber = element.lineNumber.toString(),
            )
        }

        // Reached when no frame remains after both filters.
        return NXPStackTraceInfo(
            className = "Unknown",
            methodName = "Unknown",
            lineNumber = "0",
        )
    }

    /**
     * First line is the exception's class name, then one tab-indented "at" line per frame. Message
     * and causes are left out, and the message is stored separately as "message".
     */
    private fun Throwable.stackTrace(): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)

        printWriter.println(this.javaClass.name) // 예외 클래스 이름 추가
        this.stackTrace.forEach { element ->
            printWriter.println("\tat $element") // 각 스택 추적 요소 추가
        }

        return stringWriter.toString()
    }

    private const val LOG_KEY_BUILD = "build"
    private const val LOG_KEY_DEVICE = "device"
    private const val LOG_KEY_FUNCTION = "function"
    private const val LOG_KEY_NETWORK = "network"

    /**
     * Buffer size of loggingRequestChannel.
     */
    private const val MAXIMUM_LOG_CAPACITY = 50

    /**
     * functionName is written as "name" in the function section, e.g. DownloadResource gives
     * "download_resource".
     */
    enum class PlexLogFunction(val functionName: String) {
        InitializeObd("init"),
        CheckBuildVersion("check_build_version"),
        CheckResource("check_resource"),
        DownloadResource("download_resource"),
        CheckResourceVersion("check_resource_version"),
        ValidateResource("validate_resource"),
        RegisterForWiFiConnectedNotification("wifi_notification"),
        RemoveAllResource("remove_all_resource")
    }

    /**
     * Build section of every record, created through the OBDPlexDataFactory companion.
     */
    data class BuildInformation(
        val number: Int,
        val version: String,
        val name: String,
    ) {
        companion object : OBDPlexDataFactory<BuildInformation> {
            override fun create(applicationContext: Context): BuildInformation {
                val number = NXPackageUtil.getAppVersionCode(applicationContext)
                // Only the version lookup is guarded, and it falls back to "Unknown". An exception
                // from the code or application id lookup propagates to the caller's catch, and
                // that record is dropped.
                val version =
                    try {
                        NXPackageUtil.getAppVersion(applicationContext)
                    } catch (throwable: Throwable) {
                        "Unknown"
                    }
                val name = NXPackageUtil.getApplicationId(applicationContext)

                return BuildInformation(number, version, name)
            }
        }
    }

    /**
     * SerializedName maps the camelCase properties to snake_case keys such as free_space and
     * os_version, while the rest keep their property names.
     */
    data class DeviceInformation(
        val model: String,
        @SerializedName("free_space")
        val freeSpace: Long,
        val country: String,
        val language: String,
        val market: String,
        val adid: String,
        val uuid: String,
        @SerializedName("os_version")
        val osVersion: String,
    ) {
        companion object : OBDPlexDataFactory<DeviceInformation> {
            override fun create(applicationContext: Context): DeviceInformation {
                val model = NXPDevice.deviceModel
                // Reads the object's stored context rather than the parameter. Every shown caller
                // passes that same stored context, and those callers have already checked that it
                // is initialized.
                val freeSpace = NUIObdFile.getSpaceAvailable(NUIObdPlexLog.applicationContext)
                val country = NXPDevice.getCountry().countryCode
                val language = NXPDevice.getLocale().localeCode
                val market = NXToyApplicationInfoUtil.getStoreType(NUIObdPlexLog.applicationContext)
                val adid = NXToyCommonPreferenceController.getInstance().getAdvertisingId()
                val uuid = NXPDevice.uuid
                val osVersion = Build.VERSION.RELEASE

                return DeviceInformation(model, freeSpace, country, language, market, adid, uuid, osVersion)
            }
        }
    }

    /**
     * Network section, included by result and error only.
     */
    data class NetworkInformation(
        @SerializedName("connection_type")
        val connectionType: String,
        @SerializedName("carrier_name")
        val carrierName: String,
    ) {
        companion object : OBDPlexDataFactory<NetworkInformation> {
            override fun create(applicationContext: Context): NetworkInformation {
                // Uses the NetworkType display strings, e.g. a cellular network gives "mobile".
                val connectionType = getNetworkType(NUIObdPlexLog.applicationContext).displayName
                val carrierName =
                    (
                        NUIObdPlexLog.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
                            as TelephonyManager
                    ).simOperatorName

                return NetworkInformation(connectionType, carrierName)
            }
        }
    }

    /**
     * toJsonObject serializes this through NXPJsonUtil and parses the string back. A null
     * serialization becomes an empty object.
     */
    data class Error(
        val code: Int = 0,
        val message: String = "",
    ) {
        fun toJsonObject(): JSONObject {
            val serialized = NXPJsonUtil.toJsonString(this) ?: "{}"
            return JSONObject(serialized)
        }
    }

    /**
     * displayName is the value written as connection_type.
     */
    private enum class NetworkType(val displayName: String) {
        WIFI("wifi"),
        CELLULAR("mobile"),
        ETHERNET("ethernet"),
        DISCONNECTED("none"),
    }

    /**
     * Implemented by each section's companion so the section can be built from a Context.
     */
    interface OBDPlexDataFactory<T> {
        fun create(applicationContext: Context): T
    }

    /**
     * Write-only adapter, since read throws, so gson can write JSONObject values but must not be
     * asked to parse them.
     */
    class JSONObjectAdapter : TypeAdapter<JSONObject>() {
        override fun write(out: JsonWriter, value: JSONObject?) {
            if (value == null) {
                out.nullValue()
                return
            }
            out.beginObject()
            val keys = value.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                out.name(key)
                // org.json represents an explicit null as the JSONObject.NULL sentinel rather than
                // a Java null, and writeValue handles that case.
                val valueFromJson: Any = value.get(key)
                writeValue(out, valueFromJson)
            }
            out.endObject()
        }

        private fun writeArray(out: JsonWriter, value: JSONArray) {
            out.beginArray()
            for (i in 0 until value.length()) {
                val valueFromJson: Any = value.get(i)
                writeValue(out, valueFromJson)
            }
            out.endArray()
        }

        private fun writeValue(out: JsonWriter, value: Any) {
            // Nested objects and arrays recurse through write and writeArray. Any type not listed,
            // such as a Character, is written as its toString string.
            when (value) {
                is JSONObject -> write(out, value)
                is JSONArray -> writeArray(out, value)
                is Number -> out.value(value)
                is Boolean -> out.value(value)
                is String -> out.value(value)
                JSONObject.NULL -> out.nullValue()
                else -> out.value(value.toString())
            }
        }

        override fun read(input: JsonReader): JSONObject {
            throw UnsupportedOperationException()
        }
    }
}
