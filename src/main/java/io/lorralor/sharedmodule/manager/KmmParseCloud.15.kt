package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmUser
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Callback shape used by the session post helpers, which only ever pass a null error with a real
 * session.
 */
typealias SuccessCallbackWithKmmChatSession = (session: KmmChatSession, error: Throwable?) -> Unit
typealias SuccessCallbackWithKmmCampaign = (campaign: KmmCampaign, error: Throwable?) -> Unit
typealias SuccessCallbackWithKmmCampaignGig = (campaignGig: KmmCampaignGig, error: Throwable?) -> Unit
/**
 * The string is nullable so a failure can be reported as (null, error), as
 * validateAndGetChatbotLinkWithCallback does.
 */
typealias SuccessCallbackWithString = (string: String?, error: Throwable?) -> Unit
typealias SuccessCallbackWithStringMap = (map: Map<String, String>, error: Throwable?) -> Unit

/**
 * Thin wrappers over KmmNetworkManager.parseCloudKMM, one cloud function per method; the function
 * name string must match the server side exactly.
 */
object KmmParseCloud {

    private fun onProgress(progress: Long, length: Long) {}

    suspend fun verificationEmailResend(verificationType: String?, email: String?): KmmUser {
        val params = notNullParams(mapOf("verificationType" to verificationType,
            "email" to email))
        val response = KmmNetworkManager.parseCloudKMM("verificationEmailResend", params, KmmParseResponseType.JSON_OBJECT)
        // The cast throws ClassCastException if parseCloudKMM returns something other than a
        // JsonObject for the JSON_OBJECT type, and decoding throws if fields do not match KmmUser.
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }

    suspend fun updateRTPForward(props: Map<String, Any?>?){
        // Errors are printed here but still rethrown, so the caller decides how to recover.
        try {
            KmmNetworkManager.parseCloudKMM("updateRTPForward", notNullParams(props), KmmParseResponseType.NONE)
        } catch (e: Throwable) {
            printError(e)
            throw e
        }
    }

    suspend fun updateScreenName(screenName: String?) {
        val params = notNullParams(mapOf("screenName" to screenName))
        KmmNetworkManager.parseCloudKMM("updateScreenName", params, KmmParseResponseType.NONE)
    }

    suspend fun updateSharedTask(objectId: String?, activityType: String?) {
        val params = notNullParams(mapOf("objectId" to objectId, "activityType" to activityType))
        KmmNetworkManager.parseCloudKMM("updateSharedTask", params, KmmParseResponseType.NONE)
    }

    suspend fun updateUserInfoWithKeysAndValues(keys: List<String>?, values: List<Any?>?) {
        val params = notNullParams(mapOf("keys" to keys, "values" to values))
        print("!!!! : $params")
        // The response is requested as STRING but discarded; only a thrown error signals failure.
        KmmNetworkManager.parseCloudKMM("updateUserInfoWithKeysAndValues", params, KmmParseResponseType.STRING)
    }

    suspend fun validateAndGetChatbotLink(taskId: String?): _ChatbotLinkResponse {
        val params = notNullParams(mapOf("taskId" to taskId))
        val response = KmmNetworkManager.parseCloudKMM("validateAndGetChatbotLink", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }

    fun validateAndGetChatbotLinkWithCallback(taskId: String?, result: SuccessCallbackWithString) {
        // Runs detached on the network manager's scope and returns at once; the callback fires on
        // whatever dispatcher that scope uses, not necessarily the UI thread.
        KmmNetworkManager.scope.launch {
            try {
                val response = validateAndGetChatbotLink(taskId)
                result(response.link, null)
            } catch (e: Throwable) {
                result(null, e)
            }
        }
    }

    // region BYOU
    suspend fun validateBYOUAccountVerificationCode(email: String?, code: String?): KmmBYOUManager.EmailCodeVerificationResponse? {
        // needsSessionToken is always sent as true, so the response is expected to carry a session
        // token field.
        val params = notNullParams(mapOf("email" to email, "code" to code, "needsSessionToken" to true))
        val response = KmmNetworkManager.parseCloudKMM("validateBYOUAccountVerificationCode", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }
    // endregion

    // region NEXON
    suspend fun validateNEXONSMSCode(requestId: String?, authCode: String?, phoneNumber: String?): _SMSCodeResponse {
        val params = notNullParams(mapOf("requestId" to requestId,
            "authCode" to authCode,
            "phoneNumber" to phoneNumber))
        val response = KmmNetworkManager.parseCloudKMM("validateNEXONSMSCode", params, KmmParseResponseType.JSON_OBJECT)
        return KmmNetworkManager.json.decodeFromJsonElement(response as JsonObject)
    }
    // endregion

    // region callbacks
    private fun postSessionCallback(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        // The callback is posted to the UI thread rather than invoked on the calling thread, so
        // callers may touch UI state inside it.
        Platform.runOnUiThread {
            invokeSessionCallback(callback, session)
        }
    }

    private fun invokeSessionCallback(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        callback(session, null)
    }

    private fun postSessionCallbackDirect(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        Platform.runOnUiThread {
            invokeSessionCallbackDirect(callback, session)
        }
    }

    private fun invokeSessionCallbackDirect(callback: SuccessCallbackWithKmmChatSession, session: KmmChatSession) {
        callback(session, null)
    }

    private fun postCampaignCallback(callback: SuccessCallbackWithKmmCampaign, campaign: KmmCampaign) {
        Platform.runOnUiThread {
            invokeCampaignCallback(callback, campaign)
        }
    }

    private fun invokeCampaignCallback(callback: SuccessCallbackWithKmmCampaign, campaign: KmmCampaign) {
        callback(campaign, null)
    }

    private fun postCampaignGigCallback(callback: SuccessCallbackWithKmmCampaignGig, campaignGig: KmmCampaignGig) {
        Platform.runOnUiThread{
            invokeCampaignGigCallback(callback, campaignGig)
        }
    }

    private fun invokeCampaignGigCallback(callback: SuccessCallbackWithKmmCampaignGig, campaignGig: KmmCampaignGig) {
        callback(campaignGig, null)
    }

    private fun postStringMapCallback(callback: SuccessCallbackWithStringMap, map: Map<String, String>) {
        Platform.runOnUiThread {
            invokeStringMapCallback(callback, map)
        }
    }

    private fun invokeStringMapCallback(callback: SuccessCallbackWithStringMap, map: Map<String, String>) {
        callback(map, null)
    }

    /**
     * The list is passed through as given; callers get it on the UI thread with a null error.
     */
    private fun postListCallback(callback: (list: List<Any?>, error: Throwable?) -> Unit, list: List<Any?>) {
        Platform.runOnUiThread {
            invokeListCallback(callback, list)
        }
    }

    private fun invokeListCallback(callback: (list: List<Any?>, error: Throwable?) -> Unit, list: List<Any?>) {
        callback(list, null)
    }
    // endregion
}
