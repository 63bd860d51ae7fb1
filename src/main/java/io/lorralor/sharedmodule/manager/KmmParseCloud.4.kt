package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmImageAsset
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonPrimitive

object KmmParseCloud {
    /**
     * Reports through the callback rather than throwing: empty or missing ids give (null, null)
     * with no request, a null response gives an error, and any exception is logged and passed on.
     */
    suspend fun getAnnouncementImageAssets(params: Map<String, Any>?, callback: (Map<String, List<KmmImageAsset>>?, Throwable?) -> Unit) {
        try {
            // The cast only checks for a List; element types are not verified, so non-string ids
            // are only caught later.
            val announcementIds = params?.get("announcementIds") as? List<String>
            if(announcementIds.isNullOrEmpty()) return callback(null, null)

            val requestParams = mapOf("announcementIds" to announcementIds)
            val result = KmmNetworkManager::parseCloudKMM.invoke("getAnnouncementImageAssets", requestParams, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            // Each value must be a JsonArray; any other value throws ClassCastException, which the
            // catch turns into a callback error.
            result?.let { jsonObject ->
                val assets = jsonObject.mapValues { (_, value) ->
                    (value as JsonArray).map { KmmNetworkManager.json.decodeFromJsonElement<KmmImageAsset>(it) }
                }

                // The cache is updated before the callback runs, so the caller sees the stored
                // assets already in place.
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
        // Null entries such as a missing participantId are dropped before sending, instead of
        // being sent as nulls.
        val requestParams = mapOf("participantId" to participantId, "modelName" to Platform.modelName, "osVersion" to Platform.getOsVersion(), "uuid" to Platform.getUUID(context)).notNullParams()
        (KmmNetworkManager::parseCloudKMM.invoke("getAppDownloadUrl", requestParams, KmmParseResponseType.JSON_OBJECT) as JsonObject).let { jsonObject ->
            jsonObject["url"]?.let { return it.jsonPrimitive.content }
        }

        // Reached when the response has no "url" key; a non-object response already failed at the
        // hard cast.
        throw Throwable("getAppDownloadUrl - no url")
    }

    suspend fun getAppTestBuildSetting(campaignId: String?) : KmmAppTestBuildSetting {
        val requestParams = mapOf("campaignId" to campaignId)
        val result = KmmNetworkManager.parseCloudKMM("getAppTestBuildSetting", requestParams, KmmParseResponseType.JSON_OBJECT) as JsonObject
        val setting = KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestBuildSetting>(result)
        // The setting is stored under the participant matching its campaign; with no match the
        // owner id is null.
        KmmThinkerDataManager.updateItem(setting, KmmThinkerDataManager.getParticipantWithCampaignId(setting.campaign?.objectId)?.objectId)

        return setting
    }

    suspend fun getBookmarkWithObjectId(params: Map<String, Any>?, callback: (KmmBookmark?, Throwable?) -> Unit) {
        try {
            val result = KmmNetworkManager::parseCloudKMM.invoke("getBookmarkWithObjectId", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            result?.let {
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
            // The callback fires only after unfetched creators are loaded, so it never runs on the
            // success path if that loader skips its completion.
            result ?: return callback(null, Throwable("getCampaignGigObject - no result"))

            val gig = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignGig>(result)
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
        val requestParams = mapOf("campaignId" to campaignId).notNullParams()
        val result = KmmNetworkManager.parseCloudKMM("getCampaignNDA", requestParams, KmmParseResponseType.JSON_OBJECT) as JsonObject
        return KmmNetworkManager.json.decodeFromJsonElement<_CampaignNDAResponse>(result)
    }
}
