/*
 * Decides whether an NX log matches a filter: the log's key must equal type, and then every
 * condition must hold on the log's data.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class KmmCommandFilterRes(val type: String, val conditions: List<KmmCommandFilterCondition>) {

    // Matches a "type": "<type>" entry in a raw NX log JSON string
    @Transient
    private val typePattern = Regex("\"type\"\\s*:\\s*\"$type\"")

    fun isSatisfied(nxLog: KmmNXLogModel): Boolean {
        val key = nxLog.key
        val data = nxLog.data
        return if (key == type) {
            try {
                // An empty conditions list matches any log of this type, and an exception from any
                // condition makes the result false.
                this.conditions.all { it.isSatisfied(data) }
            } catch (e: Exception) {
                false
            }
        } else false
    }

    fun isTypeInNXLog(nxLog: String): Boolean {
        return typePattern.containsMatchIn(nxLog)
    }
}
