/*
 * Serializable test event that matches a log entry when the entry's key equals the stored type
 * name and every filter condition accepts its data.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestEvent(val id: String = "", val eventName: String = "", val eventType: AppTestEventType = AppTestEventType.BOOKMARK, val surveyPack: KmmSurveyPack? = null, val surveyType: AppTestSurveyType = AppTestSurveyType.NONE, private val nxlogTypeName: String= "", private val condition: List<KmmCommandFilterCondition> = emptyList()) {
    /**
     * Empty when no survey pack is set.
     */
    val surveyPackId: String = surveyPack?.objectId ?: ""

    fun isSatisfied(nxLog: KmmNXLogModel): Boolean {
        val key = nxLog.key
        val data = nxLog.data
        // NXLog 타입부터 확인함.
        if(key != nxlogTypeName) return false
        return try {
            // An empty condition list passes, and any exception from a condition counts as
            // unsatisfied.
            condition.all { it.isSatisfied(data) }
        } catch (e: Throwable) {
            false
        }
    }
}
