/*
 * Holds the inputs for delivering an entitlement. Because the constructor is internal, callers
 * outside the module build it through the nested Builder, which fills in missing metadata.
 * toString masks the two metadata strings.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

/**
 * Makes copy() as internal as the constructor, so outside code cannot get around the Builder by
 * copying.
 */
@ConsistentCopyVisibility
data class NUIDeliverOoapEntitlementParams internal constructor(
    val stampToken: String,
    val checkDeliveryStatus: Boolean,
    val csMeta: String,
    val servicePayload: String,
    val productMeta: String?,
) {
    // csMeta, servicePayload 는 문자열 출력 시 hidden 으로 가린다.
    override fun toString(): String {
        return "NUIDeliverOoapEntitlementParams(stampToken=$stampToken, checkDeliveryStatus=$checkDeliveryStatus, csMeta=hidden, servicePayload=hidden, productMeta=$productMeta)"
    }

    class Builder(
        private val stampToken: String,
        private val checkDeliveryStatus: Boolean = false,
        private val csMeta: String? = null,
        private val servicePayload: String? = null,
        private val productMeta: String? = null,
    ) {
        fun build(): NUIDeliverOoapEntitlementParams {
            // Only stampToken is required. checkDeliveryStatus defaults to false and productMeta
            // stays null. A null csMeta or servicePayload becomes an empty JSONObject passed
            // through base64EncodeStr, so neither field is ever null.
            return NUIDeliverOoapEntitlementParams(
                stampToken = stampToken,
                checkDeliveryStatus = checkDeliveryStatus,
                csMeta = csMeta ?: JSONObject(mapOf<String, Any>()).base64EncodeStr(),
                servicePayload = servicePayload ?: JSONObject(mapOf<String, Any>()).base64EncodeStr(),
                productMeta = productMeta,
            )
        }
    }
}
