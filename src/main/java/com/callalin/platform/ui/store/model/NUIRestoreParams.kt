package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import kotlin.reflect.KProperty1
import org.json.JSONObject

/**
 * Parameter setting information for store purchase history restore function
 *
 * @property userId User ID, can be empty string
 * @property systemType System type, set to `NUIStoreSystemType.Universal` by [Builder]
 * @property csMeta CS meta information, Base64 encoded string
 * @property servicePayload Service payload information, Base64 encoded string
 * @property showProgressIndicator Whether to show indicator UI, default value `false` in [Builder]
 */
@ConsistentCopyVisibility
data class NUIRestoreParams internal constructor(
    val userId: String,
    val systemType: NUIStoreSystemType,
    val csMeta: String,
    val servicePayload: String,
    val showProgressIndicator: Boolean
) {
    class Builder(private val csMeta: String? = null, private val servicePayload: String? = null, private val showProgressIndicator: Boolean = false) {

        // Missing values fall back to a Base64 encoded empty JSON object
        fun build(): NUIRestoreParams {
            // userId is always an empty string and systemType always Universal; the Builder
            // exposes no way to set either.
            return NUIRestoreParams(
                "",
                NUIStoreSystemType.Universal,
                csMeta ?: JSONObject(mapOf<String, Any>()).base64EncodeStr(),
                servicePayload ?: JSONObject(mapOf<String, Any>()).base64EncodeStr(),
                showProgressIndicator
            )
        }
    }

    // csMeta and servicePayload are masked in the output
    override fun toString(): String {
        // The property list is fixed here, so a new constructor property will not appear in
        // toString() unless it is added to this list.
        val properties = listOf<KProperty1<NUIRestoreParams, *>>(
            NUIRestoreParams::userId,
            NUIRestoreParams::systemType,
            NUIRestoreParams::csMeta,
            NUIRestoreParams::servicePayload,
            NUIRestoreParams::showProgressIndicator
        )
        return properties.map { property ->
            var value = property.get(this)
            if (property == NUIRestoreParams::csMeta || property == NUIRestoreParams::servicePayload) {
                // Replaces the value only in this output; the stored csMeta and servicePayload are
                // unchanged, so copy() and equals() still see the real strings.
                value = "hidden"
            }
            // Values are rendered with string templates, so a null would print as "null" rather
            // than failing.
            property.name to value
        }.joinToString(separator = ", ", prefix = "${this::class.simpleName}(", postfix = ")") { p -> "${p.first}=${p.second}" }
    }
}
