package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmReferralCode
import io.lorralor.sharedmodule.model.KmmReferralCodeRedemption
import io.lorralor.sharedmodule.model.KmmTaskApplication
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Wraps Parse cloud functions. Callback methods report errors through the callback as (null or
 * false, error) and do not rethrow.
 */
object KmmParseCloud {
    suspend fun getMyHistoricalCampaignParticipants(params: Map<String, Any?>, callback: (List<KmmCampaignParticipant>?, Throwable?) -> Unit) {
        try {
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
                    // The cache is replaced only on a full, successful decode, before the callback
                    // runs.
                    KmmThinkerDataManager.historicalCampaignParticipants = historicalCampaignParticipants
                    callback(historicalCampaignParticipants, null)
                }
                else -> {
                    callback(null, Throwable("getMyHistoricalCampaignParticipants - no result"))
                }
            }
        } catch (e: Throwable) {
            // Any decode failure for a single element aborts the whole list, and the cached
            // history is left unchanged.
            e.printError()
            callback(null, e)
        }
    }
    suspend fun getMyProjectsDetails(participantId: String?, callback: (Boolean?, Throwable?) -> Unit) {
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
            // Passing a null participantId means a full reload, so existing details are cleared
            // first. A single-participant fetch merges into what is already stored.
            if (participantId == null) KmmThinkerDataManager.cleareParicipantDetail()
            when (result) {
                is JsonObject -> {
                    // Each key of the response object is taken as a participant id and its value
                    // is stored as that participant's detail. The loop variable shadows the
                    // parameter.
                    for ((participantId, participantDetail) in result) {
                        KmmThinkerDataManager.addParticipantDetail(participantId, participantDetail)
                    }
                    // Success is reported only after the related users are fetched. If that lookup
                    // never calls back, neither does this method.
                    KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(null) {
                        callback(true, null)
                    }
                }
                else -> {
                    // A non-object response still counts as success, unlike the list methods,
                    // which report "no result".
                    callback(true, null)
                }
            }
        } catch (e: Throwable) {
            e.printError()
            callback(false, e)
        }
    }

    /**
     * Unlike the other methods, this one throws on failure. A non-object response fails the cast
     * with ClassCastException, and network errors propagate to the caller.
     */
    suspend fun getMyReferralCode(): KmmReferralCode? {
        val result = KmmNetworkManager.parseCloudKMM(
            "getMyReferralCode",
            null,
            KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        return KmmNetworkManager.json.decodeFromJsonElement<KmmReferralCode?>(result)
    }

    suspend fun getMyReferralRedemptions(params: Map<String, Any?>, callback: (List<KmmReferralCodeRedemption>?, Throwable?) -> Unit) {
        try {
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
            // Unlike the other calls, params are passed unfiltered, so null values are not removed
            // by notNullParams.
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
                    KmmThinkerDataManager.historicalGigApplications = taskApplications
                    // The callback waits for creator data for the gigs. The cache is already
                    // updated by this point.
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

}
