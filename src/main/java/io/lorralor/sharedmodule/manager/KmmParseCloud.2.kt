package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmScreenShot
import io.lorralor.sharedmodule.model.KmmSharedTask
import io.lorralor.sharedmodule.utils.KmmUploader
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

// Cloud calls that create chat sessions, error logs, mount points, screenshots, shared referrals and shared tasks.
object KmmParseCloud {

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
        try {
            val result = KmmNetworkManager.parseCloudKMM(
                "createChatSession",
                params,
                KmmParseResponseType.JSON_OBJECT
            ) as? kotlinx.serialization.json.JsonObject
            
            // A missing or non-object response is reported through the callback as an error, not
            // thrown; the session is never cached in that case.
            if (result == null) {
                callback(null, Throwable("createChatSession - no result"))
                return
            }

            val session = KmmNetworkManager.json.decodeFromJsonElement<KmmChatSession>(result)
            // The session is cached before user fetching, so it is stored even if the callback
            // later receives an error from a later step.
            KmmThinkerDataManager.addChatSession(session)
            // The caller's callback runs only after unfetched users for this session are resolved,
            // so it must not be invoked here directly as well.
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                postSessionCallback(callback, session)
            }
        } catch (e: Throwable) {
            // Any failure, including decoding, reaches the callback with a null session; nothing
            // propagates to the caller.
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
            val params = notNullParams(mapOf(
                "type" to type,
                "message" to message,
                "requestId" to requestId,
                "functionName" to functionName,
                "os" to os,
                "code" to code
            ))
            KmmNetworkManager.parseCloudKMM(
                "createErrorLog",
                params,
                KmmParseResponseType.NONE
            )
        } catch (e: Throwable) {
            // Unlike the callback-based calls, failures here are logged and then rethrown to the
            // caller.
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
            val cleanedParams = notNullParams(params)
            KmmNetworkManager.parseCloudKMM(
                "createMountpointMobile",
                cleanedParams,
                KmmParseResponseType.JSON_OBJECT
            )
            // Success is signalled with a null error; the response body is requested as an object
            // but ignored.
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
            // The upload must finish first because its result is sent as s3Info; if it fails, no
            // screenshot record is created.
            val s3Info = KmmUploader.uploadFileToS3(
                path = filePath,
                uploaderPath = "interviewSharingImage",
                progressCallback = progressCallback
            )
            
            // A null requestId is dropped from the request here, not sent as an explicit null.
            val params = filterNotNullValues( mapOf(
                "mediaType" to mediaType,
                "sharedFrom" to sharedFrom,
                "s3Info" to s3Info,
                "EXIFData" to exifData,
                "requestId" to requestId,
                "archiveId" to archiveId,
                "campaignId" to campaignId
            ))

            // The hard cast throws if the response is not a JSON object, and the catch below logs
            // and rethrows it like any other failure.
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
        // Null code or activityType values are removed before sending; referralCode and url are
        // always present.
        val params = notNullParams(mapOf(
            "referralCode" to referralCode,
            "url" to url,
            "code" to code,
            "activityType" to activityType
        ))
        // The string response is discarded, and there is no catch, so failures propagate unlogged.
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
        val params = notNullParams(mapOf(
            "gigId" to gigId,
            "invitationUrl" to invitationUrl
        ))
        // There is no catch here, so a non-object response or a decode failure surfaces directly
        // to the caller.
        val result = KmmNetworkManager.parseCloudKMM(
            "createSharedTask",
            params,
            KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        
        return KmmNetworkManager.json.decodeFromJsonElement<io.lorralor.sharedmodule.model.KmmSharedTask>(result)
    }

}
