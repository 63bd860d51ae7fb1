/*
 * Keeps the in-memory state of the survey being taken, shared process-wide: the current pack,
 * section, ordered questions and assets, completion record and a per-section timer. Section
 * payloads from the fetch and completion calls are applied in a fixed order: section first, then
 * questions and assets, which are laid out by that section's layout, then completion. UI code
 * writes answers back by swapping the edited question into the list by objectId.
 * getFinalAnswersFromQuestionObjects flattens those answers into a questionId-to-answers map that
 * drives section branching. Upload helpers send files to S3, register them with the backend and
 * resume callers on the UI thread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmQuestion
import io.lorralor.sharedmodule.model.KmmRecording
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.model.KmmUserImageUpload
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUploader
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Every field below is a single shared instance for the whole process, so one survey is in
 * progress at a time; setSurveyPack and resetSurveyData are the points where this state is
 * cleared.
 */
object KmmSurveyDataManager {

    /**
     * Decoder for sections, questions, assets and completions built here; ignoreUnknownKeys lets
     * payloads carry fields the models do not declare, and isLenient accepts relaxed JSON syntax
     * such as unquoted strings.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Replaced by buildCompletionObjectFromPayload or surveySectionCompletion and cleared by
     * resetCompletionClass and resetSurveyData; surveySectionCompletion hands it to its callback
     * even when a response carried no new completion.
     */
    var completion: KmmSurveyCompletion? = null

    // master data source for the current section: questions and section assets in display order
    var dataObjects: List<Any>? = null

    // specifies to user under which pack the survey is being taken
    var currentSurveyPack: KmmSurveyPack? = null

    /**
     * Seconds-based timer: startTime of -1 means not started, and endTime stays 0 until setEnd
     * stamps the current epoch seconds.
     */
    @Serializable
    data class SurveyTimeDuration(val sectionId: String? = null,
                                  val startTime: Long = -1L) {
        var endTime: Long = 0L
        /**
         * Example: startTime 1000 and endTime 1090 give 90; an unset end (0), an unset start (-1)
         * or an end not after the start all give 0.
         */
        val duration: Int
            get() {
                val endTime = this.endTime
                if (endTime > 0L) {
                    val duration = endTime - this.startTime
                    if (duration > 0L && this.startTime > 0L) return duration.toInt()
                }
                return 0
            }
        /**
         * surveySectionCompletion calls this right before reading duration, and a later call
         * overwrites the earlier end.
         */
        fun setEnd() {
            this.endTime = Clock.System.INSTANCE.now().epochSeconds
        }
    }

    // time spent on each section
    var currentSectionTimeDuration: SurveyTimeDuration? = null

    // pack-level and survey specific
    var allowBackToPreviousSection = false

    // section-level
    var section: KmmSurveySection? = null

    /**
     * Only ever set to false in this object: rebuilding a section, rebuilding its data objects and
     * resetSurveyData all turn it off.
     */
    var isInvalidQuestionCheckMode = false

    // for jumping around in scroll mode
    var nextQuestionId: String? = null

    // computes the next section id from the section branch logic of the given question and its answers
    fun nextSectionIdOn(surveyQuestion: KmmSurveyQuestion?): String? {

        // sanity
        if (surveyQuestion == null) return null

        // grab question type
        val surveyQuestionType = surveyQuestion.questionType

        // map in the format questionId -> [answers]
        val surveyQuestionAnswerArray: List<Any>? =
            getFinalAnswersFromQuestionObjects()[surveyQuestion.objectId]

        // for metadata on branch logic which is checked with this question
        val branchLogic = surveyQuestion.question?.sectionBranchLogic

        // Without rules or without at least one answer this returns null, which makes
        // getNextSectionId fall back to the section's own nextSectionId.
        if (branchLogic != null &&
                surveyQuestionAnswerArray != null && surveyQuestionAnswerArray.isNotEmpty()
        ) {
            // multiple choice with allow multiple selection
            if (surveyQuestionType == "multipleChoice" &&
                surveyQuestion.question?.multipleChoiceRule?.allowMultipleSelection == true
            ) {
                // only the first logic rule is considered here
                val branchLogicToCheckWith = branchLogic.takeIf { it.isNotEmpty() }?.get(0) ?: return null

                // Positional destructuring takes the rule's second to fifth components as items,
                // condition, sTrue and sFalse, so reordering the rule type's constructor changes
                // which values land here.
                val (_, items, condition, sTrue, sFalse) = branchLogicToCheckWith

                // items of the rule that were selected as answers
                val answers = mutableListOf<String>()
                // Example: items [A, B] with answers [A, C] leaves answers [A]; "and" compares 2
                // with 1 and yields sFalse, while "or" sees one hit and yields sTrue. A rule with
                // null items under "and" compares 0 with 0 and yields sTrue.
                items?.forEach { if (surveyQuestionAnswerArray.contains(it)) answers.add(it) }
                // check conditional
                return when (condition) {
                    "and" -> if ((items?.size ?: 0) != answers.size) sFalse else sTrue
                    "or" -> if (answers.size <= 0) sFalse else sTrue
                    else -> null
                }

            } else if (
                surveyQuestionType == "multipleChoice" &&
                surveyQuestion.question?.multipleChoiceRule?.allowMultipleSelection == false
            ) {
                // For a single selection each rule lists the options that lead to its sectionId;
                // rules are scanned in order, and the first whose options contain the answer wins.
                val currentBranchLogic = branchLogic.takeIf {
                    it.isNotEmpty()
                } ?: return null

                // sole answer
                for (item in currentBranchLogic) {
                    val options = item.items
                    if (options != null) {
                        // Index 0 always exists because the enclosing check requires a non-empty
                        // answer list.
                        if (options.contains(surveyQuestionAnswerArray[0])) {
                            return item.sectionId
                        }
                    }
                }
                // No rule lists the chosen option, so no branch is taken.
                return null
            } else if (  // range and smiley almost identical
                surveyQuestionType == "range" || surveyQuestionType == "smiley"
            ) {
                // Options are matched with equals, so an answer stored as a number does not match
                // an option stored as text of the same digits.
                val currentBranchLogic = branchLogic.takeIf {
                    it.isNotEmpty()
                } ?: return null
                for (item in currentBranchLogic) {
                    val options = item.items
                    if (options != null) {
                        if (options.contains(surveyQuestionAnswerArray[0])) {
                            return item.sectionId
                        }
                    }
                }
            }
        }
        // Any other question type, or a range/smiley answer that matches no rule, ends here with
        // no branch.
        return null
    }

