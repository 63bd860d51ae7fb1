package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatObject
import io.lorralor.sharedmodule.model.KmmReferralCodeRedemption
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

// Cloud function calls made through KmmNetworkManager, with their shared error
// printing and parameter helpers.
object KmmParseCloud {
    suspend fun makeAnnouncementsChecked(params: Map<String, Any?>, callback: (KmmCampaignParticipant?, Throwable?) -> Unit) {
        try {
            val res = KmmNetworkManager.parseCloudKMM("makeAnnouncementsChecked", params, KmmParseResponseType.JSON_OBJECT)
            if (res is JsonObject) {
                val obj = KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(res)
                // The participant is stored before the callback runs, so code inside the callback
                // already sees the updated participant.
                KmmThinkerDataManager.updateParticipant(obj)
                callback(obj, null)
            } else {
                // A response that is not a JsonObject is reported as an error through the callback
                // rather than thrown.
                callback(null, Throwable("makeAnnouncementsChecked - no result"))
            }
        } catch (error: Throwable) {
            // Every failure, from the call or from decoding, is logged and then handed to the
            // callback, so this method does not throw.
            printError(error)
            callback(null, error)
        }
    }

    suspend fun makeAppDeepLink(campaignId: String?, targetType: String?, targetObjectId: String?): String? {
        val res = KmmNetworkManager.parseCloudKMM("makeAppDeepLink", mapOf("campaignId" to campaignId, "targetObjectId" to targetObjectId, "targetType" to targetType).notNullParams(), KmmParseResponseType.JSON_OBJECT)
        // A response that is not a JsonObject throws here instead of returning null, and decoding
        // as Map<String, String> fails if any value is not a string.
        val shareLink = KmmNetworkManager.json.decodeFromJsonElement<Map<String, String>>(res as JsonObject)
        return shareLink["url"]
    }

    suspend fun makeNEXONPushPolicyTransaction(type: String, isAccept: Boolean) {
        // The response is requested as NONE and not read, so failures from the call propagate to
        // the caller.
        KmmNetworkManager.parseCloudKMM("makeNEXONPushPolicyTransaction", mapOf("type" to type, "value" to isAccept).notNullParams(), KmmParseResponseType.NONE)
    }

    suspend fun makeSignatureObject(params: Map<String, Any?>, callback: (KmmCampaignParticipant?, Throwable?) -> Unit) {
        try {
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
        return mapOf(*pairs).filterNotNullValues()
    }

    suspend fun nexonPhoneAuthAgreement(isSmsAd: Boolean) {
        KmmNetworkManager.parseCloudKMM("nexonPhoneAuthAgreement", mapOf("smsAd" to isSmsAd).notNullParams(), KmmParseResponseType.NONE)
    }

    suspend fun nextPaymentDate(): Long {
        val res = KmmNetworkManager.parseCloudKMM("nextPaymentDate", null, KmmParseResponseType.JSON_OBJECT)
        // A response that is not a JsonObject fails the cast with ClassCastException, which
        // reaches the caller because this method has no try/catch.
        return KmmNetworkManager.json.decodeFromJsonElement<_NextPaymentDateResponse>(res as JsonObject).paymentDate
    }

    /**
     * A null map stays null, and a non-null map loses its null-valued entries, so keys with no
     * value are never sent.
     */
    fun Map<String, Any?>?.notNullParams(): Map<String, Any?>? {
        return this?.filterNotNullValues()
    }

    fun printError(error: Throwable?) {
        // A null error is ignored without logging, so callers may pass the error slot of a
        // callback directly.
        if (error != null) {
            KmmUtility.printLog("=============================================================\n!!Error :\n${KmmCommonUtil.getDisplayMessage(error)}\n===========================================================")
            error.printStackTrace()
        }
    }

    suspend fun reapplyGig(gigId: String) {
        KmmNetworkManager.parseCloudKMM("reapplyGig", mapOf("gigId" to gigId).notNullParams(), KmmParseResponseType.NONE)
    }

    suspend fun redeemCode(params: Map<String, Any?>, callback: (KmmReferralCodeRedemption?, Throwable?) -> Unit) {
        try {
            // Null-valued entries are removed before sending, unlike makeSignatureObject and
            // makeAnnouncementsChecked, which send params as given.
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
            val res = KmmNetworkManager.parseCloudKMM("refreshChatObjects", params.notNullParams(), KmmParseResponseType.JSON_ARRAY)
            if (res is JsonArray) {
                // If any one element fails to decode, the exception skips the success callback and
                // the caller gets only the error, never a partial list.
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

}
