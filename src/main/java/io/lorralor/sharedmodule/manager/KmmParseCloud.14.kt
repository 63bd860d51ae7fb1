package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatSession
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject

/**
 * Each cloud function's name string must match the server-side function name; responses are
 * decoded with KmmNetworkManager.json.
 */
object KmmParseCloud {

    suspend fun surveyCompletionReset (params: Map<String, Any>, callback: ((Map<String, Any>?, Throwable?) -> Unit)) {
        try {
            val newParams = notNullParams(params)
            val dataResponse = KmmNetworkManager.parseCloudKMM("surveyCompletionReset", newParams, KmmParseResponseType.JSON_OBJECT)
            if(dataResponse is JsonObject) {
                val responseMap:LinkedHashMap<String, Any> = LinkedHashMap()
                // "participant" and "status" are each optional; the map holds only the keys the
                // response carried, so an empty map is still a success.
                dataResponse.get("participant")?.let { participanteData ->
                    val participante = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), participanteData)
                    // The local participant cache is updated before the callback runs, so the
                    // callback sees the new state.
                    KmmThinkerDataManager.updateParticipant(participante)
                    responseMap["participant"] = participante
                }
                dataResponse.get("status")?.let {
                    val status = KmmNetworkManager.json.decodeFromJsonElement(String.serializer(), it)
                    responseMap["status"] = status
                }
                callback(responseMap, null)
            } else {
                // Any response that is not a JSON object is treated as an error rather than an
                // empty result.
                callback(null,   Throwable("surveyCompletionReset - no result"))
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    /**
     * A non-object response is reported as callback(null, null), with no error, unlike the other
     * callback functions here.
     */
    suspend fun syncGroupChatSessionParticipants (params: Map<String, Any>, callback: ((KmmChatSession?, Throwable?) -> Unit)) {
        try {
            val dataResponse = KmmNetworkManager.parseCloudKMM("syncGroupChatSessionParticipants", params, KmmParseResponseType.JSON_OBJECT)
            if(dataResponse is JsonObject) {
                val chatSession = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), dataResponse)
                // The session is stored locally before the callback receives it.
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

    /**
     * Takes no parameters and ignores the returned value; exceptions propagate to the caller.
     */
    suspend fun unregisterNexonAccount () {
        KmmNetworkManager.parseCloudKMM("unregisterNexonAccount", null, KmmParseResponseType.STRING)
    }

    suspend fun updateCampaignInvitation (params: Map<String, Any>, callback: ((KmmCampaignParticipant?, Throwable?) -> Unit)) {
        try {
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
        val params = notNullParams(
            mapOf("installationId" to installationId)
        )
        KmmNetworkManager.parseCloudKMM("updateInstallationAfterNewLogin", params, KmmParseResponseType.NONE)
    }

    suspend fun updateInstallationBeforeLogout (installationId:String) {
        val params = notNullParams(
            mapOf("installationId" to installationId)
        )
        KmmNetworkManager.parseCloudKMM("updateInstallationBeforeLogout", params, KmmParseResponseType.NONE)
    }

    suspend fun updateLastChatCheck (params: Map<String, Any>, callback: ((KmmChatSession?, Throwable?) -> Unit)) {
        try {
            val newParams = notNullParams(params)
            val dataResponse = KmmNetworkManager.parseCloudKMM("updateLastChatCheck", newParams, KmmParseResponseType.JSON_OBJECT)
            if (dataResponse is JsonObject) {
                // Unlike the other session call, the decoded session is not added to the local
                // data manager.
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
        val dataResponse = KmmNetworkManager.parseCloudKMM("updateMyEmail", params, KmmParseResponseType.STRING)
        // Throws a cast exception if the response is not a string; there is no catch here.
        return dataResponse as String
    }

    suspend fun updatePhoneNumber2 (phoneNumber: String): _SMSCodeResponse {
        // The "encrypted" flag is always sent as true alongside the number.
        val params = notNullParams(
            mapOf("phoneNumber" to phoneNumber, "encrypted" to true)
        )
        val dataResponse = KmmNetworkManager.parseCloudKMM("updatePhoneNumber2", params, KmmParseResponseType.JSON_OBJECT)
        // A non-object response throws here instead of returning a value.
        return KmmNetworkManager.json.decodeFromJsonElement(_SMSCodeResponse.serializer(), dataResponse as JsonObject)
    }

    suspend fun updateProfilePicture(base64:String) {
        val params = notNullParams(
            mapOf("base64" to base64))

        KmmNetworkManager.parseCloudKMM("updateProfilePicture", params, KmmParseResponseType.NONE)
    }

}