    // the last question in the data objects decides; falls back to the section's next section id
    fun getNextSectionId(): String? {

        // forEach overwrites this for every question, so the last question decides even when its
        // result is null. Example: Q1 yields "S2" and Q2 yields null, so the result is null and
        // the section's nextSectionId is used.
        var computedNextSectionId: String? = null
        this.dataObjects?.forEach { item ->
            if (item is KmmSurveyQuestion) computedNextSectionId = nextSectionIdOn(item)
        }

        // fallback
        return computedNextSectionId ?: section?.nextSectionId
    }

    // manipulation

    fun changeQuestionTypeToOpenEnd(surveyQuestion: KmmSurveyQuestion?): KmmSurveyQuestion? {
        // reset answers if any
        resetAllTempAnswersOnQuestion(surveyQuestion)
        // update question type
        surveyQuestion?.questionType = "openEnd"
        // push back into data store
        updateSurveyQuestionWith(surveyQuestion)
        // Answers are cleared before the type changes, so choice answers never remain on a
        // question that is now open-ended.
        return surveyQuestion
    }

    /**
     * Sets answers on the passed instance, then swaps that instance into dataObjects wherever an
     * entry has the same objectId. A null question changes nothing and returns null, and a null
     * dataObjects stays null.
     */
    fun addAnswerToDataStore(
        surveyQuestion: KmmSurveyQuestion?,
        questionAnswerArray: List<Any>?
    ): KmmSurveyQuestion? {
        return surveyQuestion?.let {
            it.answers = questionAnswerArray
            // represent answer in memory for final output to BE
            this.dataObjects = this.dataObjects?.map { item ->
                if (item is KmmSurveyQuestion && item.objectId == it.objectId) it else item
            }
            it
        }
    }

    /**
     * Grid answers are keyed by row question id; getFinalAnswersFromQuestionObjects later copies
     * each row entry straight into its flat answer map.
     */
    fun addGridAnswersToDataStore(
        surveyQuestion: KmmSurveyQuestion?,
        questionAnswerDict: Map<String, List<Any>>?
    ): KmmSurveyQuestion? {
        return surveyQuestion?.let {
            it.gridAnswers = questionAnswerDict
            // represent answer in memory for final output to BE
            this.dataObjects = this.dataObjects?.map { item ->
                if (item is KmmSurveyQuestion && item.objectId == it.objectId) it else item
            }
            it
        }
    }

    fun addLocalImagesToQuestion(
        surveyQuestion: KmmSurveyQuestion?,
        localImages: List<Map<String, Any>>?
    ): KmmSurveyQuestion? {
        surveyQuestion?.let {
            // Passing null stores an empty list, so null doubles as "clear all images".
            it.localImages = localImages ?: listOf()
        }

        // push to data store and return
        return surveyQuestion?.let {
            this.updateSurveyQuestionWith(it)
            it
        }
    }

    fun addLocalRecordingToQuestion(
        surveyQuestion: KmmSurveyQuestion?,
        filePath: String?,
        duration: Any?
    ): KmmSurveyQuestion? {
        surveyQuestion?.let {
            // The safe cast keeps the duration only if it arrives as an Int; a Double such as 12.5
            // or a Long is stored as a null duration rather than failing.
            it.localRecording =
                KmmLocalRecording(duration as? Int, filePath)
        }

        // push to data store and return
        return surveyQuestion?.let {
            this.updateSurveyQuestionWith(it)
            it
        }
    }

    /**
     * Clears all four answer forms at once and writes the question back, so later answer maps and
     * confirm checks see it as unanswered; a null question is a no-op.
     */
    fun removeAnswer(surveyQuestion: KmmSurveyQuestion?) {
        surveyQuestion?.let {
            it.answers = null
            it.gridAnswers = null
            it.localRecording = null
            it.localImages = listOf()
            // push back to memory
            updateSurveyQuestionWith(it)
        }
    }

