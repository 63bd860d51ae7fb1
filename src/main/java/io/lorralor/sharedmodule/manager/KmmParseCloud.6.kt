package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmJanusRoom
import io.lorralor.sharedmodule.model.ProjectStatusObject
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

// Part 6 of 23 of KmmParseCloud. This part holds suspending cloud calls that fetch a Janus room,
// campaign participants, chat sessions, credit history, project status and the account email.
// Members used here and declared in other parts:
//   fun notNullParams(map: Map<String, Any?>): Map<String, Any?>
//   fun printError(e: Throwable)
//   private fun postListCallback(callback: (List<KmmChatSession>?, Throwable?) -> Unit, list: List<KmmChatSession>)
object KmmParseCloud {
    suspend fun getJanusRoomObject(map: Map<String, Any>, callback: (KmmJanusRoom?, Throwable?) -> Unit) {
        try {
            val obj = KmmNetworkManager.parseCloudKMM("getJanusRoomObject", params = notNullParams(map),
                responseType = KmmParseResponseType.JSON_OBJECT)

            // Any non-object reply, including null, becomes a "no result" error rather than a
            // decode attempt.
            if (obj is JsonObject) {
                callback(KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoom.serializer(), obj), null)
            }
            else callback(null, Throwable("getJanusRoomObject - no result"))
        } catch (e: Throwable) {
            // Network and decode failures are logged and then passed to the callback, never
            // rethrown.
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getMyCampaignParticipants(): List<KmmCampaignParticipant> {
        // Unlike the callback variants, a non-array reply or a decode error is thrown to the
        // caller here.
        return (KmmNetworkManager.parseCloudKMM("getMyCampaignParticipants",
            responseType = KmmParseResponseType.JSON_ARRAY) as JsonArray).map {
            KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), it)
        }.also {
            // The decoded list replaces the cached historical participants on every successful
            // call.
            KmmThinkerDataManager.historicalCampaignParticipants = it
        }
    }
    suspend fun getMyChatSessions(map: Map<String, Any>, callback: (List<KmmChatSession>?, Throwable?)-> Unit) {
        try {
            (KmmNetworkManager.parseCloudKMM("getMyChatSessions", params = notNullParams(map),
                responseType = KmmParseResponseType.JSON_ARRAY) as? JsonArray)?.map {
                KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), it)
            }?.also { chatSessions ->
                KmmThinkerDataManager.chatSessions = chatSessions.toMutableList()
                // The callback waits until users referenced by the sessions are fetched, so the
                // list reaches the caller only after that lookup finishes.
                KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(null) {
                    postListCallback(callback, chatSessions)
                }
            } ?: callback(null, null)
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }
    /**
     * A non-object reply fails the cast and throws to the caller.
     */
    suspend fun getMyCreditHistory(): _PayoutHistory {
        return KmmNetworkManager.json.decodeFromJsonElement(_PayoutHistory.serializer(),
            (KmmNetworkManager.parseCloudKMM("getMyCreditHistory", responseType = KmmParseResponseType.JSON_OBJECT) as JsonObject))
    }
    suspend fun getMyCurrentProjectStatus(participantId: String?, campaignId: String?): ProjectStatusObject {
        // Both ids are required; either one being null throws before any network call.
        if (participantId == null || campaignId == null)
            throw Throwable("mission params")

        return KmmNetworkManager.json.decodeFromJsonElement(ProjectStatusObject.serializer(),
            (KmmNetworkManager.parseCloudKMM("checkMyCurrentProjectStatus", params = mapOf(
            "participantId" to participantId, "campaignId" to campaignId), KmmParseResponseType.JSON_OBJECT)as JsonObject))
    }
    suspend fun getMyEmailAddress(): String? {
        return (KmmNetworkManager.parseCloudKMM("getMyEmailAddress", responseType = KmmParseResponseType.STRING) as? String)
            ?.let {
                // The reply is a JSON-encoded string, so it is decoded again to drop the quotes
                // and escapes; the result is cached before being returned.
                KmmNetworkManager.json.decodeFromString<String>(it).also { email ->
                    KmmIdentityManager.unHashedEmail = email
                }
            }
    }
}
