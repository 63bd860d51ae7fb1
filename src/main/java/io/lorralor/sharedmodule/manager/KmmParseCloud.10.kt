package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmAppTestUserCode
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

// This file holds one part of the KmmParseCloud object: the suspend calls that
// fetch survey packs, test user codes, text room participants and chat sessions.
// Members used here but declared elsewhere in the object:
//   fun notNullParams(map: Map<String, Any?>): Map<String, Any>
//   fun printError(e: Throwable)
object KmmParseCloud {

    @Throws(Throwable::class)
    suspend fun getSurveyPackCompletionObjectWithParticipant(surveyPackId: String?, participantId: String?): KmmSurveyCompletion? {
        // Both ids are required; a null aborts before any request is made.
        if (surveyPackId == null || participantId == null) {
            throw Throwable("Missing params")
        }
        val parameters = mapOf(
            "surveyPackId" to surveyPackId,
            "participantId" to participantId
        )
        // Any response that is not a JSON object, including a null or array result, yields null
        // rather than an error.
        return when (val response = KmmNetworkManager.parseCloudKMM("getSurveyPackCompletionObjectWithParticipant", parameters, KmmParseResponseType.JSON_OBJECT)) {
            is JsonObject -> KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion?>(response)
            else -> null
        }
    }

    @Throws(Throwable::class)
    suspend fun getSurveyPackObject(objectId: String?): KmmSurveyPack {
        if (objectId == null) {
            throw Throwable("No objectId found")
        }
        val parameters = mapOf(
            "objectId" to objectId
        )
        // A non-object response fails this cast with ClassCastException instead of returning null,
        // so callers get an exception rather than a missing pack.
        val response = KmmNetworkManager.parseCloudKMM("getSurveyPackObject", parameters, KmmParseResponseType.JSON_OBJECT) as JsonObject
        return KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyPack>(response)
    }

    suspend fun getTestUserCode(params: Map<String, Any?>, callback: (code: KmmAppTestUserCode?, err: Throwable?) -> Unit) {
        try {
            when (val response = KmmNetworkManager.parseCloudKMM("getTestUserCode", params, KmmParseResponseType.JSON_OBJECT)) {
                is JsonObject -> {
                    // The code is nested under "codeObject"; a response without that key is
                    // reported as an error, not as a null code.
                    response["codeObject"]?.let {
                        val testUserCode = KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestUserCode>(it)
                        callback(testUserCode, null)
                    } ?: kotlin.run {
                        callback(null, Throwable("getTestUserCode - no code object"))
                    }
                }
                else -> {
                    callback(null, Throwable("getTestUserCode - no result"))
                }
            }
        }
        catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getTextRoomParticipants(userInfo: Map<String, Any?>, callback: (dict: Map<String, List<String>>?, err: Throwable?) -> Unit) {
        try {
            when (val response = KmmNetworkManager.parseCloudKMM("getTextRoomParticipants", userInfo, KmmParseResponseType.JSON_OBJECT)) {
                is JsonObject -> {
                    // A missing or non-array field becomes an empty list, so the callback still
                    // gets both keys; a non-string element throws and reaches the catch below.
                    val moderator = (response["moderators"] as? JsonArray)?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) } ?: listOf()
                    val part = (response["participants"] as? JsonArray)?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) } ?: listOf()
                    callback(mapOf("moderators" to moderator, "participants" to part), null)
                }
                else -> {
                    // Any non-object response is reported as an error and the callback gets no
                    // map.
                    callback(null, Throwable("getInviteSettingObject - no result"))
                }
            }
        }
        catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun getUpdatedChatSession(params: Map<String, Any?>, callback: (session: KmmChatSession?, err: Throwable?) -> Unit) {
        try {
            // Only these null-stripped params are sent, so a key whose value is null is left out
            // of the request rather than sent empty.
            val removedNull = notNullParams(params)
            when (val response = KmmNetworkManager.parseCloudKMM("getUpdatedChatSession", removedNull, KmmParseResponseType.JSON_OBJECT)) {
                is JsonObject -> {
                    val session = KmmNetworkManager.json.decodeFromJsonElement<KmmChatSession>(response)
                    // The shared chat session list is updated before the callback runs, so the
                    // callback sees the refreshed state.
                    KmmThinkerDataManager.updateChatSessionsWithNewObject(session)
                    callback(session, null)
                }
                else -> {
                    callback(null, Throwable("getUpdatedChatSession - no result"))
                }
            }
        }
        catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }
}
