/*
 * Turns server-side cloud functions into Kotlin calls grouped in the KmmParseCloud singleton. The
 * usual path builds a parameter map, drops null values through notNullParams, calls
 * KmmNetworkManager.parseCloudKMM with the function name and the expected reply shape, casts the
 * reply to JsonObject, JsonArray or String, and decodes it with KmmNetworkManager.json into model
 * types or the response classes declared at the end. Many calls also write their results into the
 * shared caches of KmmThinkerDataManager or KmmIdentityManager. Some calls first wait for missing
 * users or creators to be fetched before they answer. Methods come in two styles: some return a
 * value or throw, while others catch every Throwable, log it with printError and pass it to a
 * callback, sometimes posted to the UI thread through Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.model.KmmChatObject
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmTaskApplication
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import io.lorralor.sharedmodule.model.KmmScreenShot
import io.lorralor.sharedmodule.model.KmmSharedTask
import io.lorralor.sharedmodule.utils.KmmUploader
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmReferralCode
import kotlinx.serialization.json.JsonArray
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmImageAsset
import kotlinx.serialization.json.jsonPrimitive
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import io.lorralor.sharedmodule.model.KmmJanusRoom
import io.lorralor.sharedmodule.model.ProjectStatusObject
import io.lorralor.sharedmodule.model.KmmReferralCodeRedemption
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmAppTestUserCode
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._ParseError
import kotlinx.serialization.decodeFromString
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.builtins.serializer
import io.lorralor.sharedmodule.model.KmmCampaignNDA
import kotlinx.serialization.Serializable

/**
 * Callback shapes used by the UI-thread helpers further down; each pairs a result with a Throwable
 * slot, and the helpers in this object always fill that slot with null.
 */
typealias SuccessCallbackWithKmmChatSession = (session: KmmChatSession, error: Throwable?) -> Unit
typealias SuccessCallbackWithKmmCampaign = (campaign: KmmCampaign, error: Throwable?) -> Unit
typealias SuccessCallbackWithKmmCampaignGig = (campaignGig: KmmCampaignGig, error: Throwable?) -> Unit
typealias SuccessCallbackWithString = (string: String?, error: Throwable?) -> Unit
typealias SuccessCallbackWithStringMap = (map: Map<String, String>, error: Throwable?) -> Unit
typealias SuccessCallback = (success: Boolean, error: Throwable?) -> Unit
typealias ListCallback = (list: List<*>, error: Throwable?) -> Unit
typealias SessionCallback = (session: KmmChatSession, error: Throwable?) -> Unit


/**
 * Keeps no state of its own. Whatever a call remembers is written into KmmThinkerDataManager or
 * KmmIdentityManager, so the order in which concurrent calls finish decides what those caches end
 * up holding.
 */
object KmmParseCloud {
    /**
     * Defers a (true, null) report to the UI thread; the function runs later, not before this
     * method returns.
     */
    private fun postSuccessOnUiThread(function: SuccessCallback) {
        Platform.runOnUiThread { deliverSuccess(function) }
    }

    private fun deliverSuccess(function: SuccessCallback) {
        function(true, null)
    }

    /**
     * Same UI-thread deferral for a list result; the error slot passed on is always null.
     */
    private fun postListOnUiThread(function: ListCallback, list: List<*>) {
        Platform.runOnUiThread { deliverList(function, list) }
    }

    private fun deliverList(function: ListCallback, list: List<*>) {
        function(list, null)
    }

    /**
     * Posts a session result to the UI thread; getChatSessionWithObjectId uses it once the
     * session's users have been fetched.
     */
    private fun postSessionOnUiThread(function: SessionCallback, session: KmmChatSession) {
        Platform.runOnUiThread { deliverSession(function, session) }
    }

    private fun deliverSession(function: SessionCallback, session: KmmChatSession) {
        function(session, null)
    }

    /**
     * Same posting as postSessionOnUiThread, but delivered through a separate helper.
     */
    private fun postSessionCallbackOnUiThread(function: SessionCallback, session: KmmChatSession) {
        Platform.runOnUiThread { deliverSessionCallback(function, session) }
    }

    private fun deliverSessionCallback(function: SessionCallback, session: KmmChatSession) {
        function(session, null)
    }

    suspend fun addEssayToApplication(applicationId: String, essay: String, campaignGigId: String): KmmTaskApplication {
        // "os" comes from Platform.system rather than from the caller, so the request always
        // reports the running platform.
        val parameters = notNullParams(mapOf("applicationId" to applicationId, "essay" to essay, "campaignGigId" to campaignGigId, "os" to Platform.system))
        val response = KmmNetworkManager.parseCloudKMM("addEssayToApplication", parameters, KmmParseResponseType.JSON_OBJECT)

        // The reply must be a JSON object; any other shape makes the cast throw
        // ClassCastException, which reaches the caller because nothing here catches it.
        return KmmNetworkManager.json.decodeFromJsonElement(
            KmmTaskApplication.serializer(),
            response as JsonObject
        )
    }

    suspend fun applicationPreCheck(gigId: String): _ApplicationPreCheck {
        val parameters = notNullParams(mapOf("gigId" to gigId))
        val response = KmmNetworkManager.parseCloudKMM("applicationPreCheck", parameters, KmmParseResponseType.JSON_OBJECT)

        // Every field of _ApplicationPreCheck has a default, so an empty reply object decodes to
        // validApplication false and reason null.
        return KmmNetworkManager.json.decodeFromJsonElement<_ApplicationPreCheck>(
            response as JsonObject
        )
    }

    suspend fun checkEmailAvailability(email: String): _CheckEmailResponse? {
        val parameters = notNullParams(mapOf("email" to email))
        val response = KmmNetworkManager.parseCloudKMM("checkEmailAvailability", parameters, KmmParseResponseType.JSON_OBJECT)

        // The cast above requires an object reply; keys missing from it fall back to the class
        // defaults, which are status and socials null and byou false.
        return KmmNetworkManager.json.decodeFromJsonElement<_CheckEmailResponse?>(
            response as JsonObject
        )
    }

    suspend fun convertBYOUUserToThinker(password: String) {
        // The reply is requested as a string and then discarded; success is signalled only by the
        // absence of an exception.
        KmmNetworkManager.parseCloudKMM(
            "convertBYOUUserToThinker",
            notNullParams(mapOf("password" to password)),
            KmmParseResponseType.STRING
        )
    }

    /**
     * Creates a new anonymous user and installs the returned sessionToken as the current
     * sessionToken — callers don't do that step themselves.
     * Returns the new sessionToken.
     */
    suspend fun createAnonymousUser(os: String, authData: String, installationId: String): String {
        val parameters = notNullParams(mapOf(
            "os" to os,
            "authData" to authData,
            "installationId" to installationId
        ))
        // The cast to String runs before the token is stored, so a reply of any other shape throws
        // and leaves KmmIdentityManager.sessionToken unchanged.
        val response = KmmNetworkManager.parseCloudKMM("createAnonymousUser", parameters, KmmParseResponseType.STRING)
        val sessionToken = response as String
        KmmIdentityManager.sessionToken = sessionToken
        return sessionToken
    }

    suspend fun createBookmarkJanus(inputData: Map<String, Any>): KmmBookmark {
        // The caller's map still passes through notNullParams, so the request carries only the
        // entries that survive that filter.
        val parameters = notNullParams(inputData)
        val response = KmmNetworkManager.parseCloudKMM("createBookmarkJanus", parameters, KmmParseResponseType.JSON_OBJECT)

        return KmmNetworkManager.json.decodeFromJsonElement(
            KmmBookmark.serializer(),
            response as JsonObject
        )
    }

    suspend fun createChatObject(inputData: Map<String, Any>): KmmChatObject {
        val parameters = notNullParams(inputData)
        // The request goes to "createChatS3Object", not to a function named like this method, and
        // the object reply is decoded as a single KmmChatObject.
        val response = KmmNetworkManager.parseCloudKMM("createChatS3Object", parameters, KmmParseResponseType.JSON_OBJECT)

        return KmmNetworkManager.json.decodeFromJsonElement(
            KmmChatObject.serializer(),
            response as JsonObject
        )
    }

