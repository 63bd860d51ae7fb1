package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object KmmParseCloud {

    suspend fun getCampaignParticipantObject(objectId: String?, callback: (KmmCampaignParticipant) -> Unit) {
        val map = notNullParams(
                mapOf("objectId" to objectId)
        )

        // The hard cast means a non-object result throws here and reaches the caller, since this
        // method has no catch.
        val json =
            KmmNetworkManager.parseCloudKMM("getCampaignParticipantObject", map,
                KmmParseResponseType.JSON_OBJECT) as JsonObject
        val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), json)
        // The cached participant is updated before the callback runs, so code in the callback sees
        // the new state.
        KmmThinkerDataManager.updateParticipant(participant)
        callback.invoke(participant)
    }

    suspend fun getCampaignParticipantWithCampaignId(campaignId: String?): KmmCampaignParticipant {
        // The check happens before any request, so a null campaignId never reaches the cloud call.
        if (campaignId == null)
            throw Throwable("No objectId found")

        val map = notNullParams(
                mapOf("campaignId" to campaignId)
        )
        val json =
            KmmNetworkManager.parseCloudKMM("getCampaignParticipantWithCampaignId", map,
                KmmParseResponseType.JSON_OBJECT) as JsonObject
        val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), json)
        KmmThinkerDataManager.updateParticipant(participant)

        return participant
    }

    // Wraps the project-details cloud call in a continuation. If the work cannot be launched,
    // the continuation is resumed with the throwable on the UI thread; a missing objectId throws.
    suspend fun getCampaignParticipantWithProjectDetails(objectId: String?) = suspendCoroutine<KmmCampaignParticipant> { continuation ->
        if (objectId == null)
            throw Throwable("No objectId found")

        try {
            // The request runs in the network manager's scope, not the caller's. The continuation
            // is resumed from that coroutine, so cancelling the caller does not stop the request.
            KmmNetworkManager.scope.launch {
                try {
                    val map = notNullParams(
                            mapOf("objectId" to objectId)
                    )
                    val json =
                        KmmNetworkManager.parseCloudKMM("getCampaignParticipantWithProjectDetails", map,
                            KmmParseResponseType.JSON_OBJECT) as JsonObject
                    val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), json)
                    // Unlike the other participant lookups, this result is not written to
                    // KmmThinkerDataManager.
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
            val json =
                KmmNetworkManager.parseCloudKMM("getChatSessionWithId", map,
                    KmmParseResponseType.JSON_OBJECT) as? JsonObject

            // A non-object or null result is reported through the callback as "no result" rather
            // than failing the cast, so the caller always gets exactly one callback from this
            // path.
            if (json == null) {
                callback.invoke(null, Throwable("getChatSessionWithId - no result"))
                return
            }

            val session = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), json)
            KmmThinkerDataManager.addChatSession(session)
            // The callback fires only after the session's unfetched users have been loaded, so
            // callers can read those users straight away.
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                postSessionCallbackDirect(callback, session)
            }
        } catch (e: Throwable) {
            printError(e)
            callback.invoke(null, e)
        }
    }

    suspend fun getChatSessionWithObjectId(sessionId: String?, callback: (KmmChatSession?, Throwable?) -> Unit) {
        // A null id is reported through the callback and no request is made.
        if (sessionId == null) {
            callback.invoke(null, Throwable("No session id."))
            return
        }

        try {
            val map = mapOf("chatSessionId" to sessionId)
            val json =
                KmmNetworkManager.parseCloudKMM("getChatSessionWithObjectId", map,
                    KmmParseResponseType.JSON_OBJECT) as JsonObject
            val session = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), json)
            KmmThinkerDataManager.addChatSession(session)

            // Unlike getChatSessionWithId, the result is posted through the UI-thread helper.
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                postSessionOnUiThread(callback, session)
            }
        } catch (e: Throwable) {
          // This error is passed on without being printed, unlike getChatSessionWithId.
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
            // The error is logged here and then rethrown, so callers still have to handle it.
            printError(e)
            throw e
        }
    }

}
