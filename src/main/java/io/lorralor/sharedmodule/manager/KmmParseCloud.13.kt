package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmUser
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmParseCloud {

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

    /**
     * Failures are not caught here; any exception from the call propagates to the caller.
     */
    suspend fun removeGigFromList(objectId: String?) {
        KmmNetworkManager.parseCloudKMM("removeGigFromList", notNullParams(mapOf("taskId" to objectId)), KmmParseResponseType.STRING)
    }

    suspend fun removePaymentInfo(params: Map<String, Any?>, callback: (Throwable?) -> Unit) {
        try {
            KmmNetworkManager.parseCloudKMM("removePaymentInfo", notNullParams(params), KmmParseResponseType.STRING)
            callback(null)
        } catch (e: Throwable) {
            printError(e)
            callback(e)
        }
    }

    /**
     * Unlike the callback variants, this logs and then rethrows, so callers must handle the
     * failure themselves.
     */
    suspend fun reportIllegalScreenShot(base64: String?, requestId: String?) {
        try {
            KmmNetworkManager.parseCloudKMM("reportIllegalScreenShot", notNullParams(mapOf(
                "base64" to base64, "requestId" to requestId)), KmmParseResponseType.NONE)
        } catch (e: Throwable) {
            printError(e)
            throw e
        }
    }

    /**
     * Returns null rather than throwing when the reply is not a String, because of the safe cast.
     */
    suspend fun requestBYOUAccountVerificationCode(email: String?): String? {
        return KmmNetworkManager.parseCloudKMM("requestBYOUAccountVerificationCode", notNullParams(mapOf(
            "email" to email, "deviceLocale" to Platform.locale)), KmmParseResponseType.STRING) as? String
    }

    suspend fun requestNEXONPhoneVerification(phoneNumber: String?): String? {
        return (KmmNetworkManager.parseCloudKMM("requestNEXONPhoneVerification", notNullParams(mapOf("phoneNumber" to phoneNumber)),
            KmmParseResponseType.JSON_OBJECT) as JsonObject).let {
            // Decoding as Map<String, String> throws if any value in the reply is not a string; a
            // missing "requestId" key yields null.
            KmmNetworkManager.json.decodeFromJsonElement<Map<String, String>>(it)["requestId"]
        }
    }

    suspend fun requestPasswordReset(deviceLocale: String?, email: String?) {
        KmmNetworkManager.parseCloudKMM("requestPasswordReset", notNullParams(mapOf(
            "deviceLocale" to deviceLocale, "email" to email)), KmmParseResponseType.NONE)
    }

    suspend fun searchCampaignGig(prefix: String?): List<KmmCampaignGig> {
        // Each array element is decoded independently; one malformed element fails the whole
        // search.
        return (KmmNetworkManager.parseCloudKMM("searchCampaignGig", notNullParams(mapOf("prefix" to prefix)),
            KmmParseResponseType.JSON_ARRAY) as JsonArray).map { KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignGig>(it) }
    }

    suspend fun sendWelcomeEmail() {
        // The role is fixed to "customer" and passed directly, without notNullParams.
        KmmNetworkManager.parseCloudKMM("sendWelcomeEmail", mapOf<String, String>("role" to "customer"), KmmParseResponseType.STRING)
    }

}
