/*
 * Combines either one question or a grid of questions into a single survey item. Its id,
 * timestamps and class name come from the single question, or else from the first grid entry. The
 * init block copies display, section and branching settings; when both are given and the grid is
 * non-empty, the grid values overwrite the single-question ones. Answers, numbering and local
 * media are mutable and are not set here.
 */
package io.lorralor.sharedmodule.model

data class KmmSurveyQuestion(
    val question: KmmQuestion?,
    val gridQuestions: List<KmmQuestion>?
) : KmmParseObject(
    objectId = question?.objectId ?: gridQuestions?.firstOrNull()?.objectId,
    createdAt = question?.createdAt ?: gridQuestions?.firstOrNull()?.createdAt,
    updatedAt = question?.updatedAt ?: gridQuestions?.firstOrNull()?.updatedAt,
    className = question?.className ?: gridQuestions?.firstOrNull()?.className
) {
    /**
     * Both stay null after construction; nothing here gives them a value.
     */
    var questionNumber: Int? = null
    var indexInDataObjects: Int? = null
    var answers: List<Any?>? = null
    var gridAnswers: Map<String, List<Any?>>? = null
    var localImages: List<Map<String, Any?>> = emptyList()
    var localRecording: KmmLocalRecording? = null
    /**
     * Defaults to true, so a wrapper with a null question and a null or empty grid counts as
     * required.
     */
    var isRequired: Boolean = true
    var branchLogic: List<KmmBranchLogic>? = null
    var questionType: String? = null
    var sectionId: String? = null
    var customQuestionNumber: String? = null
    var attachedImageURL: String? = null
    var attachedImageSize: List<Int>? = null
    var attachedVideoURL: String? = null
    var gridRule: KmmRule? = null
    var gridLastQuestionId: String? = null

    init {
        question?.let {
            questionType = it.questionType
            isRequired = it.required
            branchLogic = it.branchLogic
            // A question with no section leaves sectionId null.
            sectionId = it.section?.objectId
            customQuestionNumber = it.customQuestionNumber
            attachedImageURL = it.attachedImageURL
            attachedImageSize = it.attachedImageSize
            attachedVideoURL = it.attachedVideoURL
        }
        // A grid takes its shared settings from its first question and its branching from the last one.
        gridQuestions?.let { gridQuestions ->
            if (gridQuestions.isNotEmpty()) {
                questionType = gridQuestions.first().questionType
                isRequired = gridQuestions.first().required
                sectionId = gridQuestions.first().section!!.objectId
                gridRule = gridQuestions.first().gridRule
                customQuestionNumber = gridQuestions.first().customQuestionNumber
                branchLogic = gridQuestions.last().branchLogic
                gridLastQuestionId = gridQuestions.last().objectId
                attachedImageURL = gridQuestions.first().attachedImageURL
                attachedImageSize = gridQuestions.first().attachedImageSize
                attachedVideoURL = gridQuestions.first().attachedVideoURL
            }
        }
    }
}
