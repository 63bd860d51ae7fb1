/*
 * Holds what Gson reads from a stamp claim reply, taking camelCase or snake_case keys for the
 * annotated fields; stampToken, guid and gsid fall back to empty strings, while the rest stay null
 * when absent.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampClaimOoapResponse(
    @SerializedName(value = "stampToken", alternate = ["stamp_token"])
    var stampToken: String = "",

    var guid: String = "",

    var gsid: String = "",

    @SerializedName(value = "worldId", alternate = ["world_id"])
    var worldId: String? = null,

    var gcid: String? = null,

    @SerializedName(value = "servicePayload", alternate = ["service_payload"])
    var servicePayload: String? = null,

    @SerializedName(value = "gameMeta", alternate = ["game_meta"])
    var gameMeta: String? = null,

    @SerializedName(value = "productMeta", alternate = ["product_meta"])
    var productMeta: String? = null
) : NXPStampResponseBase()
