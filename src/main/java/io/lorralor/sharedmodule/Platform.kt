/*
 * Gathers device, locale and build facts and exposes them as values read once when the object is
 * first used. It also builds preconfigured Ktor clients and stores strings, JSON-encoded maps and
 * a login-attempt counter in SharedPreferences. A context arrives as Any? and is cast to Context:
 * the preference helpers return quietly when the cast fails, while getTelephoneCountryCode and
 * getUUID throw. Call init with a Context before reading version, otherwise it keeps its
 * "unknown/" plus today's-date form.
 */
package io.lorralor.sharedmodule

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import java.lang.reflect.Type
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import kotlin.random.asKotlinRandom

object Platform {
    /**
     * With expectSuccess set, Ktor throws for non-2xx responses, so callers only see successful
     * bodies.
     */
    private fun configureHttpClient(config: HttpClientConfig<*>) {
        config.install(ContentNegotiation) { json(KmmNetworkManager.json) }

        config.install(UserAgent) {
            agent = "x-lorralor-client: mobile-android"
        }
        config.expectSuccess = true
    }

    /**
     * Each call builds a new client with its own engine; callers own it and must close it
     * themselves.
     */
    fun httpClient(): HttpClient = HttpClient(Android) {
        configureHttpClient(this)
    }

    val platform: String = "Android ${Build.VERSION.SDK_INT}"

    val systemTimeZone: String = TimeZone.getDefault().id

    val systemCountryCode: String? = Locale.getDefault().country

    /**
     * Turns the country code into an English country name, e.g. "DE" gives "Germany".
     */
    val systemCountryName: String = systemCountryCode?.let { country ->
            val targetLocale = Locale("en", country)
            targetLocale.getDisplayCountry(Locale("en", "US"))
        } ?: "Unknown"

    val system: String = "android"
    val locale: String = Locale.getDefault().language
    val fullLocale: String = Locale.getDefault().toString()
    
    val osVersion: String = Build.VERSION.RELEASE

    val modelName: String = Build.MODEL

    /**
     * Holds "versionName/buildCode" once init has run; before that the base is "unknown" and the
     * build code is today's date as yyyyMMdd.
     */
    var version: String = combineVersion("unknown", today())
        private set

    private var useLibsodium: Boolean? = null

    /**
     * True only when a radio version string exists but is blank; a null radio version counts as
     * not an emulator.
     */
    fun isOnEmulator() = Build.getRadioVersion()?.takeIf { it.isBlank() } != null

    /**
     * Any failure, such as a non-Context argument, a denied permission or a null countryIso, gives
     * an empty list. Otherwise each active subscription yields a map with an upper-cased
     * carrierCountryCode and a carrierName.
     */
    fun getSimInfo(context: Any?): List<Map<String, String>>{
        return runCatching {
            val subscriptionManager = (context as Context).getSystemService(SubscriptionManager::class.java)
            val subscriptions = subscriptionManager?.activeSubscriptionInfoList ?: listOf<SubscriptionInfo>()
            val res = mutableListOf<Map<String, String>>()

            subscriptions.forEach { subscription ->
                val info = mapOf(
                    "carrierCountryCode" to subscription.countryIso.uppercase(),
                    "carrierName" to subscription.carrierName.toString()
                )
                res.add(info)
            }
            res.toList()
        }.getOrDefault(listOf<Map<String, String>>())
    }

    /**
     * The class lookup runs only on the first call; the cached result answers every later call.
     */
    fun getUseLibsodium(): Boolean {
        if (useLibsodium == null) {
            useLibsodium = kotlin.runCatching {
                Class.forName("com.ionspin.kotlin.crypto.LibsodiumInitializer")
            }.isSuccess
        }
        return useLibsodium ?: false
    }

    /**
     * A null versionName becomes "unknown", and today's date stands in for the build code only
     * when no package info is found. For example, versionName 1.2.0 with code 42 gives "1.2.0/42".
     */
    fun init(contextManager: Any?) {
        val baseVersion = getPackageInfo(contextManager)?.versionName ?: "unknown"
        val buildCode = getPackageInfo(contextManager)?.getVersionCode() ?: today()
        version = combineVersion(baseVersion, buildCode)
    }

    fun getTelephoneCountryCode(context: Any?): String {
        val telephonyService = (context as Context).getSystemService(Context.TELEPHONY_SERVICE)
        val telephonyManager = telephonyService as? TelephonyManager
        val countryCode = telephonyManager?.let { telephonyManager.networkCountryIso?.uppercase() }
        return countryCode ?: "Unknown"
    }

