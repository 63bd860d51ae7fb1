/*
 * Pairs a key with a JSON string that is parsed into a JSON object when the model is built;
 * equality and hashing use the raw string rather than the parsed data.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

data class KmmNXLogModel(
    val key: String,
    private val jsonString: String
) {
    /**
     * Parsed eagerly, so malformed JSON or non-object JSON makes construction throw.
     */
    val data = Json.parseToJsonElement(jsonString).jsonObject

    override fun toString(): String =
        """KmmNXLogModel(key='$key', data=$data)"""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmNXLogModel) return false
        if (key != other.key) return false
        if (jsonString != other.jsonString) return false
        return true
    }

    override fun hashCode(): Int {
        return 31 * key.hashCode() + jsonString.hashCode()
    }
}
