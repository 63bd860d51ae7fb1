/*
 * Describes one notification button: its title, its position and the action parsed from the same
 * JSON object.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import com.google.gson.JsonObject
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class NUINotificationButtonInfo(
    val name: String,
    val index: Int,
    val actionInfo: NUINotificationActionInfo = NUINotificationActionInfo(NUINotificationActionInfo.Action.NotDefined)
) : Parcelable {

    /**
     * Serializes the button to JSON and parses it back into a map, giving an empty map when
     * parsing yields null.
     */
    fun asMap(): Map<String, Any> = NXPJsonUtil.fromObject<Map<String, Any>>(
        NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    ) ?: emptyMap()

    companion object {
        // The index comes from the caller, not from the JSON.
        fun from(jsonObject: JsonObject, index: Int): NUINotificationButtonInfo{
            return NUINotificationButtonInfo(
                with(NXPJsonUtil) { jsonObject.getStringFromJsonObject("title") },
                index,
                NUINotificationActionInfo.from(jsonObject)
            )
        }
    }
}