    /**
     * Always queues the callback on the main looper, so it runs later even when called from the
     * main thread.
     */
    fun runOnUiThread(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            callback()
        }
    }

    fun getUUID(contextManager: Any?): String {
        var id: String =
            Settings.Secure.getString((contextManager as Context).contentResolver, Settings.Secure.ANDROID_ID)
        return id
    }

    fun getOSPrefix(code: String): String {
        return "android_" + code
    }

    /**
     * prefsName selects the SharedPreferences file and key the entry within it; a missing entry
     * returns null.
     */
    fun getPersistentStringOnDevice(contextManager: Any?, prefsName: String?, key: String): String? {
        val context = contextManager as? Context ?: return null
        val pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) ?: return null
        return pref.getString(key, null)
    }

    /**
     * commit writes synchronously, so the value is on disk before this returns.
     */
    fun setPersistentStringOnDevice(contextManager: Any?, key: String?, propertyKey: String?, value: String?) {
        val context = contextManager as? Context ?: return
        val pref = context.getSharedPreferences(key, Context.MODE_PRIVATE) ?: return
        pref.edit().let {
            it.putString(propertyKey, value)
            it.commit()
        }
    }

    /**
     * Reads the entry written by setPersistentStringObjectOnDevice and parses it from JSON with
     * Gson; a missing entry returns null.
     */
    fun getPersistentStringObjectOnDevice(contextManager: Any?, key: String?, propertyKey: String?): Map<String, String>? {
        val context = contextManager as? Context ?: return null
        val pref = context.getSharedPreferences(key, Context.MODE_PRIVATE) ?: return null
        pref.getString(propertyKey, null).let {
            val mapJsonString = it ?: return null
            val type: Type = object : TypeToken<HashMap<String, String?>?>() {}.type
            return Gson().fromJson<Map<String, String>>(mapJsonString, type)
        }
    }

    fun setPersistentStringObjectOnDevice(contextManager: Any?, key: String?, propertyKey: String?, value: Map<String, String>?) {
        val context = contextManager as? Context ?: return
        val pref = context.getSharedPreferences(key, Context.MODE_PRIVATE) ?: return
        pref.edit().let {
            val mapJsonString = Gson().toJson(value)
            it.putString(propertyKey, mapJsonString)
            it.commit()
        }
    }

    /**
     * Returns null unless both the count and lastTime are positive, so data that was never written
     * reads as no attempts.
     */
    fun getLoginAttempts(contextManager: Any?): Map<String, Any>? {
        val context = contextManager as? Context ?: return null
        val pref = context.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE) ?: return null
        val attempts = pref.getLong("count", 0L)
        val lastTime = pref.getLong("lastTime", 0L)
        if (attempts <= 0L || lastTime <= 0L) {
            return null
        } else {
            return mapOf("lastTime" to lastTime, "count" to attempts)
        }
    }

    /**
     * Counts attempts within a sliding 600-second window (5 * 1 * 120) measured from the previous
     * attempt. With lastTime 1000, a call at 1500 increments the count, while a call at 1700
     * resets it to 1. lastTime is updated to now on every call.
     */
    fun setLoginAttempts(contextManager: Any?) {
        val context = contextManager as? Context ?: return
        val pref = context.getSharedPreferences("MTK_LOGIN_ATTEMPTS", Context.MODE_PRIVATE) ?: return
        val attempts = getLoginAttempts(contextManager)

        val now = Clock.System.INSTANCE.now().epochSeconds

        attempts?.let { map ->
            pref.edit().let { editor ->
                editor.putLong("lastTime", now)
                // getLoginAttempts stores Long values, so this cast matches.
                val lastTime = map["lastTime"] as Long
                if (now > lastTime + (5 * 1 * 120)) {
                    editor.putLong("count", 1L)
                } else {
                    val count = pref.getLong("count", 0L)
                    editor.putLong("count", count + 1L)
                }
                editor.commit()
            }
        } ?: let {
            pref.edit().let { editor ->
                editor.putLong("count", 1L)
                editor.putLong("lastTime", now)
                editor.commit()
            }
        }
    }

    fun removePersistentDataOnDevice(contextManager: Any?, key: String?, propertyKey: String?) {
        val context = contextManager as? Context ?: return
        val pref = context.getSharedPreferences(key, Context.MODE_PRIVATE) ?: return
        pref.edit().let {
            it.remove(propertyKey)
            it.commit()
        }
    }

    /**
     * Each call wraps a new SecureRandom as a Kotlin Random.
     */
    fun getRandomGenerator(): Random {
        return SecureRandom().asKotlinRandom()
    }

    /**
     * If result is a JSON object string, returns its "result" member when that member is present
     * and non-null, and otherwise the whole parsed map. Gson parses untyped numbers as Double, so
     * {"result":5} gives 5.0. A non-String input parses to null and is returned unchanged. A parse
     * error gives null.
     */
    fun convertHttpResponse(result: Any?): Any? {
        return runCatching {
            val jsonStr = result as? String
            val map = Gson().fromJson<HashMap<*, *>>(jsonStr, HashMap::class.java)
            map?.let { it["result"] ?: it} ?: result
        }.getOrNull()
    }

    /**
     * Formats today's date as yyyyMMdd in the default time zone.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().time)

    private fun combineVersion(baseVersion: String, buildCode: String): String {
        return baseVersion + "/" + buildCode
    }

    private fun getPackageInfo(contextManager: Any?): PackageInfo? {
        val context = contextManager as? Context ?: return null
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }

    /**
     * On API 28 and above this uses the long version code, which also covers the major part; older
     * releases use the int versionCode.
     */
    private fun PackageInfo.getVersionCode(): String {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                getLongVersionCode().toString()
            }
            else -> {
                versionCode.toString()
            }
        }
    }

    fun isAndroid(): Boolean = true
}