    /**
     * Mutates and returns the caller's list; a null question or null list returns a new empty list
     * instead. Example: choices [A, B] and temp [A, X] leave [A].
     */
    fun removeCustomAnswerFromTempAnswers(
        tempCustomAnswers: MutableList<String>?,
        surveyQuestion: KmmSurveyQuestion?
    ): MutableList<String> {
        // sanity
        if (surveyQuestion == null) return mutableListOf()
        val customAnswers = tempCustomAnswers ?: return mutableListOf()
        // drop every answer that is not one of the question's choices
        for (answer in customAnswers.toList()) {
            // Comparing with true means a question with no choiceTextArray treats every entry as a
            // non-choice and empties the list.
            if (surveyQuestion.question?.choiceTextArray?.contains(answer) != true) {
                customAnswers.remove(answer)
            }
        }
        // done
        return customAnswers
    }

    /**
     * Returns the same instance for chaining; a null question returns null.
     */
    fun resetAllTempAnswersOnQuestion(surveyQuestion: KmmSurveyQuestion?): KmmSurveyQuestion? {
        removeAnswer(surveyQuestion)
        // remove potential local recording and local images
        surveyQuestion?.apply {
            localRecording = null
            localImages = listOf()
        }
        return surveyQuestion
    }

    fun setSurveyPack(
        pack: KmmSurveyPack?
    ) {
        // reset
        resetSurveyData()

        // set
        this.currentSurveyPack = pack

        // A pack without allowPrev disables going back.
        allowBackToPreviousSection = pack?.allowPrev ?: false
    }

    fun resetCompletionClass() {
        this.completion = null
    }

    // clean this up for memory when user exits survey
    fun resetSurveyData() {
        // The section timer and allowBackToPreviousSection are left as they are; setSurveyPack
        // overwrites the latter, and the next section fetch replaces the timer.
        this.dataObjects = null
        isInvalidQuestionCheckMode = false
        this.currentSurveyPack = null
        this.section = null
        this.completion = null
        this.nextQuestionId = null
    }

    /**
     * Expired only when an end date exists and the current epoch seconds are strictly past its
     * epoch value. Example: epoch 1000 with now at 1000 is not expired, but now at 1001 is.
     */
    fun checkSurveyExpired(pack: KmmSurveyPack?): Boolean {
        if (pack == null) return false
        val endDate = pack.endDate
        return endDate != null && Clock.System.INSTANCE.now().epochSeconds > endDate.epoch
    }

    // scroll

    fun surveyScrollTypeForIntent(intent: Int?): KmmSurveyScrollType {
        // Integers map to enum entries by ordinal, so the mapping depends on the enum's
        // declaration order. Null or any integer that matches no ordinal falls back to horizontal
        // paging.
        val scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING
        if (intent != null && KmmSurveyScrollType.HORIZONTAL_PAGING.ordinal == intent) {
            return KmmSurveyScrollType.HORIZONTAL_PAGING
        }
        if (intent != null && KmmSurveyScrollType.VERTICAL_SCROLL.ordinal == intent) {
            return KmmSurveyScrollType.VERTICAL_SCROLL
        }
        if (intent != null && KmmSurveyScrollType.SINGLE.ordinal == intent) {
            return KmmSurveyScrollType.SINGLE
        }
        return scrollType // sanitize default
    }

    // helpers

    fun didEngageAnyQuestions(): Boolean {
        // Only the answers list counts: an empty list still counts as engaged, while grid answers,
        // recordings and images alone do not.
        this.dataObjects?.let {
            if (it.isEmpty()) return false
            for (item in it) {
                if ((item as? KmmSurveyQuestion)?.answers != null) return true
            }
        }
        return false
    }

    // map in the format questionId -> [answers], grid answers are flattened into the map
    fun getFinalAnswersFromQuestionObjects(): Map<String, List<Any>> {
        // Grid rows and ordinary questions share one key space, and entries are written in
        // dataObjects order, so a later entry with the same key replaces an earlier one.
        val finalAnswers = mutableMapOf<String, List<Any>>()
        this.dataObjects?.let {
            for (item in it) {
                // can be not a question
                (item as? KmmSurveyQuestion)?.let {
                    // A non-grid question that has only gridAnswers passes this check but adds
                    // nothing, because only its answers list is read below.
                    if (it.answers != null || it.gridAnswers != null) {
                        if (it.questionType == "grid") {
                            // simply inject
                            it.gridAnswers?.let { gridAnswers ->
                                for ((key, value) in gridAnswers) {
                                    finalAnswers[key] = value as List<Any>
                                }
                            }
                        } else {
                            it.answers?.let { answers ->
                                // drop blank text answers
                                val cleanArray = mutableListOf<Any>()
                                for (i in answers) {
                                    // Example: ["", "A", 3] becomes ["A", 3]; non-string answers
                                    // are kept as they are.
                                    if (i is String && i.isBlank()) continue
                                    cleanArray.add(i as Any)
                                }

                                // For autocomplete questions each text answer is cut down to the
                                // key in its last parentheses, e.g. "Park(p1)" becomes "p1".
                                if (it.question?.shouldShowAutoCompleteDropdown() == true) {
                                    finalAnswers[it.objectId!!] = cleanArray.map { answer ->
                                        if (answer is String) getKeyOnlyValueFromAutocompleteAnswer(answer) else answer
                                    }
                                } else {
                                    finalAnswers[it.objectId!!] = cleanArray
                                }
                            }
                        }
                    }
                }
            }
        }
        // done
        return finalAnswers.toMap()
    }