    // Cloud calls that create chat sessions, error logs, mount points, screenshots, shared referrals and shared tasks.
    /**
     * Creates a chat session and fetches unfetched user information
     * 
     * @param params request parameters
     * @param callback callback function with session data or error
     */
    suspend fun createChatSession(
        params: Map<String, Any?>,
        callback: (KmmChatSession?, Throwable?) -> Unit
    ) {
        // The params are sent as given, without the null filtering that most other calls apply.
        try {
            val result = KmmNetworkManager.parseCloudKMM(
                "createChatSession",
                params,
                KmmParseResponseType.JSON_OBJECT
            ) as? kotlinx.serialization.json.JsonObject
            
            // The safe cast yields null for any reply that is not an object; that case is reported
            // through the callback instead of being thrown.
            if (result == null) {
                callback(null, Throwable("createChatSession - no result"))
                return
            }

            val session = KmmNetworkManager.json.decodeFromJsonElement<KmmChatSession>(result)
            // The session is cached first, and then users referenced by it that are not yet known
            // are fetched. The result is posted to the UI thread only when that fetch calls back,
            // so the caller gets the session after the user lookup has run.
            KmmThinkerDataManager.addChatSession(session)
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                postSessionCallback(callback, session)
            }
        } catch (e: Throwable) {
            // Any failure, including a decoding error, is logged and handed to the callback; the
            // coroutine itself does not throw.
            printError(e)
            callback(null, e)
        }
    }

    /**
     * Creates an error log in the system
     *
     * @param functionName name of the function that produce error
     * @param code error code to identify error
     * @param os operating system
     * @param type type of the error log
     * @param requestId id of this function request
     * @param message short description of the error
     */
    suspend fun createErrorLog(
        functionName: String,
        code: Int,
        os: String,
        type: String,
        requestId: String,
        message: String
    ) {
        try {
            // code keeps its Int type inside the map, and all six values are non-null, so
            // notNullParams removes nothing here.
            val params = notNullParams(mapOf(
                "type" to type,
                "message" to message,
                "requestId" to requestId,
                "functionName" to functionName,
                "os" to os,
                "code" to code
            ))
            // With response type NONE no reply is decoded; the call either completes or throws.
            KmmNetworkManager.parseCloudKMM(
                "createErrorLog",
                params,
                KmmParseResponseType.NONE
            )
        } catch (e: Throwable) {
            // Unlike the callback-style methods, this one prints the error and then rethrows it to
            // the caller.
            printError(e)
            throw e
        }
    }

    /**
     * Creates a mount point in the system (for mobile apps)
     *
     * @param params request parameters
     * @param callback callback function with optional error
     */
    suspend fun createMountPointMobile(
        params: Map<String, Any?>,
        callback: (Throwable?) -> Unit
    ) {
        try {
            // Null values are stripped before sending. The reply is requested as an object but
            // ignored, and callback(null) signals success.
            val cleanedParams = notNullParams(params)
            KmmNetworkManager.parseCloudKMM(
                "createMountpointMobile",
                cleanedParams,
                KmmParseResponseType.JSON_OBJECT
            )
            callback(null)
        } catch (e: Throwable) {
            printError(e)
            callback(e)
        }
    }

    /**
     * Creates a screen shot in the system
     * Start with uploading a screen shot image to S3 and then creates data in the system
     *
     * @param mediaType media type of file
     * @param sharedFrom where the screenshot is shared from
     * @param filePath local file path
     * @param exifData EXIF data of the image
     * @param requestId optional request ID
     * @param archiveId archive ID
     * @param campaignId campaign ID
     * @param progressCallback upload progress callback
     * @return KmmScreenShot object
     * @throws Throwable if something goes wrong
     */
    suspend fun createScreenShot(
        mediaType: String,
        sharedFrom: String,
        filePath: String,
        exifData: Map<String, Any?>,
        requestId: String?,
        archiveId: String,
        campaignId: String,
        progressCallback: (Long, Long) -> Unit
    ): KmmScreenShot {
        try {
            // The file is uploaded first; if the upload throws, no cloud record is created and the
            // exception goes to the catch below. progressCallback is handed straight to
            // KmmUploader, so its two Long arguments are whatever the uploader reports.
            val s3Info = KmmUploader.uploadFileToS3(
                filePath = filePath,
                type = "interviewSharingImage",
                onProgress = progressCallback
            )
            
            // filterNotNullValues is called directly here. For example, requestId = null sends six
            // keys instead of seven. The s3Info returned by the upload goes into the map as a
            // value of its own.
            val params = filterNotNullValues( mapOf(
                "mediaType" to mediaType,
                "sharedFrom" to sharedFrom,
                "s3Info" to s3Info,
                "EXIFData" to exifData,
                "requestId" to requestId,
                "archiveId" to archiveId,
                "campaignId" to campaignId
            ))

            // The record is created by "createS3ScreenShot", and the reply must be an object that
            // decodes as KmmScreenShot.
            val result = KmmNetworkManager.parseCloudKMM(
                "createS3ScreenShot",
                params,
                KmmParseResponseType.JSON_OBJECT
            ) as JsonObject

            return KmmNetworkManager.json.decodeFromJsonElement<KmmScreenShot>(result)
        } catch (e: Throwable) {
            printError(e)
            throw e
        }
    }

    /**
     * Creates a shared referral in the system
     *
     * @param referralCode referral code
     * @param url referral link
     * @param code additional link data
     * @param activityType the activity type
     */
    suspend fun createSharedReferral(
        referralCode: String,
        url: String,
        code: String?,
        activityType: String?
    ) {
        // code and activityType are optional; when both are null, only referralCode and url are
        // sent.
        val params = notNullParams(mapOf(
            "referralCode" to referralCode,
            "url" to url,
            "code" to code,
            "activityType" to activityType
        ))
        // The string reply is discarded; only an exception signals failure.
        KmmNetworkManager.parseCloudKMM(
            "createSharedReferral",
            params,
            KmmParseResponseType.STRING
        )
    }

    /**
     * Create shared task
     *
     * @param gigId the id of the task
     * @param invitationUrl invitation link
     * @return KmmSharedTask object
     */
    suspend fun createSharedTask(gigId: String, invitationUrl: String): io.lorralor.sharedmodule.model.KmmSharedTask {
        // Both arguments are non-null, so both keys are always sent.
        val params = notNullParams(mapOf(
            "gigId" to gigId,
            "invitationUrl" to invitationUrl
        ))
        // The unsafe cast makes any reply that is not an object throw out of the method.
        val result = KmmNetworkManager.parseCloudKMM(
            "createSharedTask",
            params,
            KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        
        return KmmNetworkManager.json.decodeFromJsonElement<io.lorralor.sharedmodule.model.KmmSharedTask>(result)
    }

    suspend fun createTaskApplication(
        map: Map<String, Any>,
        callback: (taskApplication: KmmTaskApplication?, autoInvited: Boolean, t: Throwable?) -> Unit
    ) {
        try {
            // The map is sent without null filtering.
            val cloudReturn = KmmNetworkManager.parseCloudKMM("createTaskApplication", map, KmmParseResponseType.JSON_OBJECT)

            // A reply that is not an object becomes an error callback with autoInvited set to
            // false.
            val resultMap = cloudReturn as? JsonObject
            if (resultMap == null) {
                callback(null, false, Throwable("createTaskApplication - no result"))
                return
            }
            // "application" is optional; when it is absent, result stays null.
            val result = resultMap["application"]?.let {
                KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(it)
            }
            // A missing "autoInvited" key counts as false. A value that is present must decode as
            // a JSON boolean, or the whole call fails through the catch.
            val autoInvited = resultMap["autoInvited"]?.let {
                KmmNetworkManager.json.decodeFromJsonElement<Boolean>(it)
            } ?: false

            // Only a decoded application is recorded through addToAppliedGigs before the callback.
            // Without one the callback still receives the flag and a null error: {"autoInvited":
            // true} with no "application" gives callback(null, true, null).
            result?.let {
                KmmThinkerDataManager.addToAppliedGigs(it.objectId)
                callback(it, autoInvited, null)
            } ?: callback(null, autoInvited, null)

        } catch (t: Throwable) {
            printError(t)
            callback(null, false, t)
        }
    }

    suspend fun destroyMountpointMobile(map: Map<String, Any>) {

        try {
            // The reply is requested as an object but never read; failures are printed and
            // rethrown.
            KmmNetworkManager.parseCloudKMM("destroyMountpointMobile", notNullParams(map), KmmParseResponseType.JSON_OBJECT)

        } catch (e: Throwable) { printError(e); throw(e) }
    }

    suspend fun destroyPrecallRoom(precallSessionId: String) {

        try {
            // The single id is non-null, so the map always holds one key; NONE means nothing is
            // decoded.
            val params = notNullParams( mapOf("precallSessionId" to precallSessionId) )
            KmmNetworkManager.parseCloudKMM("destroyPrecallRoom", params, KmmParseResponseType.NONE)

        } catch (t: Throwable) {
            printError(t)
            throw t
        }
    }

    suspend fun disconnectOtherDevices(
        roomId: Long,
        videoType: String,
        region: String,
        plugins: List<String>
    ) {

        try {
            // roomId stays a Long and plugins stays a List inside the map, and all four values are
            // non-null, so every key is sent.
            val params = notNullParams( mapOf("roomId" to roomId, "videoType" to videoType, "region" to region, "plugins" to plugins) )
            KmmNetworkManager.parseCloudKMM("disconnectOtherDevices", params, KmmParseResponseType.NONE)

        } catch (t: Throwable) { printError(t); throw(t) }
    }

    /**
     * Keeps only the entries whose value is non-null and keeps the map's value type V, so callers
     * still see a nullable type. For example, {"a" to 1, "b" to null} gives {"a" to 1}.
     */
    fun <K, V: Any?> Map<K, V>.filterNotNullValues(): Map<K, V> = filterValues { it != null }

    /**
     * The JVM name keeps this from clashing with the extension above, which compiles to the same
     * filterNotNullValues(Map) signature.
     */
    @JvmName("filterNotNullValuesOf")
    fun <K, V: Any?> filterNotNullValues(map: Map<K, V>): Map<K, V> = map.filterNotNullValues()

    suspend fun findGigs(
        filterMap: Map<String, Any>,
        callback: (gigMap: Map<String, List<KmmCampaignGig>>?, t: Throwable?) -> Unit
    ) {
        try {
            // filterMap is sent unchanged as the request parameters.
            val cloudReturn = KmmNetworkManager.parseCloudKMM("findGigs", filterMap, KmmParseResponseType.JSON_OBJECT)

            val gigJsonMap = cloudReturn as? JsonObject

            // A reply that is not an object falls through the elvis to a "no result" error
            // callback.
            gigJsonMap?.let { json ->

                // keys whose value is null are left out of the result
                val gigMap = mutableMapOf<String, List<KmmCampaignGig>>()
                // Each top-level key maps to an array of gigs, decoded in order. A value that is
                // not an array fails the cast and ends in the catch with callback(null, t). For
                // example, {"a": [g1, g2], "b": []} gives "a" with two gigs and "b" with an empty
                // list.
                for (k in json.keys) {
                    json[k]?.let {
                        gigMap[k] = (it as JsonArray).map { gig ->
                            KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignGig>(gig)
                        }
                    }
                }

                // The whole map goes into the gig cache before any creator lookup, so
                // updateAllGigs sees every group at once.
                KmmThinkerDataManager.updateAllGigs(gigMap)

                // Passing null asks for the creators across the cached gigs; the map is posted to
                // the UI thread only after that lookup calls back.
                KmmThinkerDataManager.getUnFetchedCreatorsFromGigs(null) {
                    postMapCallback(callback, gigMap)
                }

            } ?: callback(null, Throwable("findGigs - no result"))
        }
        catch (t: Throwable) { printError(t); callback(null, t) }
    }

    suspend fun generateReferralCode(): KmmReferralCode? {
        // Calls the same "getMyReferralCode" function as getMyReferralCode, with no parameters,
        // and decodes the object reply in the same way.
        return KmmNetworkManager.parseCloudKMM("getMyReferralCode", null, KmmParseResponseType.JSON_OBJECT).let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmReferralCode?>(it as JsonObject)
        }
    }

    suspend fun getAnnouncementImageAssets(params: Map<String, Any>?, callback: (Map<String, List<KmmImageAsset>>?, Throwable?) -> Unit) {
        try {
            // The cast checks only that the value is a List, not its element type. A missing,
            // non-list or empty announcementIds ends the call with callback(null, null), and no
            // request is sent.
            val announcementIds = params?.get("announcementIds") as? List<String>
            if(announcementIds.isNullOrEmpty()) return callback(null, null)

            // Only the ids are forwarded; any other keys in params are dropped.
            val requestParams = mapOf("announcementIds" to announcementIds)
            // Calling through the function reference behaves like a direct call.
            val result = KmmNetworkManager::parseCloudKMM.invoke("getAnnouncementImageAssets", requestParams, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            // Each key of the reply maps to an array of image assets, and a non-array value throws
            // into the catch. The decoded map is cached with updateAnnouncementAssets before the
            // callback runs.
            result?.let { jsonObject ->
                val assets = jsonObject.mapValues { (_, value) ->
                    (value as JsonArray).map { KmmNetworkManager.json.decodeFromJsonElement<KmmImageAsset>(it) }
                }

                KmmThinkerDataManager.updateAnnouncementAssets(assets)
                return callback(assets, null)
            }

            callback(null, Throwable("getAnnouncementImageAssets - no result"))
        } catch (e: Throwable) {
            e.printError()
            callback(null, e)
        }
    }

    suspend fun getAppDownloadUrl(context: Any?, participantId: String?) : String {
        // A null participantId is removed by notNullParams. The other three values come from
        // Platform, and the UUID is derived from the given context.
        val requestParams = mapOf("participantId" to participantId, "modelName" to Platform.modelName, "osVersion" to Platform.osVersion, "uuid" to Platform.getUUID(context)).notNullParams()
        (KmmNetworkManager::parseCloudKMM.invoke("getAppDownloadUrl", requestParams, KmmParseResponseType.JSON_OBJECT) as JsonObject).let { jsonObject ->
            jsonObject["url"]?.let { return it.jsonPrimitive.content }
        }

        // Reached only when the reply object has no "url" key. When the key exists, the return
        // inside let exits with its primitive content, so the JSON string "x" becomes x without
        // quotes.
        throw Throwable("getAppDownloadUrl - no url")
    }

    suspend fun getAppTestBuildSetting(campaignId: String?) : KmmAppTestBuildSetting {
        // This map is not null-filtered, so a null campaignId is passed on as a null value.
        val requestParams = mapOf("campaignId" to campaignId)
        val result = KmmNetworkManager.parseCloudKMM("getAppTestBuildSetting", requestParams, KmmParseResponseType.JSON_OBJECT) as JsonObject
        val setting = KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestBuildSetting>(result)
        // The setting is stored against the objectId of the cached participant whose campaign
        // matches. When there is no campaign or no matching participant, the second argument is
        // null.
        KmmThinkerDataManager.updateItem(setting, KmmThinkerDataManager.getParticipantWithCampaignId(setting.campaign?.objectId)?.objectId)

        return setting
    }

    suspend fun getBookmarkWithObjectId(params: Map<String, Any>?, callback: (KmmBookmark?, Throwable?) -> Unit) {
        try {
            // params go through unchanged, and a reply that is not an object is reported as "no
            // result".
            val result = KmmNetworkManager::parseCloudKMM.invoke("getBookmarkWithObjectId", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            result?.let {
                // The return exits the method with the callback's Unit, so the error callback
                // below is skipped on success.
                return callback(KmmNetworkManager.json.decodeFromJsonElement<KmmBookmark>(it), null)
            }

            callback(null, Throwable("getBookmarkWithObjectId - no result"))
        } catch (e: Throwable) {
            e.printError()
            callback(null, e)
        }
    }

    suspend fun getCampaignGigObject(params: Map<String, Any>?, callback: (KmmCampaignGig?, Throwable?) -> Unit) {
        try {
            val result = KmmNetworkManager::parseCloudKMM.invoke("getCampaignGigObject", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            // The elvis returns early with an error callback when the reply is not an object.
            result ?: return callback(null, Throwable("getCampaignGigObject - no result"))

            val gig = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignGig>(result)
            // Passing this one gig asks only for its creators; the callback runs after that lookup
            // calls back and is not posted to the UI thread.
            KmmThinkerDataManager.getUnFetchedCreatorsFromGigs(gig) {
                callback(gig, null)
            }
        } catch (e: Throwable) {
            e.printError()
            callback(null, e)
        }
    }

    /** NDA */
    suspend fun getCampaignNDA(campaignId: String?) : _CampaignNDAResponse {
        // A null campaignId is dropped, so the request then carries no parameters at all. Both
        // fields of the response default to null.
        val requestParams = mapOf("campaignId" to campaignId).notNullParams()
        val result = KmmNetworkManager.parseCloudKMM("getCampaignNDA", requestParams, KmmParseResponseType.JSON_OBJECT) as JsonObject
        return KmmNetworkManager.json.decodeFromJsonElement<_CampaignNDAResponse>(result)
    }

    /**
     * There is no try here, so a failure throws out of the suspend call and the callback, which
     * has no error slot, is never invoked.
     */
    suspend fun getCampaignParticipantObject(objectId: String?, callback: (KmmCampaignParticipant) -> Unit) {
        val map = notNullParams(
                mapOf("objectId" to objectId)
        )

        val json =
            KmmNetworkManager.parseCloudKMM("getCampaignParticipantObject", map,
                KmmParseResponseType.JSON_OBJECT) as JsonObject
        val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), json)
        // The participant cache is updated before the callback sees the result.
        KmmThinkerDataManager.updateParticipant(participant)
        callback.invoke(participant)
    }

    suspend fun getCampaignParticipantWithCampaignId(campaignId: String?): KmmCampaignParticipant {
        // A null campaignId fails before any request is made.
        if (campaignId == null)
            throw Throwable("No objectId found")

        val map = notNullParams(
                mapOf("campaignId" to campaignId)
        )
        val json =
            KmmNetworkManager.parseCloudKMM("getCampaignParticipantWithCampaignId", map,
                KmmParseResponseType.JSON_OBJECT) as JsonObject
        val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), json)
        // The participant cache entry is replaced before the participant is returned.
        KmmThinkerDataManager.updateParticipant(participant)

        return participant
    }

    // Wraps the project-details cloud call in a continuation. If the work cannot be launched,
    // the continuation is resumed with the throwable on the UI thread; a missing objectId throws.
    suspend fun getCampaignParticipantWithProjectDetails(objectId: String?) = suspendCoroutine<KmmCampaignParticipant> { continuation ->
        if (objectId == null)
            throw Throwable("No objectId found")

        try {
            // The request runs as a separate coroutine in KmmNetworkManager.scope, and the caller
            // stays suspended until one of the resume calls runs. That launched job is not tied to
            // the caller's own cancellation.
            KmmNetworkManager.scope.launch {
                try {
                    val map = notNullParams(
                            mapOf("objectId" to objectId)
                    )
                    val json =
                        KmmNetworkManager.parseCloudKMM("getCampaignParticipantWithProjectDetails", map,
                            KmmParseResponseType.JSON_OBJECT) as JsonObject
                    // Unlike the other participant fetches, this result is returned without being
                    // written to the participant cache.
                    val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), json)
                    continuation.resume(participant)
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
        catch (e: Throwable) { Platform.runOnUiThread { continuation.resumeWithException(e) } }
    }

    suspend fun getChatSessionWithId(map: Map<String, Any>?, callback: (KmmChatSession?, Throwable?) -> Unit) {
        try {
            // The map is not filtered, and a null map reaches parseCloudKMM as null params.
            val json =
                KmmNetworkManager.parseCloudKMM("getChatSessionWithId", map,
                    KmmParseResponseType.JSON_OBJECT) as? JsonObject

            if (json == null) {
                callback.invoke(null, Throwable("getChatSessionWithId - no result"))
                return
            }

            val session = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), json)
            // The session is cached and its unknown users are fetched; the callback is posted to
            // the UI thread once that fetch calls back.
            KmmThinkerDataManager.addChatSession(session)
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                postSessionCallbackDirect(callback, session)
            }
        } catch (e: Throwable) {
            printError(e)
            callback.invoke(null, e)
        }
    }

    suspend fun getChatSessionWithObjectId(sessionId: String?, callback: (KmmChatSession?, Throwable?) -> Unit) {
        // A null id fails at once through the callback, without a request.
        if (sessionId == null) {
            callback.invoke(null, Throwable("No session id."))
            return
        }

        try {
            val map = mapOf("chatSessionId" to sessionId)
            // The unsafe cast makes a reply that is not an object throw ClassCastException, which
            // the catch turns into an error callback.
            val json =
                KmmNetworkManager.parseCloudKMM("getChatSessionWithObjectId", map,
                    KmmParseResponseType.JSON_OBJECT) as JsonObject
            val session = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), json)
            KmmThinkerDataManager.addChatSession(session)

            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                postSessionOnUiThread(callback, session)
            }
        } catch (e: Throwable) {
          // Errors in this method go to the callback without being printed.
          callback.invoke(null, e)
        }
    }

    suspend fun getJanusRoomInfo(
        roomType: String?,
        videoType: String?,
        roomToken: String?,
        plugins: List<String>?,
        role: String?,
        requestApiToken: Boolean
    ): KmmJanusRoomInfo {
        try {
            // requestApiToken is always sent as a boolean, and the other five values are dropped
            // when null. For example, passing only roomType and role gives a map with three keys.
            val map = notNullParams(
                    mapOf(
                            "requestApiToken" to requestApiToken,
                            "roomType" to roomType,
                            "videoType" to videoType,
                            "roomToken" to roomToken,
                            "plugins" to plugins,
                            "role" to role
                    )
            )
            val json =
                KmmNetworkManager.parseCloudKMM("getJanusRoomInfo", map,
                    KmmParseResponseType.JSON_OBJECT) as JsonObject
            return KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoomInfo.serializer(), json)
        } catch (e: Throwable) {
            printError(e)
            throw e
        }
    }

    // Part 6 of 23 of KmmParseCloud. This part holds suspending cloud calls that fetch a Janus room,
    // campaign participants, chat sessions, credit history, project status and the account email.
    // Members used here and declared in other parts:
    //   fun notNullParams(map: Map<String, Any?>): Map<String, Any?>
    //   fun printError(e: Throwable)
    //   private fun postListCallback(callback: (List<KmmChatSession>?, Throwable?) -> Unit, list: List<KmmChatSession>)
    suspend fun getJanusRoomObject(map: Map<String, Any>, callback: (KmmJanusRoom?, Throwable?) -> Unit) {
        try {
            // The decoded room is handed back without being cached.
            val obj = KmmNetworkManager.parseCloudKMM("getJanusRoomObject", params = notNullParams(map),
                responseType = KmmParseResponseType.JSON_OBJECT)

            if (obj is JsonObject) {
                callback(KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoom.serializer(), obj), null)
            }
            else callback(null, Throwable("getJanusRoomObject - no result"))
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getMyCampaignParticipants(): List<KmmCampaignParticipant> {
        // No parameters are sent. A reply that is not an array throws out of the method.
        return (KmmNetworkManager.parseCloudKMM("getMyCampaignParticipants",
            responseType = KmmParseResponseType.JSON_ARRAY) as JsonArray).map {
            KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), it)
        }.also {
            // This writes the same historicalCampaignParticipants cache as
            // getMyHistoricalCampaignParticipants, so whichever call finishes last decides its
            // content.
            KmmThinkerDataManager.historicalCampaignParticipants = it
        }
    }
    suspend fun getMyChatSessions(map: Map<String, Any>, callback: (List<KmmChatSession>?, Throwable?)-> Unit) {
        try {
            (KmmNetworkManager.parseCloudKMM("getMyChatSessions", params = notNullParams(map),
                responseType = KmmParseResponseType.JSON_ARRAY) as? JsonArray)?.map {
                // Each array element becomes a session. If the reply is not an array, the safe
                // cast yields null and the trailing elvis calls callback(null, null), with no
                // error.
                KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), it)
            }?.also { chatSessions ->
                KmmThinkerDataManager.chatSessions = chatSessions.toMutableList()
                // The decoded list replaces the cached chatSessions as a mutable copy. null then
                // asks for unknown users across the sessions, and the list is posted to the UI
                // thread only after that lookup calls back.
                KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(null) {
                    postListCallback(callback, chatSessions)
                }
            } ?: callback(null, null)
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }
    suspend fun getMyCreditHistory(): _PayoutHistory {
        // No parameters are sent; every field of _PayoutHistory may be absent and then defaults to
        // null.
        return KmmNetworkManager.json.decodeFromJsonElement(_PayoutHistory.serializer(),
            (KmmNetworkManager.parseCloudKMM("getMyCreditHistory", responseType = KmmParseResponseType.JSON_OBJECT) as JsonObject))
    }
    suspend fun getMyCurrentProjectStatus(participantId: String?, campaignId: String?): ProjectStatusObject {
        // Both ids are required, and either one being null throws before any request. The request
        // goes to "checkMyCurrentProjectStatus".
        if (participantId == null || campaignId == null)
            throw Throwable("mission params")

        return KmmNetworkManager.json.decodeFromJsonElement(ProjectStatusObject.serializer(),
            (KmmNetworkManager.parseCloudKMM("checkMyCurrentProjectStatus", params = mapOf(
            "participantId" to participantId, "campaignId" to campaignId), KmmParseResponseType.JSON_OBJECT)as JsonObject))
    }
    suspend fun getMyEmailAddress(): String? {
        // The string reply is parsed again as a JSON string literal, so a quoted value has its
        // quotes removed, and text that is not valid JSON makes decodeFromString throw. A reply
        // that is not a string gives null and leaves KmmIdentityManager untouched.
        return (KmmNetworkManager.parseCloudKMM("getMyEmailAddress", responseType = KmmParseResponseType.STRING) as? String)
            ?.let {
                KmmNetworkManager.json.decodeFromString<String>(it).also { email ->
                    KmmIdentityManager.unHashedEmail = email
                }
            }
    }

    suspend fun getMyHistoricalCampaignParticipants(params: Map<String, Any?>, callback: (List<KmmCampaignParticipant>?, Throwable?) -> Unit) {
        try {
            // A JSON array is decoded element by element and replaces the cache; any other reply
            // is reported as an error.
            when (val result = KmmNetworkManager.parseCloudKMM(
                "getMyHistoricalCampaignParticipants",
                params.notNullParams(),
                KmmParseResponseType.JSON_ARRAY
            )) {
                is JsonArray -> {
                    val historicalCampaignParticipants = arrayListOf<KmmCampaignParticipant>()
                    result.forEach {
                        KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it).let { historicalCampaignParticipant ->
                            historicalCampaignParticipants.add(historicalCampaignParticipant)
                        }
                    }
                    // The cache receives the new ArrayList, and the same list object is then
                    // passed to the callback.
                    KmmThinkerDataManager.historicalCampaignParticipants = historicalCampaignParticipants
                    callback(historicalCampaignParticipants, null)
                }
                else -> {
                    callback(null, Throwable("getMyHistoricalCampaignParticipants - no result"))
                }
            }
        } catch (e: Throwable) {
            e.printError()
            callback(null, e)
        }
    }
    suspend fun getMyProjectsDetails(participantId: String?, callback: (Boolean?, Throwable?) -> Unit) {
        // Only a non-null participantId is added, so an empty map asks for every project.
        val params = mutableMapOf<String, Any>()
        if (participantId != null) {
            params["participantId"] = participantId
        }
        try {
            val result = KmmNetworkManager.parseCloudKMM(
                "getMyProjectsDetails",
                params,
                KmmParseResponseType.JSON_OBJECT
            )
            // A full request (no participantId) clears the cached details only after the network
            // call has succeeded, so a failed call keeps the old details. A single-participant
            // request merges into what is already cached.
            if (participantId == null) KmmThinkerDataManager.clearParticipantDetails()
            when (result) {
                is JsonObject -> {
                    // The loop variable shadows the method's participantId: here it is each key of
                    // the reply, and the raw JSON element is stored under it without decoding.
                    for ((participantId, participantDetail) in result) {
                        KmmThinkerDataManager.addParticipantDetail(participantId, participantDetail)
                    }
                    // null asks for users across all project items, and the callback fires after
                    // that lookup calls back.
                    KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(null) {
                        callback(true, null)
                    }
                }
                else -> {
                    // A reply that is not an object is still reported as success, with nothing
                    // stored.
                    callback(true, null)
                }
            }
        } catch (e: Throwable) {
            e.printError()
            // Failure gives callback(false, e); success always passes true.
            callback(false, e)
        }
    }

    suspend fun getMyReferralCode(): KmmReferralCode? {
        val result = KmmNetworkManager.parseCloudKMM(
            "getMyReferralCode",
            null,
            KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // The unsafe cast above makes a reply that is not an object throw out of the method.
        return KmmNetworkManager.json.decodeFromJsonElement<KmmReferralCode?>(result)
    }

    suspend fun getMyReferralRedemptions(params: Map<String, Any?>, callback: (List<KmmReferralCodeRedemption>?, Throwable?) -> Unit) {
        try {
            // Null-valued params are dropped. The array is decoded in reply order, and the result
            // is not cached.
            when (val result = KmmNetworkManager.parseCloudKMM(
                "getMyReferralRedemptions",
                params.notNullParams(),
                KmmParseResponseType.JSON_ARRAY
            )) {
                is JsonArray -> {
                    val myReferralRedemptions = arrayListOf<KmmReferralCodeRedemption>()
                    result.forEach {
                        KmmNetworkManager.json.decodeFromJsonElement<KmmReferralCodeRedemption>(it)?.let { referralRedemption ->
                            myReferralRedemptions.add(referralRedemption)
                        }
                    }
                    callback(myReferralRedemptions, null)
                }
                else -> {
                    callback(null, Throwable("getMyReferralRedemptions - no result"))
                }
            }
        } catch (e: Throwable) {
            e.printError()
            callback(null, e)
        }
    }

    suspend fun getMyTaskApplications(params: Map<String, Any?>, callback: (List<KmmTaskApplication>?, Throwable?) -> Unit) {
        try {
            // The request goes to "getMyTaskApplicationsV2", with params sent unfiltered.
            when (val result = KmmNetworkManager.parseCloudKMM(
                "getMyTaskApplicationsV2",
                params,
                KmmParseResponseType.JSON_ARRAY
            )) {
                is JsonArray -> {
                    val taskApplications = arrayListOf<KmmTaskApplication>()
                    result.forEach {
                        KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(it).let { taskApplication ->
                            taskApplications.add(taskApplication)
                        }
                    }
                    // The list replaces historicalGigApplications, and then creators across the
                    // cached gigs are fetched. Only after that does the callback run, and it is
                    // not posted to the UI thread.
                    KmmThinkerDataManager.historicalGigApplications = taskApplications
                    KmmThinkerDataManager.getUnFetchedCreatorsFromGigs(null) {
                        callback(taskApplications, null)
                    }
                }
                else -> {
                    callback(null, Throwable("getMyTaskApplications - no result"))
                }
            }
        } catch (e: Throwable) {
            e.printError()
            callback(null, e)
        }
    }

    @Throws(Throwable::class)
    suspend fun getNEXONCashBalance(memberSn: String) {
        val params = mapOf(
            "memberSn" to memberSn
        )

        val response = KmmNetworkManager.parseCloudKMM(
            name = "getNEXONCashBalance",
            params = notNullParams(params),
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // The decode target is inferred from the declared type of nexonCashBalance.
        KmmThinkerDataManager.nexonCashBalance = KmmNetworkManager.json.decodeFromJsonElement(response)
    }

    @Throws(Throwable::class)
    suspend fun getNEXONCashTransactions(memberSn: String) {
        val params = mapOf(
            "memberSn" to memberSn
        )

        val response = KmmNetworkManager.parseCloudKMM(
            name = "getNEXONCashTransactions",
            params = notNullParams(params),
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // The decode target is inferred from the type of nexonCashTransactions, and the result
        // replaces the cached value.
        KmmThinkerDataManager.nexonCashTransactions = KmmNetworkManager.json.decodeFromJsonElement(response)
    }

    @Throws(Throwable::class)
    suspend fun getNEXONUser() {
        // No parameters are sent, and the reply must be an object.
        val response = KmmNetworkManager.parseCloudKMM(
            name = "getNEXONUser",
            params = null,
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // Only changeValue is read; user is ignored. Each entry's key picks the KmmIdentityManager
        // field to set: phoneNumber and email are assigned even when the value is null, screenName
        // only when it is non-null, and any other key is skipped. For example,
        // [{"key":"email","value":null}] sets unHashedEmail to null.
        KmmNetworkManager.json.decodeFromJsonElement<_NEXONUserResponse>(response).changeValue?.forEach {
            when (it.key) {
                "phoneNumber" -> {
                    KmmIdentityManager.unHashedPhoneNumber = it.value
                }
                "email" -> {
                    KmmIdentityManager.unHashedEmail = it.value
                }
                "screenName" -> {
                    it.value?.let { value ->
                        KmmIdentityManager.unHashedScreenName = value
                    }
                }
            }
        }
    }

    @Throws(Throwable::class)
    suspend fun getNEXONValuesFromHashes(params: List<Map<String, String>>, type: String): List<Map<String, String>> {
        // Each map in params is one hash entry; getUsersWithObjectIds sends maps with "key" and
        // "value". type names the kind of value, such as "screenName".
        val requestParam = mapOf(
            "hashValues" to params,
            "type" to type,
        )

        val response = KmmNetworkManager.parseCloudKMM(
            name = "getNEXONValuesFromHashes",
            params = notNullParams(requestParam),
            responseType = KmmParseResponseType.JSON_ARRAY
        ) as JsonArray
        // Each element of the reply array must decode as a Map<String, String>, and the list keeps
        // the reply's order.
        return response.map { KmmNetworkManager.json.decodeFromJsonElement(it) }
    }

    @Throws(Throwable::class)
    suspend fun getProfileSurveyPacks(): Map<String, List<Any>> = try {
        // The only parameter is the device locale taken from Platform.
        val params = mapOf(
            "deviceLocale" to Platform.locale
        )
        val response = KmmNetworkManager.parseCloudKMM(
            name = "getProfileSurveyPacks",
            params = params,
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // A missing "all" key leaves all null and leads to the "no result" throw below, while a
        // missing "completed" key becomes an empty list. For example, {"all":[p1]} stores one pack
        // with no completed ids.
        val all = response["all"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyPack>(it) }
        val completed = response["completed"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }?: listOf()
        all?.let {
            // The cache is updated before the map with keys "all" and "completed" is returned.
            KmmThinkerDataManager.setProfileQuestionPacks(it, completed)
            mapOf(
                "all" to it,
                "completed" to completed
            )
        }?: throw Throwable("getProfileSurveyPacks - no result")
    } catch (e: Throwable) {
        // The expression body puts everything inside the try, so the "no result" throw is also
        // printed before it is rethrown.
        printError(e)
        throw e
    }

    @Throws(Throwable::class)
    suspend fun getProfilingQuestionPacks(): Map<String, List<Any>> = try {
        // Follows the same flow as getProfileSurveyPacks, but sends no parameters and decodes
        // KmmProfilingQuestionPack elements; both methods store their packs through
        // setProfileQuestionPacks.
        val response = KmmNetworkManager.parseCloudKMM(
            name = "getProfilingQuestionPacks",
            params = null,
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        val all = response["all"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<KmmProfilingQuestionPack>(it) }
        val completed = response["completed"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }?: listOf()
        all?.let {
            KmmThinkerDataManager.setProfileQuestionPacks(it, completed)
            mapOf<String, List<Any>>(
                "all" to it,
                "completed" to completed
            )
        }?: throw Throwable("getProfileSurveyPacks - no result")
    } catch (e: Throwable) {
        printError(e)
        throw e
    }

    // 使用可扩展的视频桥接服务器获取 Janus 房间信息
    @Throws(Throwable::class)
    suspend fun getScaledJanusRoomInfo(
        roomType: String,
        videoType: String,
        roomToken: String,
        plugins: List<String>,
        role: String,
        region: String
    ): KmmJanusRoomInfo {
        try {

            // requestApiToken is fixed to true here, and all other arguments are non-null, so the
            // map keeps all seven keys.
            val item = mapOf(
                "region" to region,
                "roomType" to roomType,
                "videoType" to videoType,
                "roomToken" to roomToken,
                "plugins" to plugins,
                "role" to role,
                "requestApiToken" to true
            )
            val params = notNullParams(item)

            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getScaledJanusRoomInfo", params, responseType)
            val jsonObject = (result as JsonObject)
            return KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoomInfo.serializer(), jsonObject)
        } catch (th: Throwable) {
            printError(th)
            throw th
        }
    }

    // 使用可扩展的视频桥接服务器获取用于预通话Janus房间信息
    @Throws(Throwable::class)
    suspend fun getScaledJanusRoomInfoForPrecall(
        roomType: String,
        videoType: String,
        roomToken: String,
        plugins: List<String>,
        role: String,
        region: String
    ): KmmJanusRoomInfo {
        try {
            // Sends the same six room keys as getScaledJanusRoomInfo but without requestApiToken.
            val item = mapOf(
                "region" to region,
                "roomType" to roomType,
                "videoType" to videoType,
                "roomToken" to roomToken,
                "plugins" to plugins,
                "role" to role
            )
            val params = notNullParams(item)

            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getScaledJanusRoomInfoForPrecall", params, responseType)
            val jsonObject = (result as JsonObject)
            return KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoomInfo.serializer(), jsonObject)
        } catch (th: Throwable) {
            printError(th)
            throw th
        }
    }

    // 获取singleChatSession
    suspend fun getSingleChatSession(
        params: Map<String, Any>,
        callback: (session: KmmChatSession?, error: Throwable?) -> Unit
    ) {
        try {
            val responseType = KmmParseResponseType.JSON_OBJECT
            // params are sent unfiltered.
            val result = KmmNetworkManager.parseCloudKMM("getSingleChatSession", params, responseType)

            val jsonObject = result as? JsonObject
            // A reply that is not an object gives callback(null, null), which does not count as an
            // error.
            if (jsonObject == null) {
                callback.invoke(null, null)
                return
            }
            val session = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), jsonObject)

            KmmThinkerDataManager.addChatSession(session)
            // The session is cached and its users are fetched. The callback then runs directly
            // rather than being posted to the UI thread, and errors in this method are not
            // printed.
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                callback.invoke(session, null)
            }
        } catch (th: Throwable) {
            callback.invoke(null, th)
        }
    }

    // 获取singleProject
    suspend fun getSingleProject(
        params: Map<String, Any>,
        callback: (campaign: KmmCampaign?, error: Throwable?) -> Unit
    ) {
        try {
            val responseType = KmmParseResponseType.JSON_OBJECT
            // params are sent unfiltered; a reply that is not an object is reported as "no
            // result".
            val result = KmmNetworkManager.parseCloudKMM("getSingleProject", params, responseType)

            val jsonObject = result as? JsonObject
            if (jsonObject == null) {
                callback.invoke(null, Throwable("getSingleProject - no result"))
                return
            }
            val campaign = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaign.serializer(), jsonObject)

            // The campaign itself is not cached here; only its users are fetched before the
            // callback runs.
            KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(campaign) {
                callback.invoke(campaign, null)
            }
        } catch (th: Throwable) {
            printError(th)
            callback.invoke(null, th)
        }
    }

    // 获取singleScreenShot
    @Throws(Throwable::class)
    suspend fun getSingleScreenShot(screenShotObjectId: String): KmmScreenShot {
        try {
            // Sends the single key "objectId", and a reply that is not an object throws through
            // the catch.
            val item = mapOf("objectId" to screenShotObjectId)
            val params = notNullParams(item)

            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getSingleScreenShot", params, responseType)
            val jsonObject = (result as JsonObject)
            return KmmNetworkManager.json.decodeFromJsonElement(KmmScreenShot.serializer(), jsonObject)
        } catch (th: Throwable) {
            printError(th)
            throw th
        }
    }

    // This file holds one part of the KmmParseCloud object: the suspend calls that
    // fetch survey packs, test user codes, text room participants and chat sessions.
    // Members used here but declared elsewhere in the object:
    //   fun notNullParams(map: Map<String, Any?>): Map<String, Any>
    //   fun printError(e: Throwable)
    @Throws(Throwable::class)
    suspend fun getSurveyPackCompletionObjectWithParticipant(surveyPackId: String?, participantId: String?): KmmSurveyCompletion? {
        // Both ids are required; either one being null throws before any request.
        if (surveyPackId == null || participantId == null) {
            throw Throwable("Missing params")
        }
        val parameters = mapOf(
            "surveyPackId" to surveyPackId,
            "participantId" to participantId
        )
        // An object reply is decoded. Any other shape, such as a JSON null, returns null instead
        // of throwing.
        return when (val response = KmmNetworkManager.parseCloudKMM("getSurveyPackCompletionObjectWithParticipant", parameters, KmmParseResponseType.JSON_OBJECT)) {
            is JsonObject -> KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion?>(response)
            else -> null
        }
    }

    @Throws(Throwable::class)
    suspend fun getSurveyPackObject(objectId: String?): KmmSurveyPack {
        // A null id throws before any request, and the unsafe cast makes a reply that is not an
        // object throw.
        if (objectId == null) {
            throw Throwable("No objectId found")
        }
        val parameters = mapOf(
            "objectId" to objectId
        )
        val response = KmmNetworkManager.parseCloudKMM("getSurveyPackObject", parameters, KmmParseResponseType.JSON_OBJECT) as JsonObject
        return KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyPack>(response)
    }

    suspend fun getTestUserCode(params: Map<String, Any?>, callback: (code: KmmAppTestUserCode?, err: Throwable?) -> Unit) {
        try {
            when (val response = KmmNetworkManager.parseCloudKMM("getTestUserCode", params, KmmParseResponseType.JSON_OBJECT)) {
                is JsonObject -> {
                    // The code sits under "codeObject"; an object reply without that key is
                    // reported as an error. The result is not cached.
                    response["codeObject"]?.let {
                        val testUserCode = KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestUserCode>(it)
                        callback(testUserCode, null)
                    } ?: kotlin.run {
                        callback(null, Throwable("getTestUserCode - no code object"))
                    }
                }
                else -> {
                    callback(null, Throwable("getTestUserCode - no result"))
                }
            }
        }
        catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getTextRoomParticipants(userInfo: Map<String, Any?>, callback: (dict: Map<String, List<String>>?, err: Throwable?) -> Unit) {
        try {
            when (val response = KmmNetworkManager.parseCloudKMM("getTextRoomParticipants", userInfo, KmmParseResponseType.JSON_OBJECT)) {
                is JsonObject -> {
                    // Missing or non-array "moderators" or "participants" values become empty
                    // lists, so a successful callback always holds both keys. For example,
                    // {"participants":["u1"]} gives moderators [] and participants ["u1"].
                    val moderator = (response["moderators"] as? JsonArray)?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) } ?: listOf()
                    val part = (response["participants"] as? JsonArray)?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) } ?: listOf()
                    callback(mapOf("moderators" to moderator, "participants" to part), null)
                }
                else -> {
                    callback(null, Throwable("getInviteSettingObject - no result"))
                }
            }
        }
        catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getUpdatedChatSession(params: Map<String, Any?>, callback: (session: KmmChatSession?, err: Throwable?) -> Unit) {
        try {
            // Null values are removed before sending.
            val removedNull = notNullParams(params)
            when (val response = KmmNetworkManager.parseCloudKMM("getUpdatedChatSession", removedNull, KmmParseResponseType.JSON_OBJECT)) {
                is JsonObject -> {
                    val session = KmmNetworkManager.json.decodeFromJsonElement<KmmChatSession>(response)
                    // This uses updateChatSessionsWithNewObject rather than addChatSession,
                    // fetches no users, and calls back directly.
                    KmmThinkerDataManager.updateChatSessionsWithNewObject(session)
                    callback(session, null)
                }
                else -> {
                    callback(null, Throwable("getUpdatedChatSession - no result"))
                }
            }
        }
        catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getUsersWithObjectIds(params: Map<String, Any>, callback: (List<KmmUser>?, Throwable?) -> Unit) {
        try {
            // The reply must be an array; any other shape ends in an error callback.
            val response = KmmNetworkManager.parseCloudKMM("getUsersWithObjectIds", params, KmmParseResponseType.JSON_ARRAY) as? JsonArray
            if (response == null) {
                callback(null, Throwable("createChatSession - no result"))
                return
            }
            val userList = response.map { jsonPrimitive ->
                KmmNetworkManager.json.decodeFromJsonElement(KmmUser.serializer(), jsonPrimitive)
            }
            // When the identity check on KmmIdentityManager returns false, the users are cached
            // and returned with no screen name lookup.
            if (KmmIdentityManager.isNexon().not()) {
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, null)
                return
            }

            // Business users and users whose screen name is already unhashed need no lookup
            val info = userList.filter { it.initialRole != "business" && it.objectId !in (KmmThinkerDataManager.unHashedScreenNameDic?.keys ?: mutableListOf()) }
            // Each remaining user with a screen name becomes {"key": objectId, "value":
            // screenName}, and objectId!! throws for a user without one, which the outer catch
            // reports with a null list. For example, three users (one with initialRole "business",
            // one already in unHashedScreenNameDic, one new user with a screen name) give a single
            // entry.
            val users = info.mapNotNull { user ->
                user.screenName?.let { screenName -> mapOf("key" to user.objectId!!, "value" to screenName) }
            }
            // With nothing to look up, the second request is skipped.
            if (users.isEmpty()) {
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, null)
                return
            }
            try {
                // Each returned map is merged into the unhashed screen name cache before the users
                // are cached and returned.
                getNEXONValuesFromHashes(users, "screenName").forEach {
                    KmmThinkerDataManager.updateUnHashedScreenNames(it)
                }
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, null)
            } catch (e: Throwable) {
                // The users are still delivered, together with the unhashing error
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, e)
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun handleNEXONMSRequest(npsn: String, requestType: String, phoneNumber: String): _MSRequestResponse {
        // All three values are non-null, and the reply decodes into _MSRequestResponse, where
        // errorCode defaults to 0 and result to null.
        val params = notNullParams(mapOf(
            "npsn" to npsn,
            "requestType" to requestType,
            "phoneNumber" to phoneNumber
        ))
        return KmmNetworkManager.json.decodeFromJsonElement<_MSRequestResponse>(KmmNetworkManager.parseCloudKMM("handleNEXONMSRequest", params, KmmParseResponseType.JSON_OBJECT) as JsonObject)
    }

    suspend fun loginWithCredential(type: String, socialLoginType: String, socialLoginId: String, role: String, email: String, screenName: String, imageUrl: String, deviceLocale: String, installationId: String, token: String, password: String): _MTKLoginResponse {
        try {
            // "os" comes from Platform.system, and the imageUrl argument is sent under the key
            // "imageURL".
            val params = notNullParams(mapOf(
                "type" to type,
                "socialLoginId" to socialLoginId,
                "socialLoginType" to socialLoginType,
                "role" to role,
                "email" to email,
                "screenName" to screenName,
                "imageURL" to imageUrl,
                "deviceLocale" to deviceLocale,
                "os" to Platform.system,
                "installationId" to installationId,
                "token" to token,
                "password" to password,
            ))
            // Any failure, including a failed cast or decode of the reply, ends in the catch
            // below.
            return KmmNetworkManager.json.decodeFromJsonElement<_MTKLoginResponse>( KmmNetworkManager.parseCloudKMM("loginWithCredential", params, KmmParseResponseType.JSON_OBJECT) as JsonObject)
        } catch (e: Throwable) {
            // The exception message carries the server's error as JSON
            val error = KmmNetworkManager.json.decodeFromString<_ParseError>(e.message ?: throw e)
            // A null message rethrows the original throwable, and a message that is not
            // _ParseError JSON makes decodeFromString throw out of the catch. Otherwise token,
            // type, email and user are null and hasMultipleAccount is false, so callers tell a
            // failure by its non-null error.
            return _MTKLoginResponse(null, null, null, error)
        }
    }

    suspend fun loginWithNEXONId(memberSn: String, loginType: String, npsn: String, npToken: String, npaCode: String, ngsmToken: String, deviceLocale: String, installationId: String): _MTKLoginResponse {
        try {
            // "deviceType" is fixed to "mobile" and "os" comes from Platform. The request goes to
            // "loginWithNEXONId2", and failures take the same path as in loginWithCredential.
            val params = notNullParams(mapOf(
                "memberSn" to memberSn,
                "loginType" to loginType,
                "npsn" to npsn,
                "npaCode" to npaCode,
                "ngsmToken" to ngsmToken,
                "npToken" to npToken,
                "deviceType" to "mobile",
                "deviceLocale" to deviceLocale,
                "os" to Platform.system,
                "installationId" to installationId
            ))
            return KmmNetworkManager.json.decodeFromJsonElement<_MTKLoginResponse>( KmmNetworkManager.parseCloudKMM("loginWithNEXONId2", params, KmmParseResponseType.JSON_OBJECT) as JsonObject)
        } catch (e: Throwable) {
            // The exception message carries the server's error as JSON
            val error = KmmNetworkManager.json.decodeFromString<_ParseError>(e.message ?: throw e)
            return _MTKLoginResponse(null, null, null, error)
        }
    }

    // Cloud function calls made through KmmNetworkManager, with their shared error
    // printing and parameter helpers.
    suspend fun makeAnnouncementsChecked(params: Map<String, Any?>, callback: (KmmCampaignParticipant?, Throwable?) -> Unit) {
        try {
            // params are sent unfiltered. The decoded participant is cached before the callback
            // runs.
            val res = KmmNetworkManager.parseCloudKMM("makeAnnouncementsChecked", params, KmmParseResponseType.JSON_OBJECT)
            if (res is JsonObject) {
                val obj = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(res)
                KmmThinkerDataManager.updateParticipant(obj)
                callback(obj, null)
            } else {
                callback(null, Throwable("makeAnnouncementsChecked - no result"))
            }
        } catch (error: Throwable) {
            printError(error)
            callback(null, error)
        }
    }

    suspend fun makeAppDeepLink(campaignId: String?, targetType: String?, targetObjectId: String?): String? {
        // Null arguments are dropped, so with all three null the request carries no parameters.
        val res = KmmNetworkManager.parseCloudKMM("makeAppDeepLink", mapOf("campaignId" to campaignId, "targetObjectId" to targetObjectId, "targetType" to targetType).notNullParams(), KmmParseResponseType.JSON_OBJECT)
        // Decoding as Map<String, String> needs every value in the reply to be a JSON string; the
        // method returns the "url" entry, or null when that key is absent.
        val shareLink = KmmNetworkManager.json.decodeFromJsonElement<Map<String, String>>(res as JsonObject)
        return shareLink["url"]
    }

    suspend fun makeNEXONPushPolicyTransaction(type: String, isAccept: Boolean) {
        // isAccept is sent under the key "value", and nothing is decoded.
        KmmNetworkManager.parseCloudKMM("makeNEXONPushPolicyTransaction", mapOf("type" to type, "value" to isAccept).notNullParams(), KmmParseResponseType.NONE)
    }

    suspend fun makeSignatureObject(params: Map<String, Any?>, callback: (KmmCampaignParticipant?, Throwable?) -> Unit) {
        try {
            // Follows the same flow as makeAnnouncementsChecked: params unfiltered, participant
            // cached, then the callback.
            val res = KmmNetworkManager.parseCloudKMM("makeSignatureObject", params, KmmParseResponseType.JSON_OBJECT)
            if (res is JsonObject) {
                val obj = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(res)
                KmmThinkerDataManager.updateParticipant(obj)
                callback(obj, null)
            } else {
                callback(null, Throwable("makeSignatureObject - no result"))
            }
        } catch (error: Throwable) {
            printError(error)
            callback(null, error)
        }
    }

    // Builds a map from the pairs and drops the entries whose value is null.
    fun <K, V> mapOfNotNull(vararg pairs: Pair<K, V?>): Map<K, V> {
        // The cast changes only the static type: once the null values are filtered out, V? values
        // can be read as V. If two pairs share a key, mapOf keeps the last one before filtering,
        // so ("x" to 1, "x" to null) gives an empty map.
        return mapOf(*pairs).filterNotNullValues() as Map<K, V>
    }

    suspend fun nexonPhoneAuthAgreement(isSmsAd: Boolean) {
        // The flag is sent under the key "smsAd", and nothing is decoded.
        KmmNetworkManager.parseCloudKMM("nexonPhoneAuthAgreement", mapOf("smsAd" to isSmsAd).notNullParams(), KmmParseResponseType.NONE)
    }

    suspend fun nextPaymentDate(): Long {
        // paymentDate defaults to 0 when the reply object lacks it.
        val res = KmmNetworkManager.parseCloudKMM("nextPaymentDate", null, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement<_NextPaymentDateResponse>(res as JsonObject).paymentDate
    }

    /**
     * A null receiver gives null rather than an empty map.
     */
    fun Map<String, Any?>?.notNullParams(): Map<String, Any?>? {
        return this?.filterNotNullValues()
    }

    @JvmName("notNullParamsOf")
    fun notNullParams(map: Map<String, Any?>?): Map<String, Any?> = map.notNullParams() ?: emptyMap()

    @JvmName("printErrorOf")
    fun Throwable?.printError() = printError(this)

    fun printError(error: Throwable?) {
        // A null error prints nothing. Otherwise the display message from KmmCommonUtil is logged
        // between separator lines, and then the stack trace is printed.
        if (error != null) {
            KmmUtility.printLog("=============================================================\n!!Error :\n${KmmCommonUtil.getDisplayMessage(error)}\n===========================================================")
            error.printStackTrace()
        }
    }

    suspend fun reapplyGig(gigId: String) {
        // No reply is decoded; only an exception signals failure.
        KmmNetworkManager.parseCloudKMM("reapplyGig", mapOf("gigId" to gigId).notNullParams(), KmmParseResponseType.NONE)
    }

    suspend fun redeemCode(params: Map<String, Any?>, callback: (KmmReferralCodeRedemption?, Throwable?) -> Unit) {
        try {
            // Null values are dropped, and the decoded redemption is not cached.
            val res = KmmNetworkManager.parseCloudKMM("redeemCode", params.notNullParams(), KmmParseResponseType.JSON_OBJECT)
            if (res is JsonObject) {
                val obj = KmmNetworkManager.json.decodeFromJsonElement<KmmReferralCodeRedemption>(res)
                callback(obj, null)
            } else {
                callback(null, Throwable("redeemCode - no result"))
            }
        } catch (error: Throwable) {
            printError(error)
            callback(null, error)
        }
    }

    suspend fun refreshChatObjects(params: Map<String, Any?>, callback: (List<KmmChatObject>?, Throwable?) -> Unit) {
        try {
            // Null values are dropped. The chat objects are decoded in reply order and not cached.
            val res = KmmNetworkManager.parseCloudKMM("refreshChatObjects", params.notNullParams(), KmmParseResponseType.JSON_ARRAY)
            if (res is JsonArray) {
                val arr = res.map {
                    KmmNetworkManager.json.decodeFromJsonElement<KmmChatObject>(it)
                }
                callback(arr, null)
            } else {
                callback(null, Throwable("refreshChatObjects - no result"))
            }
        } catch (error: Throwable) {
            printError(error)
            callback(null, error)
        }
    }

    suspend fun removeBankInfo(params: Map<String, Any?>, callback: (KmmUser?, Throwable?) -> Unit) {
        try {
            (KmmNetworkManager.parseCloudKMM("removeBankInfo", notNullParams(params), KmmParseResponseType.JSON_OBJECT) as JsonObject).let {
                callback(KmmNetworkManager.json.decodeFromJsonElement<KmmUser>(it), null)
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun removeGigFromList(objectId: String?) {
        // objectId is sent under the key "taskId", and a null objectId sends no parameters.
        KmmNetworkManager.parseCloudKMM("removeGigFromList", notNullParams(mapOf("taskId" to objectId)), KmmParseResponseType.STRING)
    }

    suspend fun removePaymentInfo(params: Map<String, Any?>, callback: (Throwable?) -> Unit) {
        try {
            // The string reply is discarded, and callback(null) signals success.
            KmmNetworkManager.parseCloudKMM("removePaymentInfo", notNullParams(params), KmmParseResponseType.STRING)
            callback(null)
        } catch (e: Throwable) {
            printError(e)
            callback(e)
        }
    }

    suspend fun reportIllegalScreenShot(base64: String?, requestId: String?) {
        try {
            // Both values are optional; failures are printed and rethrown.
            KmmNetworkManager.parseCloudKMM("reportIllegalScreenShot", notNullParams(mapOf(
                "base64" to base64, "requestId" to requestId)), KmmParseResponseType.NONE)
        } catch (e: Throwable) {
            printError(e)
            throw e
        }
    }

    suspend fun requestBYOUAccountVerificationCode(email: String?): String? {
        // The device locale is always added, and a reply that is not a string gives null.
        return KmmNetworkManager.parseCloudKMM("requestBYOUAccountVerificationCode", notNullParams(mapOf(
            "email" to email, "deviceLocale" to Platform.locale)), KmmParseResponseType.STRING) as? String
    }

    suspend fun requestNEXONPhoneVerification(phoneNumber: String?): String? {
        // Every value in the reply object must be a string; the method returns the "requestId"
        // entry, or null when it is absent.
        return (KmmNetworkManager.parseCloudKMM("requestNEXONPhoneVerification", notNullParams(mapOf("phoneNumber" to phoneNumber)),
            KmmParseResponseType.JSON_OBJECT) as JsonObject).let {
            KmmNetworkManager.json.decodeFromJsonElement<Map<String, String>>(it)["requestId"]
        }
    }

    suspend fun requestPasswordReset(deviceLocale: String?, email: String?) {
        // Both arguments are optional, and nothing is decoded.
        KmmNetworkManager.parseCloudKMM("requestPasswordReset", notNullParams(mapOf(
            "deviceLocale" to deviceLocale, "email" to email)), KmmParseResponseType.NONE)
    }

    suspend fun searchCampaignGig(prefix: String?): List<KmmCampaignGig> {
        // A null prefix sends no parameters, and the gigs are returned without being cached.
        return (KmmNetworkManager.parseCloudKMM("searchCampaignGig", notNullParams(mapOf("prefix" to prefix)),
            KmmParseResponseType.JSON_ARRAY) as JsonArray).map { KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignGig>(it) }
    }

    suspend fun sendWelcomeEmail() {
        // The role is fixed to "customer", and the string reply is discarded.
        KmmNetworkManager.parseCloudKMM("sendWelcomeEmail", mapOf<String, String>("role" to "customer"), KmmParseResponseType.STRING)
    }

    suspend fun surveyCompletionReset (params: Map<String, Any>, callback: ((Map<String, Any>?, Throwable?) -> Unit)) {
        try {
            // Both reply keys are optional, and the LinkedHashMap keeps participant before status.
            // An empty reply object gives an empty map with a null error, while {"status":"done"}
            // gives {"status" to "done"} and updates no participant.
            val newParams = notNullParams(params)
            val dataResponse = KmmNetworkManager.parseCloudKMM("surveyCompletionReset", newParams, KmmParseResponseType.JSON_OBJECT)
            if(dataResponse is JsonObject) {
                val responseMap:LinkedHashMap<String, Any> = LinkedHashMap()
                dataResponse.get("participant")?.let { participanteData ->
                    val participante = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), participanteData)
                    KmmThinkerDataManager.updateParticipant(participante)
                    responseMap["participant"] = participante
                }
                dataResponse.get("status")?.let {
                    val status = KmmNetworkManager.json.decodeFromJsonElement(String.serializer(), it)
                    responseMap["status"] = status
                }
                callback(responseMap, null)
            } else {
                callback(null,   Throwable("surveyCompletionReset - no result"))
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun syncGroupChatSessionParticipants (params: Map<String, Any>, callback: ((KmmChatSession?, Throwable?) -> Unit)) {
        try {
            // params are sent unfiltered, and a reply that is not an object gives callback(null,
            // null) with no error.
            val dataResponse = KmmNetworkManager.parseCloudKMM("syncGroupChatSessionParticipants", params, KmmParseResponseType.JSON_OBJECT)
            if(dataResponse is JsonObject) {
                val chatSession = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), dataResponse)
                KmmThinkerDataManager.addChatSession(chatSession)
                callback(chatSession, null)
            }  else {
                callback(null, null)
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun unregisterNexonAccount () {
        // No parameters are sent, and the string reply is discarded.
        KmmNetworkManager.parseCloudKMM("unregisterNexonAccount", null, KmmParseResponseType.STRING)
    }

    suspend fun updateCampaignInvitation (params: Map<String, Any>, callback: ((KmmCampaignParticipant?, Throwable?) -> Unit)) {
        try {
            // params are sent unfiltered. The participant is cached before the callback runs.
            val dataResponse = KmmNetworkManager.parseCloudKMM("updateCampaignInvitation", params, KmmParseResponseType.JSON_OBJECT)
            if(dataResponse is JsonObject) {
                val participante = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), dataResponse)
                KmmThinkerDataManager.updateParticipant(participante)
                callback(participante, null)
            } else {
                callback(null, Throwable("updateCampaignInvitation - no result"))
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun updateInstallationAfterNewLogin (installationId:String) {
        // The single id is non-null, and no reply is decoded.
        val params = notNullParams(
            mapOf("installationId" to installationId)
        )
        KmmNetworkManager.parseCloudKMM("updateInstallationAfterNewLogin", params, KmmParseResponseType.NONE)
    }

    suspend fun updateInstallationBeforeLogout (installationId:String) {
        // Same request shape as updateInstallationAfterNewLogin, sent to the logout function.
        val params = notNullParams(
            mapOf("installationId" to installationId)
        )
        KmmNetworkManager.parseCloudKMM("updateInstallationBeforeLogout", params, KmmParseResponseType.NONE)
    }

    suspend fun updateLastChatCheck (params: Map<String, Any>, callback: ((KmmChatSession?, Throwable?) -> Unit)) {
        try {
            // Null values are removed, and the returned session is passed on without being cached.
            val newParams = notNullParams(params)
            val dataResponse = KmmNetworkManager.parseCloudKMM("updateLastChatCheck", newParams, KmmParseResponseType.JSON_OBJECT)
            if (dataResponse is JsonObject) {
                val chatSession = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), dataResponse)
                callback(chatSession, null)
            } else {
                callback(null, Throwable("updateLastChatCheck - no result"))
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun updateMyEmail (newEmail:String):String {
        val params = notNullParams(
            mapOf("newEmail" to newEmail)
        )
        // The raw string reply is returned; a reply of any other shape makes the cast throw.
        val dataResponse = KmmNetworkManager.parseCloudKMM("updateMyEmail", params, KmmParseResponseType.STRING)
        return dataResponse as String
    }

    suspend fun updatePhoneNumber2 (phoneNumber: String): _SMSCodeResponse {
        // "encrypted" is always sent as true next to the number.
        val params = notNullParams(
            mapOf("phoneNumber" to phoneNumber, "encrypted" to true)
        )
        val dataResponse = KmmNetworkManager.parseCloudKMM("updatePhoneNumber2", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(_SMSCodeResponse.serializer(), dataResponse as JsonObject)
    }

    suspend fun updateProfilePicture(base64:String) {
        // The image travels as a single base64 string parameter.
        val params = notNullParams(
            mapOf("base64" to base64))

        KmmNetworkManager.parseCloudKMM("updateProfilePicture", params, KmmParseResponseType.NONE)
    }
    private fun onProgress(progress: Long, length: Long) {}

    suspend fun verificationEmailResend(verificationType: String?, email: String?): KmmUser {
        // Null arguments are dropped, and the returned user is not cached.
        val params = notNullParams(mapOf("verificationType" to verificationType,
            "email" to email))
        val response = KmmNetworkManager.parseCloudKMM("verificationEmailResend", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }

    suspend fun updateRTPForward(props: Map<String, Any?>?){
        try {
            // A null props map sends an empty parameter map; failures are printed and rethrown.
            KmmNetworkManager.parseCloudKMM("updateRTPForward", notNullParams(props), KmmParseResponseType.NONE)
        } catch (e: Throwable) {
            printError(e)
            throw e
        }
    }

    suspend fun updateScreenName(screenName: String?) {
        // A null screenName sends no parameters.
        val params = notNullParams(mapOf("screenName" to screenName))
        KmmNetworkManager.parseCloudKMM("updateScreenName", params, KmmParseResponseType.NONE)
    }

    suspend fun updateSharedTask(objectId: String?, activityType: String?) {
        // Either argument being null drops its key.
        val params = notNullParams(mapOf("objectId" to objectId, "activityType" to activityType))
        KmmNetworkManager.parseCloudKMM("updateSharedTask", params, KmmParseResponseType.NONE)
    }

    suspend fun updateUserInfoWithKeysAndValues(keys: List<String>?, values: List<Any?>?) {
        // keys and values are sent as two parallel lists, and either one being null drops its key.
        val params = notNullParams(mapOf("keys" to keys, "values" to values))
        print("!!!! : $params")
        KmmNetworkManager.parseCloudKMM("updateUserInfoWithKeysAndValues", params, KmmParseResponseType.STRING)
    }

    suspend fun validateAndGetChatbotLink(taskId: String?): _ChatbotLinkResponse {
        // Null taskId is dropped, and the object reply decodes into _ChatbotLinkResponse.
        val params = notNullParams(mapOf("taskId" to taskId))
        val response = KmmNetworkManager.parseCloudKMM("validateAndGetChatbotLink", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }

    fun validateAndGetChatbotLinkWithCallback(taskId: String?, result: SuccessCallbackWithString) {
        // Returns at once, because the work runs in KmmNetworkManager.scope and result is called
        // from that coroutine rather than posted to the UI thread. The url passed on may be null
        // when the reply lacks it.
        KmmNetworkManager.scope.launch {
            try {
                val response = validateAndGetChatbotLink(taskId)
                result(response.url, null)
            } catch (e: Throwable) {
                result(null, e)
            }
        }
    }

    // region BYOU
    suspend fun validateBYOUAccountVerificationCode(email: String?, code: String?): KmmBYOUManager.EmailCodeVerificationResponse? {
        // needsSessionToken is always sent as true, and the reply decodes into
        // KmmBYOUManager.EmailCodeVerificationResponse.
        val params = notNullParams(mapOf("email" to email, "code" to code, "needsSessionToken" to true))
        val response = KmmNetworkManager.parseCloudKMM("validateBYOUAccountVerificationCode", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }
    // endregion

    // region NEXON
    suspend fun validateNEXONSMSCode(requestId: String?, authCode: String?, phoneNumber: String?): _SMSCodeResponse {
        // Null arguments are dropped, and the reply decodes into _SMSCodeResponse.
        val params = notNullParams(mapOf("requestId" to requestId,
            "authCode" to authCode,
            "phoneNumber" to phoneNumber))
        val response = KmmNetworkManager.parseCloudKMM("validateNEXONSMSCode", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }
    // endregion

    // region callbacks
    private fun postSessionCallback(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        // Used by createChatSession to deliver the session on the UI thread after the user fetch.
        Platform.runOnUiThread {
            invokeSessionCallback(callback, session)
        }
    }

    private fun invokeSessionCallback(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        callback(session, null)
    }

    /**
     * Used by getChatSessionWithId; it behaves like postSessionCallback.
     */
    private fun postSessionCallbackDirect(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        Platform.runOnUiThread {
            invokeSessionCallbackDirect(callback, session)
        }
    }

    private fun invokeSessionCallbackDirect(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        callback(session, null)
    }

    /**
     * Posts the campaign to the UI thread with a null error.
     */
    private fun postCampaignCallback(callback: SuccessCallbackWithKmmCampaign, campaign: KmmCampaign) {
        Platform.runOnUiThread {
            invokeCampaignCallback(callback, campaign)
        }
    }

    private fun invokeCampaignCallback(callback: SuccessCallbackWithKmmCampaign, campaign: KmmCampaign) {
        callback(campaign, null)
    }

    /**
     * Posts the gig to the UI thread with a null error.
     */
    private fun postCampaignGigCallback(callback: SuccessCallbackWithKmmCampaignGig, campaignGig: KmmCampaignGig) {
        Platform.runOnUiThread{
            invokeCampaignGigCallback(callback, campaignGig)
        }
    }

    private fun invokeCampaignGigCallback(callback: SuccessCallbackWithKmmCampaignGig, campaignGig: KmmCampaignGig) {
        callback(campaignGig, null)
    }

    /**
     * Generic over the value type; findGigs uses it to post the grouped gigs.
     */
    private fun <T> postMapCallback(callback: (map: Map<String, T>?, error: Throwable?) -> Unit, map: Map<String, T>) {
        Platform.runOnUiThread {
            callback(map, null)
        }
    }

    /**
     * Posts a string map to the UI thread with a null error.
     */
    private fun postStringMapCallback(callback: SuccessCallbackWithStringMap, map: Map<String, String>) {
        Platform.runOnUiThread {
            invokeStringMapCallback(callback, map)
        }
    }

    private fun invokeStringMapCallback(callback: SuccessCallbackWithStringMap, map: Map<String, String>) {
        callback(map, null)
    }

    /**
     * Generic over the element type; getMyChatSessions uses it to post the session list.
     */
    private fun <T> postListCallback(callback: (list: List<T>, error: Throwable?) -> Unit, list: List<T>) {
        Platform.runOnUiThread {
            invokeListCallback(callback, list)
        }
    }

    private fun <T> invokeListCallback(callback: (list: List<T>, error: Throwable?) -> Unit, list: List<T>) {
        callback(list, null)
    }
    // endregion

    /**
     * Holds the serializable response shapes; every field has a default, so a response missing any key
     * still decodes instead of failing.
     */
    // Serializable response holders: an application pre-check, a campaign NDA
    // response, and a chatbot link response.
    @Serializable
    data class _ApplicationPreCheck(
        val validApplication: Boolean = false,
        val reason: String? = null,
    )

    /**
     * The property named NDA matches a reply key "NDA" exactly, since no serial name is set.
     */
    @Serializable
    data class _CampaignNDAResponse(
        val NDA: KmmCampaignNDA? = null,
        val campaign: KmmCampaign? = null,
    )

    /**
     * Read by validateAndGetChatbotLinkWithCallback, which passes url on as it is, null included.
     */
    @Serializable
    data class _ChatbotLinkResponse(
        val url: String? = null,
    )

    /**
     * Decoded by checkEmailAvailability; byou defaults to false.
     */
    @Serializable
    data class _CheckEmailResponse(
        val status: String? = null,
        val socials: List<String>? = null,
        val byou: Boolean = false
    )

    /**
     * Holds one detail per currency, under usd and krw; either may be absent.
     */
    @Serializable
    data class _EarningObject(
        val usd: _EarningObjectDetail? = null,
        val krw: _EarningObjectDetail? = null
    )

    // Serializable result types for earnings and subscription state.
  @Serializable
  data class _MSSubscriptionResponse (
    val isSubscription: Int = 0
  )

  /**
   * errorCode defaults to 0 when the reply lacks it.
   */
  @Serializable
  data class _MSRequestResponse (
    val result: _MSSubscriptionResponse? = null,
    val errorCode: Int = 0
  )

  /**
   * Four Float amounts, each defaulting to 0.
   */
  @Serializable
  data class _EarningObjectDetail(
    val current: Float = 0f,
    val next: Float = 0f,
    val total: Float = 0f,
    val prior: Float = 0f
  )

    /**
     * Returned by both login calls; on their failure path only error is set.
     */
    @kotlinx.serialization.Serializable
    data class _MTKLoginResponse(
        val token: String? = null,
        val type: String? = null,
        val email: String? = null,
        val error: _ParseError? = null,
        val user: KmmUser? = null,
        val hasMultipleAccount: Boolean = false
    )

    /**
     * Field names start with capitals, so the reply keys must match exactly.
     */
    @kotlinx.serialization.Serializable
    data class _NEXONCashBalance(
        val PaidAmount: Float = 0f,
        val FreeAmount: Float = 0f
    ) {
        // Computed on each read and not serialized, since it has no backing field. For example,
        // PaidAmount 3.5 and FreeAmount 1.5 give 5.0.
        val totalBalance: Float
            get() = PaidAmount + FreeAmount
    }

    /**
     * transactionDate is a Long that defaults to 0.
     */
    @Serializable
    data class _NEXONCashTransactionDetail constructor(val transactionType: String? = null, val transactionDate: Long = 0, val transactionData: _NEXONCashTransactionDetailData? = null)

    /**
     * Mixed-case property names must match the reply keys exactly; both amounts default to 0.
     */
    @Serializable
    data class _NEXONCashTransactionDetailData constructor(val chargeTypeName: String? = null, val ServiceName: String? = null, val ItemName: String? = null, val status: String? = null, val amount: Float = 0.0f, val UsageAmount: Float = 0.0f)

    /**
     * startDate and endDate are Longs that default to 0; transactions may be absent.
     */
    @Serializable
    data class _NEXONCashTransactions(
            val startDate: Long = 0,
            val endDate: Long = 0,
            val transactions: List<_NEXONCashTransactionDetail>? = null
    )

    /**
     * Each entry is read by getNEXONUser, whose key decides which identity field receives value.
     */
    @Serializable
    data class _NEXONUserKeyValue(
            val key: String? = null,
            val value: String? = null
    )
    /**
     * Only changeValue is used by getNEXONUser.
     */
    @Serializable
    data class _NEXONUserResponse(
            val user: KmmUser? = null,
            val changeValue: List<_NEXONUserKeyValue>? = null
    )

    /**
     * date is stored as a Float that defaults to 0.
     */
    @Serializable
    data class _PayoutDetail(
        val amount: Float = 0f,
        val currency: String? = null,
        val title: String? = null,
        val method: String? = null,
        val error: String? = null,
        val date: Float = 0f,
    )

    /**
     * Read by nextPaymentDate, which returns paymentDate directly.
     */
    @Serializable
    data class _NextPaymentDateResponse(
        val paymentDate: Long = 0L,
    )

    /////////////////////////////////////////////////////
    //////                                         //////
    //////                 CURRENCY                //////
    //////                                         //////
    /////////////////////////////////////////////////////

    @Serializable
    data class _Currency(
            val code: String? = null,
            val rate: Double = 0.0,
    )

    /**
     * current and next are separate payout lists, both possibly absent.
     */
    @Serializable
    data class _PayoutHistory(
        val earningObject: _EarningObject? = null,
        val accountError: String? = null,
        val current: List<_PayoutDetail>? = null,
        val next: List<_PayoutDetail>? = null,
    )

    /**
     * Returned by both the phone update and the SMS code check.
     */
    @Serializable
    data class _SMSCodeResponse(
        val message: String? = null,
        val phoneNumber: String? = null,
    )
}
