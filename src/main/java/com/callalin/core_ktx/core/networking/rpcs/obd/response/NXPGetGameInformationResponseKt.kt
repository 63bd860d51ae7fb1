/*
 * Converts a game information response to an org.json object through a Gson string.
 */
@file:JvmName("NXPGetGameInformationResponseKt")

package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.json.JSONObject

fun NXPGetGameInformationResponse.toJsonObject(): JSONObject {
    // newBuilder copies the shared Gson, so the added strategy leaves it unchanged.
    val jsonString = NXPJsonUtil.serializeNullsGson
        .newBuilder()
        .addSerializationExclusionStrategy(SerializationExclusionStrategy())
        .create()
        .toJson(this) ?: "{}"
    return JSONObject(jsonString)
}