    //example: Seoul(2mago) -> 2mago
    fun getKeyOnlyValueFromAutocompleteAnswer(
        answer: String
    ): String {
        // extract out value in parantheses
        var keyOnlyValue = ""

        // The last parentheses are used, so "a (x) (y)" gives "y". Without both marks, or with ")"
        // before "(", the whole answer comes back unchanged; "Name()" gives an empty string.
        val openParenthesesIndex = answer.lastIndexOf("(")
        val closeParenthesesIndex = answer.lastIndexOf(")")

        if (openParenthesesIndex > -1 &&
            closeParenthesesIndex > -1 &&
            openParenthesesIndex < closeParenthesesIndex
        )
            keyOnlyValue = answer.substring(openParenthesesIndex + 1, closeParenthesesIndex)
        else
            keyOnlyValue = answer

        // all done
        return keyOnlyValue
    }

    // controller stuff

    fun getAllQuestionsOnly(): List<KmmSurveyQuestion>? {
        // Null when no section data is loaded, unlike getSurveyQuestionsOnly, which returns an
        // empty list; grid holders are included as single entries.
        val data = this.dataObjects ?: return null
        return data.filterIsInstance<KmmSurveyQuestion>()
    }

    /**
     * A grid holder counts as one question, which matches how buildDataObjectsFromPayload numbers
     * questions.
     */
    fun getAllQuestionCount(): Int {
        val data = this.dataObjects ?: return 0
        var count = 0
        for (item in data) {
            if (item is KmmSurveyQuestion) count++
        }
        return count
    }

    fun getSurveyQuestionsOnly(): List<KmmSurveyQuestion> {
        return dataObjects
            ?.filterIsInstance<KmmSurveyQuestion>() ?: emptyList()
    }

    fun getCurrentQuestionNumber(surveyQuestion: KmmSurveyQuestion?): String {
        // A custom number wins; otherwise the sequential questionNumber set by
        // buildDataObjectsFromPayload is used, and a null question gives the text "null".
        var VISUALLY_AVAILABLE_QUESTION_NUMBER = surveyQuestion?.customQuestionNumber
        if (VISUALLY_AVAILABLE_QUESTION_NUMBER == null) VISUALLY_AVAILABLE_QUESTION_NUMBER =
            surveyQuestion?.questionNumber.toString()
        return VISUALLY_AVAILABLE_QUESTION_NUMBER
    }

    // data mutation procedure

    fun buildSectionFromPayload(rawSection: JsonElement) {
        // A decode error is thrown to the caller; the fetch methods catch it and pass it to their
        // callbacks.
        val decoded = rawSection.let {
            json.decodeFromJsonElement(KmmSurveySection.serializer(), it)
        }

        // dataObjects is not touched here, and buildDataObjectsFromPayload reads this section's
        // layout, so the section has to be set before the questions are built.
        this.section = decoded
        isInvalidQuestionCheckMode = false
    }

    // searches backwards first, then forwards, for the nearest question to the given item
    fun getClosestQuestion(obj: Any): KmmSurveyQuestion? {
        // Earlier questions are preferred. Example: in [Q1, A1, A2, Q2], A2 resolves to Q1, while
        // an asset at index 0 of [A0, Q1] skips the backward loop and resolves to Q1; with no
        // question anywhere the result is null.
        if (obj is KmmSurveyQuestion) return obj

        var preIndex = this.dataObjects?.indexOf(obj) ?: 0
        while (preIndex > 0) {
            preIndex--
            (this.dataObjects?.get(preIndex) as? KmmSurveyQuestion)?.let { return it }
        }

        var postIndex = this.dataObjects?.indexOf(obj) ?: 0
        while (true) {
            postIndex++
            if (postIndex >= (this.dataObjects?.size ?: 0)) return null
            (this.dataObjects?.get(postIndex) as? KmmSurveyQuestion)?.let { return it }
        }
    }

    fun buildCompletionObjectFromPayload(surveyCompletion: JsonElement) {
        // Replaces the completion outright; decode errors propagate to the caller.
        this.completion =
            KmmSurveyCompletion.serializer().let { json.decodeFromJsonElement(it, surveyCompletion) }
    }

