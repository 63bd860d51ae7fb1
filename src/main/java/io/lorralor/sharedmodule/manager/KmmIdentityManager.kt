/*
 * Keeps process-wide identity and configuration state in one singleton: server credentials, the
 * current user and session, the campaign and participant, and the nexon_ fields used in TOY_SDK
 * mode. The init methods set systemType, platform and environment. Later calls such as
 * getUserCode, hasAuth, getAppTestUserCode and setToySdkHeaders read those fields to choose what
 * they return. updateMyKmmUser fills session and user fields from a JSON payload, and resetData
 * clears user-level fields. Every field is a public mutable var, so the last init or update call
 * wins, and nothing here synchronizes access.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSDKType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

object KmmIdentityManager {

    // region Auth_Variables

    var applicationId: String? = null
    var restAPIKey: String? = null
    var clientKey: String? = null
    var serverUrlStr: String? = null

    /**
     * This is the unencrypted code as stored on the device; getUserCode passes it through
     * KmmUserCodeManager before it is used.
     */
    var appTestRawUserCode: String? = null
    /**
     * systemType is set to APP_TEST_SDK before getAppTestUserCode runs, so this path always reads
     * the code from device storage and never takes the nexon_guid branch.
     */
    fun initAppTestServerWith(context: Any?, campaignId : String?, serverUrlStr : String?) {
        this.serverUrlStr = serverUrlStr
        this.campaignId = campaignId

        systemType = KmmSystemType.APP_TEST_SDK

        KmmUtility.printLog("initial server url: ${serverUrlStr}")
        this.appTestRawUserCode = getAppTestUserCode(context)
    }

    /**
     * Unlike initServerWith, this overload sets platform and environment in both directions, so
     * false resets them to MTK and PROD before delegating.
     */
    fun initAppTestServerWith(context: Any?, campaignId : String?, serverUrlStr : String?, nexon: Boolean, debug: Boolean) {
        this.platform = if (nexon) KmmPlatformType.NEXON else KmmPlatformType.MTK
        this.environment = if (debug) KmmEnvironmentType.DEBUG else KmmEnvironmentType.PROD

        initAppTestServerWith(context, campaignId, serverUrlStr)
    }

    fun getAppTestUserCode(context: Any?): String? {
        // In TOY_SDK mode the result is nexon_guid, which is an empty string rather than null when
        // unset. Otherwise it reads the same preference and key that setAppTestUserCode writes.
        return if (systemType == KmmSystemType.TOY_SDK) { return nexon_guid }
        else { Platform.getPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE") }
    }

    /**
     * Both callbacks stay null until initServerWith stores them.
     */
    var firebaseCallback : ((Throwable) -> Unit)? = null
    var sessionTokenCallback : (() -> Unit)? = null

    var sessionToken: String? = null
    var userId: String? = null
    var myKmmUser: KmmUser? = null
    var participant: KmmCampaignParticipant? = null

    var campaignId : String? = null

    var unHashedEmail: String? = null
    var unHashedScreenName: String? = null
    var unHashedPhoneNumber: String? = null

    // endregion

    // region Nexon_Identity

    var nexon_in_app_survey_enabled: Boolean = false
    var nexon_continuous_screen_capture_enabled: Boolean = false
    var nexon_always_on_recording: Boolean = false
    var nexon_np_token: String? = null

    /**
     * An empty string means unset here; hasAuth checks for it and resetData restores it.
     */
    var nexon_guid: String = ""
    var nexon_service_id: String = ""
    /**
     * This is evaluated once, when the object is initialized, and resetData does not touch it.
     */
    var nexon_toy_locale: String = Platform.fullLocale
    var nexon_member_sn: String? = null
    var nexon_os_type: KmmOSType = KmmOSType.UNDEFINED
    var nexon_pc_sdk_type: KmmSDKType = KmmSDKType.UNDEFINED

    var nexon_streaming_enabled: Boolean = false

    // endregion

    var systemType: KmmSystemType = KmmSystemType.APP
    var platform: KmmPlatformType = KmmPlatformType.MTK

    var environment: KmmEnvironmentType = KmmEnvironmentType.PROD

    // region Auth

    suspend fun getUserCode(): String? {
        // It is suspend only because of the encryption call. The app-test modes encrypt the raw
        // code, even when it is null. TOY_SDK returns the token unchanged, and every other system
        // type yields null.
        return when (systemType) {
            KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> {
                KmmUserCodeManager.getEncryptedUserCode(appTestRawUserCode)
            }
            KmmSystemType.TOY_SDK -> { nexon_np_token }
            else -> null
        }
    }

    fun hasAuth(): Boolean {
        // Both parts must be non-empty. For example, guid "" with token "abc" gives false.
        return nexon_guid.isNotEmpty() && nexon_np_token.isNullOrEmpty().not()
    }

    fun hasForumProfile(): Boolean {
        // Both forum fields must be set on the participant; a participant with only a nickname
        // does not count.
        return participant != null && participant?.forumEmoji != null && participant?.forumNickName != null
    }

    fun hasPhoneNumber(): Boolean {
        // Either source is enough, and a value that is only whitespace counts as missing.
        return unHashedPhoneNumber.isNullOrBlank().not() || myKmmUser?.phoneNumber.isNullOrBlank().not()
    }

    fun initForumIdentities(
        platform: KmmPlatformType,
        system: KmmSystemType,
        environment: KmmEnvironmentType,
        myUserId: String?,
        participant: KmmCampaignParticipant?,
        campaignId: String?
    ) {
        // Every mode field is overwritten, so calling this after initToyModuleWith can take
        // systemType out of TOY_SDK.
        this.platform = platform
        this.systemType = system
        this.environment = environment
        this.userId = myUserId
        this.participant = participant
        // the participant's campaign wins over the passed id whenever it is present
        val campaign = participant?.campaign
        this.campaignId = if (campaign != null) campaign.objectId else campaignId
    }

    fun initServerWith(
        applicationId: String?,
        restApiKey: String?,
        clientKey: String?,
        campaignId: String?,
        serverUrlStr: String,
        nexon: Boolean,
        debug: Boolean,
        errorLogCallback: (Throwable) -> Unit,
        invalidSessionTokenCallback: () -> Unit

        ) {
        this.applicationId = applicationId
        this.restAPIKey = restApiKey
        this.clientKey = clientKey
        this.serverUrlStr = serverUrlStr

        this.campaignId = campaignId

        // These flags only ever set values. Passing false leaves an earlier NEXON or DEBUG in
        // place.
        if (nexon) this.platform = KmmPlatformType.NEXON
        if (debug) this.environment = KmmEnvironmentType.DEBUG

        KmmUtility.printLog("initial server url: ${this.serverUrlStr}")

        // Each call replaces the callbacks stored by the previous call.
        this.firebaseCallback = errorLogCallback
        this.sessionTokenCallback = invalidSessionTokenCallback
    }

    fun initToyModuleWith(
        serviceId: String?,
        serverUrl: String?,
        osType: String?,
        guid: String?,
        memberSn: String?,
        sdkType: String?,
        npToken: String?,
        streamingEnabled: Boolean,
        inAppSurveyEnabled: Boolean,
        continuousCapture: Boolean
    ) {
        this.serverUrlStr = serverUrl
        this.nexon_service_id = serviceId ?: ""

        this.platform = KmmPlatformType.NEXON
        this.nexon_np_token = npToken

        // Any value other than exactly "IOS", including null or "ios", maps to ANDROID.
        this.nexon_os_type = if (osType == "IOS") { KmmOSType.IOS } else { KmmOSType.ANDROID }
        // A null or unrecognised sdkType leaves nexon_pc_sdk_type at its previous value, which
        // starts as UNDEFINED.
        when (sdkType) {
            "NATIVE" -> { nexon_pc_sdk_type = KmmSDKType.NATIVE }
            "UNREAL" -> { nexon_pc_sdk_type = KmmSDKType.UNREAL }
            "UNITY" -> { nexon_pc_sdk_type = KmmSDKType.UNITY }
        }
        this.nexon_guid = guid ?: ""
        this.nexon_member_sn = memberSn

        this.systemType = KmmSystemType.TOY_SDK

        this.nexon_streaming_enabled = streamingEnabled
        this.nexon_in_app_survey_enabled = inAppSurveyEnabled
        this.nexon_continuous_screen_capture_enabled = continuousCapture

        // This also switches the app-test data manager to NEXON_ID authentication.
        KmmRemoteAppTestDataManager.authMethod = KmmAppTestAuthMethod.NEXON_ID

        KmmUtility.printLog("Initial server url: ${this.serverUrlStr}")
        KmmUtility.printLog("SDK : ${this.nexon_pc_sdk_type.name}")
        KmmUtility.printLog("OS : ${this.nexon_os_type.name}")
        KmmUtility.printLog("GUID : ${this.nexon_guid}")
        // Environment is not set by this method, so the logged value comes from an earlier init or
        // the PROD default.
        KmmUtility.printLog("Environment : ${this.environment.name}")
        KmmUtility.printLog("ServiceID : ${this.nexon_service_id}")
        // the token itself is never written to the log
        KmmUtility.printLog("npToken: ${if (npToken.isNullOrEmpty()) "none" else "****"}")
    }

    fun getMyUserId(): String? {
        // An explicitly set userId takes precedence over the parsed user's objectId.
        return userId ?: myKmmUser?.objectId
    }

    fun isNexon(): Boolean {
        return platform == KmmPlatformType.NEXON
    }

    fun isThinkerAccount(): Boolean {
        val kmmUser = myKmmUser ?: return false
        // A convertType of "BYOU" is excluded outright; any other non-anonymous user qualifies.
        return if (kmmUser.convertType == "BYOU") { false }
        else { !kmmUser.isAnonymous }
    }

    fun isToyEnabledContinuousScreenCapture(): Boolean {
        return nexon_continuous_screen_capture_enabled
    }

    fun isToySDK(): Boolean {
        return systemType == KmmSystemType.TOY_SDK
    }

    // endregion

    // region Debug_Log

    private var debugLoggerCallback: (String?) -> Unit = { println(it) }

    fun printToyDebugMessage(message: String?) {
        // Null messages are dropped without reaching the callback.
        if (message != null) debugLoggerCallback(message)
    }

    fun setDebugLoggerCallback(function: ((String?) -> Unit)?) {
        // Passing null restores the default println logger.
        debugLoggerCallback = function ?: { println(it) }
    }

    // endregion

    // region Nexon_Headers

    fun setToySdkHeaders(headers: HeadersBuilder) = with(headers) {
        // The member-sn header is filled from nexon_guid. HeadersBuilder.append adds a value, so
        // calling this twice on one builder duplicates each header.
        append("nexon-member-sn", nexon_guid)
        append("nexon-service-id", nexon_service_id)
        append("nexon-toy-locale", nexon_toy_locale)
    }

    // endregion

    // region User_Identities

    fun resetData() {
        // Server configuration, systemType, platform, environment, campaignId, nexon_np_token, the
        // OS and SDK types and the continuous-capture flag survive a reset.
        this.userId = null
        this.myKmmUser = null
        this.sessionToken = null
        this.participant = null

        this.unHashedEmail = null
        this.unHashedPhoneNumber = null
        this.unHashedScreenName = null

        this.nexon_member_sn = null
        this.nexon_guid = ""
        this.nexon_service_id = ""

        this.nexon_streaming_enabled = false
        this.nexon_in_app_survey_enabled = false
    }

    fun setAppTestUserCode(context: Any?, code: String?) {
        // The code is persisted before it is cached, so a later getAppTestUserCode outside TOY_SDK
        // mode returns it even after a restart.
        Platform.setPersistentStringOnDevice(context, "MTK_APP_TEST_PREFERENCE", "MTK_APP_TEST_USER_CODE", code)
        this.appTestRawUserCode = code
    }

    fun updateMyKmmUser(userJson: String?, anonymous: Boolean) {
        if (userJson == null) return

        // Malformed JSON, or JSON that is not an object, throws here uncaught, before any field
        // has been changed.
        val jsonObject = Json.decodeFromString<JsonObject>(userJson)

        fun readJsonString(key: String): String? {
            // jsonPrimitive throws when the value is an object or array; that throw is treated as
            // an absent key. A JSON null yields null through contentOrNull.
            return try { jsonObject[key]?.jsonPrimitive?.contentOrNull } catch (t: Throwable) { null }
        }

        // Fields are only overwritten when the key is present, so missing keys keep their previous
        // values.
        readJsonString("sessionToken")?.let { this.sessionToken = it }
        readJsonString("objectId")?.let { this.userId = it }

        // The unhashed contact fields are stored only when the platform is not NEXON.
        if (isNexon().not()) {
            readJsonString("email")?.let { this.unHashedEmail = it }
            readJsonString("screenName")?.let { this.unHashedScreenName = it }
            readJsonString("phoneNumber")?.let { this.unHashedPhoneNumber = it }
        }

        // the session token is left out of the log
        KmmUtility.printLog(JsonObject(jsonObject - "sessionToken").toString())

        try {
            // The payload is parsed a second time with the network manager's Json configuration.
            // If that parse fails, myKmmUser keeps the previous user.
            myKmmUser = KmmNetworkManager.json.decodeFromString<KmmUser?>(userJson)
        } catch (t: Throwable) {
            // keep the previous user if the payload cannot be parsed
        }
        // The anonymous flag is applied to whichever user is now held, which can be the previous
        // one if parsing failed.
        myKmmUser?.setAsAnonymous(anonymous)
    }

    fun updateNPToken(token: String?) {
        // Passing null clears the token, which makes hasAuth return false.
        nexon_np_token = token
    }

    fun updateParticipant(newParticipant: KmmCampaignParticipant?) {
        participant = newParticipant
    }

    // endregion
}
