/*
 * Serializable command that pairs a filter with an action. A log model that passes the filter
 * yields a job, and a raw log string can be checked against the filter's types.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommand(
    val commandID: String,
    private val filter: KmmCommandFilterRes,
    private val action: KmmCommandAction,
    private val isOneTimeTrigger: Boolean = KmmCommandKt.isSurvey(action.type),
    private val authToken: String = ""
) {

    val actionType: KmmCommandActionType
        get() = action.type

    /**
     * Returns null when the filter rejects the model. The one-time flag defaults to isSurvey
     * applied to the action type.
     */
    fun getValidJob(nxLog: KmmNXLogModel): KmmJob? {
        if (isFilterSatisfied(nxLog)) {
            return KmmJob(commandID, isOneTimeTrigger, action, authToken)
        }
        return null
    }

    fun isTypeInNXLog(nxLog: String): Boolean {
        return filter.isTypeInNXLog(nxLog)
    }

    private fun isFilterSatisfied(model: KmmNXLogModel): Boolean {
        return filter.isSatisfied(model)
    }
}