    // builds the data objects from the current section's layout, then numbers the questions
    fun buildDataObjectsFromPayload(
        questionObjects: JsonArray?,
        assets: JsonArray?
    ) {
        this.isInvalidQuestionCheckMode = false
        val questions = questionObjects?.map {
            json.decodeFromJsonElement(KmmQuestion.serializer(), it)
        }
        val sectionAssets = assets?.map {
            json.decodeFromJsonElement(KmmSectionAsset.serializer(), it)
        }

        // Without a layout this returns early and leaves the previous dataObjects in place.
        val sectionLayout = this.section?.sectionLayout ?: return

        // create
        val objectArray = mutableListOf<Any>()
        // loop over each layout entry
        sectionLayout.forEach {
            // for singular instances
            it.question?.let { id ->
                questions?.firstOrNull {
                    it.objectId == id
                }?.let {
                    // The first decoded question with the layout's id is used; ids with no match
                    // and questions hidden by shouldShowProfileQuestionToUser are skipped, so they
                    // take no number.
                    if (it.shouldShowProfileQuestionToUser()) {
                        objectArray.add(KmmSurveyQuestion(it, null))
                    }
                }
            }
            // for grid instances
            it.grids?.let {
                // Visible row questions of one grid are gathered in layout order into a single
                // holder, and a grid with no visible rows is dropped entirely.
                val grids = mutableListOf<KmmQuestion>()
                for (index in it) {
                    questions?.firstOrNull {
                        it.objectId == index && it.shouldShowProfileQuestionToUser()
                    }?.let {
                        grids.add(it)
                    }
                }
                // now objectArray add object holder
                if (grids.count() > 0) {
                    // A grid holder has a null question and carries its rows.
                    objectArray.add(KmmSurveyQuestion(null, grids))
                }
            }
            // for asset instances
            it.item?.let { itemId ->
                sectionAssets?.firstOrNull {
                    it.objectId == itemId
                }?.let {
                    // A layout entry can set question, grids and item together; each one present
                    // is appended, in that order.
                    objectArray.add(it)
                }
            }
        }

        this.dataObjects = objectArray.toList()
        KmmUtility.printLog("!!!DATA OBJECTS UPDATED: " + (this.dataObjects?.count() ?: 0))

        this.dataObjects = this.dataObjects?.let {
            // indexInDataObjects counts every entry, but questionNumber counts only questions,
            // starting at 1. Example: [Q, Asset, Grid] gives Q index 0 number 1, Asset index 1,
            // and Grid index 2 number 2.
            var questionNumber = 1
            it.mapIndexed { index, item ->
                (item as? KmmSurveyQuestion)?.let {
                    item.indexInDataObjects = index
                    item.questionNumber = questionNumber
                    questionNumber++
                } ?: kotlin.run {
                    (item as? KmmSectionAsset)?.let {
                        item.indexInDataObjects = index
                    }
                }
                // The same instances are returned after being mutated, so the list is new but its
                // elements are not.
                item
            }
        }
    }

    // the last required, non-info question decides whether the confirm button can be shown
    fun canShowConfirmButtonOnScrollSurvey(): Boolean {
        // Walking from the end finds the last required question that is not "info" and decides on
        // that one alone. Example: the last such question has no answers and no grid answers, so
        // the result is false; a section without any required question gives true.
        this.dataObjects?.reversed()?.forEach { obj ->
            ( obj as? KmmSurveyQuestion)?.let { slot ->
                if (slot.questionType != "info" && slot.isRequired) {
                    return !(slot.answers.isNullOrEmpty() && slot.gridAnswers.isNullOrEmpty())
                }
            }
        }
        // all done
        return true
    }

    fun isLastSurveyItem(item: Any?): Boolean {
        // sections are never the last item
        if (item == null || item is KmmSurveySection) return false
        // Compared with equals against the last entry, so an empty or unloaded list gives false.
        return this.dataObjects?.lastOrNull() == item
    }

    fun canShowBackToPrevSectionButtonOnScrollSurvey(): Boolean {
        // A missing sequence counts as 0, so back navigation needs both a known sequence above 1
        // and a pack that allows it.
        return ( (this.section?.sectionSequence ?: 0) > 1 )
                && allowBackToPreviousSection
    }

    /**
     * Replaces all section data with one sample smiley question and clears the section, so the
     * real section has to be fetched again afterwards; the completion and timer are not touched.
     */
    fun precallTestSampleQuestion(context: Any): KmmSurveyQuestion {
        val sampleObject = KmmNetworkManager.convertMapToJson(
            mapOf(
                "objectId" to "sample",
                "questionType" to "smiley",
                "rangeRule" to mapOf("scale" to 3),
                "text" to KmmStrings.get(context, "common_msg_sample_smiley_question_text")
            )
        )
        val question = KmmNetworkManager.json.decodeFromJsonElement(KmmQuestion.serializer(), sampleObject!!)
        val surveyQuestion = KmmSurveyQuestion(question, null)
        surveyQuestion.questionNumber = 1
        this.dataObjects = listOf(surveyQuestion)
        this.section = null
        return surveyQuestion
    }

