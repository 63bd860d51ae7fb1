/*
 * Builds placeholder model objects for text-input questions, object references, admin users and
 * chats.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmStrings

object KmmParseObjectCreation {

    fun createTempQuestionObjectForTextInput(text: String): KmmSurveyQuestion {
        val question = KmmQuestion(null, false, "openEnd", text)
        return KmmSurveyQuestion(question, null)
    }

    /**
     * Returns null unless both values are present, and the result is always a KmmUser whatever
     * className says.
     */
    fun createWith(className: String?, objectId: String?): KmmParseObject? = if (className != null && objectId != null) {
        KmmUser().apply { modify(className, objectId) }
    } else null

    /**
     * Edu accounts start with 0 points, others with 10.
     */
    fun tempAdminUser(context: Any, isEdu: Boolean): KmmUser = KmmUser(
        name = KmmStrings.get(context, "common_text_admin"),
        profileType = "business",
        pointCount = if (isEdu) 0 else 10)

    fun tempChatObject(): KmmChatObject = KmmChatObject(text = "")
}
