package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.KmmScreenShot
import kotlinx.serialization.json.JsonObject

object KmmParseCloud {

    // 使用可扩展的视频桥接服务器获取 Janus 房间信息
    @Throws(Throwable::class)
    suspend fun getScaledJanusRoomInfo(
        roomType: String,
        videoType: String,
        roomToken: String,
        plugins: List<String>,
        role: String,
        region: String
    ): KmmJanusRoomInfo {
        try {

            val item = mapOf(
                "region" to region,
                "roomType" to roomType,
                "videoType" to videoType,
                "roomToken" to roomToken,
                "plugins" to plugins,
                "role" to role,
                "requestApiToken" to true
            )
            // Entries are filtered by notNullParams before sending.
            val params = notNullParams(item)

            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getScaledJanusRoomInfo", params, responseType)
            // A hard cast: a non-object result throws ClassCastException, which is logged and
            // rethrown like any other failure.
            val jsonObject = (result as JsonObject)
            return KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoomInfo.serializer(), jsonObject)
        } catch (th: Throwable) {
            printError(th)
            // Logged, then rethrown unchanged so callers see the original exception; @Throws lets
            // Swift callers receive it as an error.
            throw th
        }
    }

    // 使用可扩展的视频桥接服务器获取用于预通话Janus房间信息
    @Throws(Throwable::class)
    suspend fun getScaledJanusRoomInfoForPrecall(
        roomType: String,
        videoType: String,
        roomToken: String,
        plugins: List<String>,
        role: String,
        region: String
    ): KmmJanusRoomInfo {
        try {
            val item = mapOf(
                "region" to region,
                "roomType" to roomType,
                "videoType" to videoType,
                "roomToken" to roomToken,
                "plugins" to plugins,
                "role" to role
            )
            val params = notNullParams(item)

            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getScaledJanusRoomInfoForPrecall", params, responseType)
            val jsonObject = (result as JsonObject)
            return KmmNetworkManager.json.decodeFromJsonElement(KmmJanusRoomInfo.serializer(), jsonObject)
        } catch (th: Throwable) {
            printError(th)
            throw th
        }
    }

    // 获取singleChatSession
    suspend fun getSingleChatSession(
        params: Map<String, Any>,
        callback: (session: KmmChatSession?, error: Throwable?) -> Unit
    ) {
        try {
            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getSingleChatSession", params, responseType)

            // A missing or non-object result is reported as (null, null): no session and no error,
            // unlike getSingleProject which passes an error.
            val jsonObject = result as? JsonObject
            if (jsonObject == null) {
                callback.invoke(null, null)
                return
            }
            val session = KmmNetworkManager.json.decodeFromJsonElement(KmmChatSession.serializer(), jsonObject)

            // The session is stored before its users are fetched; the callback fires only after
            // that fetch completes, and only with the decoded session.
            KmmThinkerDataManager.addChatSession(session)
            KmmThinkerDataManager.getUnFetchedUsersFromChatSessions(session) {
                callback.invoke(session, null)
            }
        } catch (th: Throwable) {
            // Any failure, including a decode error or an exception from addChatSession, is
            // delivered through the callback and never thrown; this path does not log it.
            callback.invoke(null, th)
        }
    }

    // 获取singleProject
    suspend fun getSingleProject(
        params: Map<String, Any>,
        callback: (campaign: KmmCampaign?, error: Throwable?) -> Unit
    ) {
        try {
            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getSingleProject", params, responseType)

            val jsonObject = result as? JsonObject
            if (jsonObject == null) {
                // A non-object result counts as a failure here, so callers always get either a
                // campaign or an error.
                callback.invoke(null, Throwable("getSingleProject - no result"))
                return
            }
            val campaign = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaign.serializer(), jsonObject)

            // The callback runs only once the unfetched users referenced by the campaign have been
            // requested.
            KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(campaign) {
                callback.invoke(campaign, null)
            }
        } catch (th: Throwable) {
            printError(th)
            callback.invoke(null, th)
        }
    }

    // 获取singleScreenShot
    @Throws(Throwable::class)
    suspend fun getSingleScreenShot(screenShotObjectId: String): KmmScreenShot {
        try {
            // The screenshot id is sent under the key "objectId".
            val item = mapOf("objectId" to screenShotObjectId)
            val params = notNullParams(item)

            val responseType = KmmParseResponseType.JSON_OBJECT
            val result = KmmNetworkManager.parseCloudKMM("getSingleScreenShot", params, responseType)
            val jsonObject = (result as JsonObject)
            return KmmNetworkManager.json.decodeFromJsonElement(KmmScreenShot.serializer(), jsonObject)
        } catch (th: Throwable) {
            printError(th)
            throw th
        }
    }

}