    fun removeSectionInProgress(context: Any?, packId: String?) {
        // A single entry is kept per user id; a null packId or nothing stored ends the call.
        if (packId == null) return
        val stored = Platform.getPersistentStringObjectOnDevice(
            context,
            "MTK_SURVEY_SECTION_IN_PROGRESS",
            KmmIdentityManager.getMyUserId()
        ) ?: return
        val map = stored.toMutableMap()
        // The entry is wiped only when it belongs to this pack. For another pack the unchanged map
        // is written back, and storage is deleted only when the map ends up empty.
        if (map["packId"] == packId) map.clear()
        if (map.isNotEmpty()) {
            Platform.setPersistentStringObjectOnDevice(
                context,
                "MTK_SURVEY_SECTION_IN_PROGRESS",
                KmmIdentityManager.getMyUserId(),
                map
            )
            return
        }
        Platform.removePersistentDataOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.getMyUserId())
    }

    /**
     * The old entry for this pack is removed first, and the sequence is stored as text because the
     * store holds a string-to-string map.
     */
    fun setSectionInProgress(context: Any?, packId: String?, sectionId: String, sequence: Int) {
        if (packId == null) return
        removeSectionInProgress(context, packId)
        val map = mapOf(
            "packId" to packId,
            "sectionId" to sectionId,
            "sequence" to sequence.toString()
        )
        Platform.setPersistentStringObjectOnDevice(
            context,
            "MTK_SURVEY_SECTION_IN_PROGRESS",
            KmmIdentityManager.getMyUserId(),
            map
        )
    }

    /**
     * The backend is chosen by system type. APP calls the cloud function directly, the two test
     * types unwrap a result field, and every other type expects the object itself; all but APP add
     * a locale to the params.
     */
    suspend fun getPrevSection(
        params: Map<String, Any>?,
        recordId: String?,
        callback: (Throwable?) -> Unit
    ) {
        try {
            // invoke
            val response: Any? = when(KmmIdentityManager.systemType){
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM(
                        "getPrevSection",
                        KmmParseCloud.notNullParams(params),
                        KmmParseResponseType.JSON_OBJECT
                    )
                }
                KmmSystemType.APP_TEST_PATCHER,
                KmmSystemType.APP_TEST_SDK->{
                    // On map addition the right side wins, so a "locale" already in params is
                    // replaced.
                    val map = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>(
                        "/getPrevSection",
                        map
                    ).result
                }
                else -> {
                    val map = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<JsonObject>(
                        "/getPrevSection",
                        map
                    )
                }
            }

            // response
            (response as? JsonObject)?.let {
                // The section is applied before questions are built, because building reads the
                // new section's layout. A response without goTo still reports success and leaves
                // the state unchanged.
                val goToObject = it["goTo"] as? JsonObject
                if (goToObject != null){
                    goToObject["section"]?.let { section ->
                        (section as? JsonObject)?.let {
                            buildSectionFromPayload(it)

                            // line up for time spend on section
                            this.currentSectionTimeDuration = SurveyTimeDuration(this.section?.objectId, Clock.System.INSTANCE.now().epochSeconds)
                        }
                    }
                    // Questions are built only when the goTo object carries a questions array;
                    // assets are optional.
                    val goToQuestions = goToObject["questions"] as? JsonArray
                    goToQuestions?.let {
                        val goToAssets = goToObject["assets"] as? JsonArray
                        buildDataObjectsFromPayload(it, goToAssets)
                    }
                    val goToCompletionObject = goToObject["completion"] as? JsonObject
                    goToCompletionObject?.let {
                        buildCompletionObjectFromPayload(it)
                    }
                }

                // callback
                callback(null)
            } ?: kotlin.run {
                // return
                callback(Throwable("getPrevSection - no result"))
            }
        } catch (err: Throwable) {
            KmmParseCloud.printError(err)
            // A failed call or a failed decode is logged and passed to the callback instead of
            // being thrown.
            callback(err)
        }
    }

    /**
     * Same shape as getPrevSection, except that section, questions, assets and completion sit at
     * the top level of the response.
     */
    suspend fun getSurveySection(
        params: Map<String, Any>?,
        recordId: String?,
        callback: (Throwable?) -> Unit
    ) {
        try {
            // invoke
            val response: Any? = when(KmmIdentityManager.systemType){
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM(
                        "getSurveySection",
                        KmmParseCloud.notNullParams(params),
                        KmmParseResponseType.JSON_OBJECT
                    )
                }
                KmmSystemType.APP_TEST_PATCHER,
                KmmSystemType.APP_TEST_SDK->{
                    val map = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>(
                        "/getSurveySection",
                        map
                    ).result
                }
                else -> {
                    val map = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    KmmNetworkManager.sdkCall<JsonObject>(
                        "/getSurveySection",
                        map
                    )
                }
            }

            // response
            (response as? JsonObject)?.let {
                (it["section"] as? JsonObject)?.let { sectionObject ->
                    buildSectionFromPayload(sectionObject)

                    // line up for time spend on section
                    this.currentSectionTimeDuration = SurveyTimeDuration(this.section?.objectId, Clock.System.INSTANCE.now().epochSeconds)
                }
                (it["questions"] as? JsonArray)?.let { questions ->
                    buildDataObjectsFromPayload(questions, it["assets"] as? JsonArray)
                }
                (it["completion"] as? JsonObject)?.let { completionObject ->
                    buildCompletionObjectFromPayload(completionObject)
                }

                // callback
                callback(null)
            } ?: kotlin.run {
                // A response that is not a JSON object is reported as an error through the
                // callback.
                callback(Throwable("getSurveySection - no result"))
            }
        } catch (err: Throwable) {
            KmmParseCloud.printError(err)
            callback(err)
        }
    }

    /**
     * Every entry with a matching objectId is replaced, and a new list is assigned, so anyone
     * holding the old list does not see the change.
     */
    fun updateSurveyQuestionWith(surveyQuestion: KmmSurveyQuestion?) {
        surveyQuestion?.let {
            this.dataObjects = this.dataObjects?.map {
                if (it is KmmSurveyQuestion
                    && it.objectId == surveyQuestion.objectId
                ) surveyQuestion
                else it
            }
        }
    }

    @Throws(Throwable::class)
    suspend fun makeRecordingObject(
        questionId: String?,
        type: String?,
        filePath: String?,
        duration: Double,
        deviceType: String?,
        transcription: String?,
        extraInfo: String?,
        callback: (current: Long, total: Long) -> Unit = ::onRecordingProgress
    ): KmmRecording? {
        // A null filePath fails at the !! and lands in the catch. A null or empty transcription is
        // sent as a fixed placeholder, and any other value gets a "(Transcription) " prefix.
        try {
            // upload audio
            val uploadResponse =
                KmmUploader.uploadFileToS3(filePath!!, "surveyAnswer", true)
            // params
            val params = KmmParseCloud.filterNotNullValues(
                mapOf<String, Any?>(
                    "questionId" to questionId,
                    "type" to type,
                    "duration" to duration,
                    "deviceType" to deviceType,
                    "transcription" to if (transcription.isNullOrEmpty()) "NO TRANSCRIPTION AVAILABLE" else "(Transcription) $transcription",
                    "s3Info" to uploadResponse
                )
            )

            // response
            val result: JsonObject? = when (KmmIdentityManager.systemType) {
                KmmSystemType.APP ->
                    KmmNetworkManager.parseCloudKMM(
                        "makeRecordingS3Object",
                        KmmParseCloud.notNullParams(params),
                        KmmParseResponseType.JSON_OBJECT
                    ) as? JsonObject
                else ->
                    (KmmRemoteAppTestNetwork.sendHttpRequest(
                        "makeRecordingS3Object",
                        params
                    ) as? String)?.let {
                        // Types other than APP get a raw string reply, decoded into a wrapper
                        // whose result field holds the object.
                        KmmNetworkManager.json
                            .decodeFromString(
                                KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse.serializer(),
                                it
                            )
                            .result
                    }
            }

            // validate then return
            if (result == null) throw (Throwable("makeUserUploadImage - no result"))

            // Decoding runs before the UI-thread block, so a decode failure is caught by the
            // surrounding try.
            val recording = KmmNetworkManager.json.decodeFromJsonElement(KmmRecording.serializer(), result)

            // deliver the recording on the UI thread
            return suspendCoroutine { continuation ->
                Platform.runOnUiThread {
                    // The caller resumes only once the UI thread has run this block.
                    continuation.resume(recording)
                }
            }

        } catch (err: Throwable) {
            KmmParseCloud.printError(err)
            // deliver the error on the UI thread
            return suspendCoroutine { continuation ->
                Platform.runOnUiThread {
                    // The error is rethrown to the suspended caller on the UI thread instead of
                    // being returned as null.
                    continuation.resumeWithException(err)
                }
            }
        }
    }

    /**
     * Errors from the upload or the request are not caught here and reach the caller directly;
     * only a missing result is turned into null.
     */
    @Throws(Throwable::class)
    suspend fun makeUserUploadImage(
        questionId: String?,
        mediaType: String?,
        fileUrl: String?,
        imageSize: List<Int>?,
        exif: Map<String, String>?,
        sequence: Int,
        packId: String = "",
        onProgress: (current: Long, total: Long) -> Unit = ::onUploadProgress
    ): KmmUserImageUpload? {

        // sanity
        questionId ?: return null

        // upload per se
        val uploadResponse =
            KmmUploader.uploadFileToS3(fileUrl!!, "surveyAnswer", false, onProgress)

        // request
        val params = KmmParseCloud.filterNotNullValues(
            mapOf<String, Any?>(
                "questionId" to questionId,
                "mediaType" to mediaType,
                "s3Info" to uploadResponse,
                "size" to imageSize,
                "EXIFData" to exif,
                "sequence" to sequence
            )
        )

        // response
        val result: JsonObject? = when (KmmIdentityManager.systemType) {
            // params are already stripped of nulls by filterNotNullValues, so they are passed to
            // the cloud function as they are.
            KmmSystemType.APP ->
                KmmNetworkManager.parseCloudKMM(
                    "makeUserUploadS3Image",
                    params,
                    KmmParseResponseType.JSON_OBJECT
                ) as? JsonObject
            // TOY_SDK replies are parsed as a bare JSON object, while the remaining non-APP types
            // are decoded through the wrapper's result field.
            KmmSystemType.TOY_SDK ->
                KmmNetworkManager.json.parseToJsonElement(
                    KmmRemoteAppTestNetwork.sendHttpRequest(
                        "makeUserUploadS3Image",
                        params
                    )
                ).jsonObject
            else ->
                KmmNetworkManager.json.decodeFromString(
                    KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse.serializer(),
                    KmmRemoteAppTestNetwork.sendHttpRequest(
                        "makeUserUploadS3Image",
                        params
                    )
                ).result
        }

        // deliver the verdict on the UI thread
        val uploadRes = result ?: return suspendCoroutine { continuation ->
            Platform.runOnUiThread {
                // A missing result still resumes on the UI thread, with null.
                continuation.resume(null)
            }
        }
        val upload = KmmNetworkManager.json.decodeFromJsonElement(KmmUserImageUpload.serializer(), uploadRes)
        return suspendCoroutine { continuation ->
            Platform.runOnUiThread {
                continuation.resume(upload)
            }
        }
    }

    /**
     * This and onRecordingProgress are empty defaults, so callers can leave out a progress
     * callback.
     */
    private fun onUploadProgress(current: Long, total: Long){
    }

    private fun onRecordingProgress(current: Long, total: Long){
    }

    /**
     * Adds the section duration and posts completion, then applies whatever the response carries:
     * a new section, questions, or a completion.
     */
    suspend fun surveySectionCompletion(
        params: Map<String, Any>?,
        packId: String?,
        callback: (result: KmmSurveyCompletion?, error: Throwable?) -> Unit
    ) {
        try {
            // sanitized params
            val sanitizedParams = mutableMapOf<String, Any>()
            // The copy lets sectionDuration be added without changing the caller's map.
            params?.let { sanitizedParams.putAll(it) }

            // with time duration
            currentSectionTimeDuration?.let {
                it.setEnd()
                // Example: a section started at 1000 and ended at 1090 sends sectionDuration 90.
                // Only the APP branch sends this map; the other branches build from the original
                // params plus locale.
                sanitizedParams["sectionDuration"] = it.duration
            }

            // extra
            val participantId = params?.get("participantId") as? String

            // response
            val response: Any? = when(KmmIdentityManager.systemType){
                KmmSystemType.APP ->{
                    KmmNetworkManager.parseCloudKMM(
                        "surveySectionCompletion",
                        KmmParseCloud.notNullParams(sanitizedParams),
                        KmmParseResponseType.JSON_OBJECT
                    )
                }
                KmmSystemType.APP_TEST_PATCHER,
                KmmSystemType.APP_TEST_SDK->{
                    val map = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    val filteredJsonObject = KmmNetworkManager.convertMapToJson(KmmParseCloud.notNullParams(map))
                    KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>(
                        "/surveySectionCompletion",
                        filteredJsonObject
                    ).result
                }
                else -> {
                    val map = (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.nexon_toy_locale)
                    val filteredJsonObject = KmmNetworkManager.convertMapToJson(KmmParseCloud.notNullParams(map))
                    KmmNetworkManager.sdkCall<JsonObject>(
                        "/surveySectionCompletion",
                        filteredJsonObject
                    )
                }
            }
            // validate
            val response_json_object = response as? JsonObject
                ?: return callback(null, Throwable("surveySectionCompletion - no result"))

            val response_json_element_section = response_json_object["section"]
            response_json_element_section?.let {
                // section
                buildSectionFromPayload(it)
                // A new timer starts with the next section, so its duration covers only that
                // section.
                this.currentSectionTimeDuration = SurveyTimeDuration(this.section?.objectId, Clock.System.INSTANCE.now().epochSeconds)
            }

            // questions
            buildDataObjectsFromPayload(response_json_object["questions"] as? JsonArray, response_json_object["assets"] as? JsonArray)

            val response_json_element_completion = response_json_object["completion"]
            response_json_element_completion?.let {
                completion = KmmNetworkManager.json.decodeFromJsonElement(KmmSurveyCompletion.serializer(), it)

                // update memory reference of current participant once the survey is finished
                if (completion?.isFinished == true &&
                    KmmIdentityManager.systemType == KmmSystemType.APP &&
                    participantId != null
                ) {
                    try {
                        // Exceptions thrown while starting the participant lookup are swallowed,
                        // so the completion still reaches the callback.
                        KmmParseCloud.getCampaignParticipantObject(participantId, ::syncParticipant)
                    } catch (e: Throwable) {
                        // ignored
                    }
                }
            }

            // the response itself may be the completion object
            if (response_json_object["className"] != null) {
                // Overrides any completion decoded above; this path refreshes the participant for
                // every system type, not only APP.
                completion = KmmNetworkManager.json.decodeFromJsonElement(KmmSurveyCompletion.serializer(), response_json_object)

                if (completion?.isFinished == true && participantId != null) {
                    try {
                        KmmParseCloud.getCampaignParticipantObject(participantId, ::saveParticipant)
                    } catch (e: Throwable) {
                        // ignored
                    }
                }
            }

            callback(completion, null)

        }catch (err: Throwable){
            // print err
            KmmParseCloud.printError(err)

            // return error
            callback(null, err)
        }
    }

    /**
     * Both participant callbacks hand the fetched participant to the same update, one for each
     * completion path above.
     */
    private fun syncParticipant(currentParticipant: KmmCampaignParticipant?){
        KmmThinkerDataManager.updateParticipant(currentParticipant)
    }

    private fun saveParticipant(
        currentParticipant: KmmCampaignParticipant?
    ) {
        KmmThinkerDataManager.updateParticipant(currentParticipant)
    }

}
