/*
 * Holds in-app survey entries, each a section with its questions, as shared singleton state.
 * initSurveyData fills the list by parsing JSON through KmmSurveyDataManager, updateQuestionObject
 * swaps in changed questions, and the getters look up entries or collect answers.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object KmmInAppSurveyManager {

    var inAppSurveyObjects: List<_inAppStructure>? = null

    /**
     * Maps section objectId to question objectId to answers. Questions with null or empty answers
     * are skipped, as are sections with no id or no answers. Returns null when nothing remains; a
     * question with answers but a null objectId throws.
     */
    fun getAllInAppSurveyAnswers(): Map<String, Map<String, List<Any>>>? {
        val map = mutableMapOf<String, Map<String, List<Any>>>()
        inAppSurveyObjects?.forEach {
            val objectId = it.section?.objectId
            val m = mutableMapOf<String, List<Any>>()
            it.questions?.forEach { q ->
                q.answers.let { answers ->
                    if (answers.isNullOrEmpty()) null else answers
                }?.let { a ->
                    m[q.objectId!!] = a as List<Any>
                }
            }
            if (m.isNotEmpty() && objectId != null)
                map[objectId] = m
        }
        if (map.isEmpty())
            return null
        return map
    }

    /**
     * A null objectId selects the first entry; otherwise the first entry whose section matches, or
     * null.
     */
    fun getSectionAndQuestions(objectId: String?): _inAppStructure? {
        return if (objectId != null) inAppSurveyObjects?.firstOrNull { it.section?.objectId == objectId }
        else inAppSurveyObjects?.get(0)
    }

    fun initSurveyData(data: JsonArray?) {
        // Clears data manager state left from earlier payloads before parsing.
        KmmSurveyDataManager.resetSurveyData()
        // Null or empty data leaves the list null rather than empty.
        inAppSurveyObjects = if (data != null && data.isNotEmpty()) data.map {
            (it as? JsonObject)?.let { obj ->
                // The data manager keeps the parsed section and questions as its current state
                obj["section"]?.let { element -> KmmSurveyDataManager.buildSectionFromPayload(element) }
                // Section and questions are read from the data manager's current state only when
                // this entry supplies them, so values left by the previous entry are not reused.
                val section = if (obj["section"] != null) KmmSurveyDataManager.section else null
                val questionsArray = obj["questions"] as? JsonArray
                if (questionsArray != null)
                    KmmSurveyDataManager.buildDataObjectsFromPayload(questionsArray, obj["assets"] as? JsonArray)
                // Entries without a questions array get null questions; non-object elements yield
                // null and are dropped by mapNotNull.
                _inAppStructure(section, if (questionsArray != null) KmmSurveyDataManager.dataObjects?.filterIsInstance<KmmSurveyQuestion>() else null)
            }
        }.mapNotNull { it } else null
    }

    fun resetInAppSurveyData() {
        inAppSurveyObjects = null
    }

    fun updateQuestionObject(question: KmmSurveyQuestion?) {
        if (question == null) return
        // Rebuilds every entry with matching-objectId questions replaced; a null list stays null.
        inAppSurveyObjects = inAppSurveyObjects?.map {
            _inAppStructure(it.section, it.questions?.map { q -> if (q.objectId == question.objectId) question else q })
        }
    }

    data class _inAppStructure(
            val section: KmmSurveySection? = null,
            val questions: List<KmmSurveyQuestion>? = null
    )

}
