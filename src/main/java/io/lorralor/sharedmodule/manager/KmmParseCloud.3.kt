package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmReferralCode
import io.lorralor.sharedmodule.model.KmmTaskApplication
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmParseCloud {

    suspend fun createTaskApplication(
        map: Map<String, Any>,
        callback: (taskApplication: KmmTaskApplication?, autoInvited: Boolean, t: Throwable?) -> Unit
    ) {
        try {
            val cloudReturn = KmmNetworkManager.parseCloudKMM("createTaskApplication", map, KmmParseResponseType.JSON_OBJECT)

            // Any response that is not a JSON object is reported as an error without being decoded
            // further.
            val resultMap = cloudReturn as? JsonObject
            if (resultMap == null) {
                callback(null, false, Throwable("createTaskApplication - no result"))
                return
            }
            val result = resultMap["application"]?.let {
                KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(it)
            }
            // A missing "autoInvited" counts as false.
            val autoInvited = resultMap["autoInvited"]?.let {
                KmmNetworkManager.json.decodeFromJsonElement<Boolean>(it)
            } ?: false

            // Only a decoded application is recorded as applied; a missing "application" still
            // succeeds with a null application and the server's autoInvited flag.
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
            // Unlike the callback-based calls, these methods log and rethrow, so callers must
            // handle the failure themselves.
            KmmNetworkManager.parseCloudKMM("destroyMountpointMobile", notNullParams(map), KmmParseResponseType.JSON_OBJECT)

        } catch (e: Throwable) { printError(e); throw(e) }
    }

    suspend fun destroyPrecallRoom(precallSessionId: String) {

        try {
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
            val params = notNullParams( mapOf("roomId" to roomId, "videoType" to videoType, "region" to region, "plugins" to plugins) )
            KmmNetworkManager.parseCloudKMM("disconnectOtherDevices", params, KmmParseResponseType.NONE)

        } catch (t: Throwable) { printError(t); throw(t) }
    }

    /**
     * Only the entries are filtered; the value type stays nullable, so callers still see V as
     * declared.
     */
    fun <K, V: Any?> Map<K, V>.filterNotNullValues(): Map<K, V> = filterValues { it != null }

    suspend fun findGigs(
        filterMap: Map<String, Any>,
        callback: (gigMap: Map<String, List<KmmCampaignGig>>?, t: Throwable?) -> Unit
    ) {
        try {
            val cloudReturn = KmmNetworkManager.parseCloudKMM("findGigs", filterMap, KmmParseResponseType.JSON_OBJECT)

            val gigJsonMap = cloudReturn as? JsonObject

            gigJsonMap?.let { json ->

                // keys whose value is null are left out of the result
                val gigMap = mutableMapOf<String, List<KmmCampaignGig>>()
                for (k in json.keys) {
                    json[k]?.let {
                        // A value that is present but not a JSON array throws here, so the whole
                        // call reports that error instead of a partial map.
                        gigMap[k] = (it as JsonArray).map { gig ->
                            KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignGig>(gig)
                        }
                    }
                }

                KmmThinkerDataManager.updateAllGigs(gigMap)

                // The callback fires only once the creators of the gigs are fetched, so callers
                // see the map after both cache updates.
                KmmThinkerDataManager.getUnFetchedCreatorsFromGigs(null) {
                    postMapCallback(callback, gigMap)
                }

            } ?: callback(null, Throwable("findGigs - no result"))
        }
        catch (t: Throwable) { printError(t); callback(null, t) }
    }

    suspend fun generateReferralCode(): KmmReferralCode? {
        // A non-object response makes the cast throw; unlike the callback methods, this error is
        // not caught here and reaches the caller.
        return KmmNetworkManager.parseCloudKMM("getMyReferralCode", null, KmmParseResponseType.JSON_OBJECT).let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmReferralCode?>(it as JsonObject)
        }
    }

}
