package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * Validation helpers for opening surveys and for checking survey answers.
 */
object KmmSurveyValidationManager {
    /**
     * Checks whether [pack] may be opened and reports the outcome through [callback].
     * Blocking cases show a toast and report `false`; the outcome of alerts is reported
     * once the user picks an option. Unexpected errors are passed as the last argument.
     */
    suspend fun canProceedToSurvey(
        context: Any?,
        pack: KmmSurveyPack?,
        sessionSurveyIds: List<String>?,
        participant: KmmCampaignParticipant?,
        requireProfile: Boolean,
        callback: (Boolean, Boolean, String?, Throwable?) -> Unit
    ) {
        // Without a pack or a context nothing can be shown, so the result is a plain false with no
        // toast.
        if (pack == null || context == null) { callback(false, false, null, null); return }

        try {
            // Case: expired — delegates to KmmSurveyDataManager
            if (KmmSurveyDataManager.checkSurveyExpired(pack)) {
                KmmUtility.showToast(context, KmmStrings.get(context, "common_msg_survey_expired"), 2)
                callback(false, false, null, null)
                return
            }

            // Case: profile survey not filled — required before any non-profile survey
            val campaignObjectForGate = KmmThinkerDataManager.getCampaignObject(participant?.objectId)
            val unfinishedProfilePacks = KmmProfileSurveyManager.getUnfinishedRequiredProfilePacksFor(campaignObjectForGate)
            // Only a profile pack can be opened while required profile packs are unfinished, so
            // users can still complete them.
            if (requireProfile && unfinishedProfilePacks.isNotEmpty() && pack.packType != "profile") {
                val message = KmmStrings.get(context, "common_msg_profile_required_for_participation")
                KmmUtility.showToast(context, message, 3)
                callback(false, false, null, null)
                return
            }
            // Case: survey not yet available
            if ((pack.startAvailable?.epoch ?: 0L) > Clock.System.INSTANCE.now().epochSeconds) {
                // Internal testers may open surveys before their start time; with no participant
                // the check is skipped too.
                if (participant != null && !participant.isInternalTester) {
                    val dateStr = KmmUtility.getFormattedTimeStringFromKmmDate("dMMM EEE h:mm a", pack.startAvailable) as String
                    val message = KmmStrings.format(context, "survey_msg_complete_profile_survey_first", listOf(dateStr))
                    KmmUtility.showToast(context, message, 3)
                    callback(false, false, null, null)
                    return
                }
            }
            // Case: session-linked survey not unlocked
            if (!sessionSurveyIds.isNullOrEmpty() && !sessionSurveyIds.contains(pack.objectId) &&
                pack.unlockBySessionTime && participant != null && !participant.isInternalTester
            ) {
                val message = KmmStrings.get(context, "survey_msg_survey_will_be_available_session_time")
                KmmUtility.showToast(context, message, 3)
                callback(false, false, null, null)
                return
            }
            // Case: sequential survey lock — prior unexpired survey not finished
            val allSurveyPacks = participant?.objectId?.let {
                KmmThinkerDataManager.getSurveyItems(it, false).filter { p -> !KmmSurveyDataManager.checkSurveyExpired(p) }
            } ?: emptyList()
            val packStartEpoch = pack.startAvailable?.epoch ?: 0L
            // Packs with no start time count as epoch 0, so they are treated as earlier than any
            // dated pack.
            val hasEarlierUnfinished = allSurveyPacks.isNotEmpty() && allSurveyPacks.any {
                (it.startAvailable?.epoch ?: 0L) < packStartEpoch
            }
            if (hasEarlierUnfinished && !pack.ignoreSurveySequence) {
                val message = KmmStrings.get(context, "survey_warning_msg_not_completed_previous_survey")
                KmmUtility.showToast(context, message, 3)
                callback(false, false, null, null)
                return
            }
            // Case: already completed — block, or ask whether to do it again
            val isCompleted = participant?.surveyCompleted?.takeIf { pack.objectId in it } != null
            if (isCompleted) {
                if (pack.blockRedo) {
                    KmmUtility.showToast(context, KmmStrings.get(context, "common_msg_you_finished_survey_thank"), 3)
                    callback(false, false, null, null)
                } else {
                    // Cancel reports false. Confirm reports (true, true), a fresh restart of the
                    // survey.
                    KmmUtility.showAlert(
                        context,
                        null,
                        KmmStrings.get(context, "android_survey_msg_already_completed_re_do"),
                        KmmStrings.cancel(context), KmmStrings.confirm(context),
                        null,
                        { callback(false, false, null, null) },
                        { callback(true, true, null, null) },
                        null
                    )
                }
                // Both branches return here. The callback fires at once when redo is blocked and
                // later from the alert otherwise.
                return
            }
            // Case: saved progress found — ask whether to continue or start over
            try {
                val progress = participant?.objectId?.let {
                    KmmParseCloud.getSurveyPackCompletionObjectWithParticipant(pack.objectId, it)
                }
                // Progress counts only when it is unfinished and has a next section to resume at.
                val hasProgress = progress != null && !progress.isFinished && progress.nextSectionId != null
                if (hasProgress) {
                    KmmUtility.showAlert(
                        context,
                        KmmStrings.get(context, "common_text_continue_questionmark"),
                        KmmStrings.get(context, "survey_msg_progress_found"),
                        null,
                        KmmStrings.get(context, "common_text_continue"),
                        KmmStrings.get(context, "common_text_start_over"),
                        null,
                        { callback(true, false, progress?.nextSectionId, null) },
                        { callback(true, true, null, null) }
                    )
                    return
                }
            } catch (e: Throwable) {
                // A failed progress lookup does not block the survey
            }
            // Reached when no gate blocks and no progress prompt is shown; this is a normal start
            // from the beginning.
            callback(true, false, null, null)
        } catch (e: Throwable) {
            // Errors from the gates above are reported, not thrown, so the caller always gets
            // exactly one callback.
            callback(false, false, null, e)
        }
    }

    /**
     * Returns all KmmSurveyQuestion objects in [KmmSurveyDataManager.dataObjects]
     * that fail question-level validation, after switching on invalid-question check mode.
     */
    fun invalidQuestionObjects(): List<KmmSurveyQuestion>? {
        // This mode flag stays switched on after the call returns; the data manager reads it.
        KmmSurveyDataManager.isInvalidQuestionCheckMode = true
        return KmmSurveyDataManager.dataObjects?.filterIsInstance<KmmSurveyQuestion>()
            ?.filter { !validateOnSurveyQuestion(it) }
            ?.filterIsInstance<KmmSurveyQuestion>()
    }

    /**
     * Counts questions that are either required-and-valid OR have at least one answer
     * AND pass validateOnSurveyQuestion.
     */
    fun validAnswerObjectCount(): Int {
        return KmmSurveyDataManager.dataObjects?.filter { item ->
            if (item is KmmSurveyQuestion) {
                // Required questions count only when valid. Optional ones must also have answers,
                // so blank optional questions, which validation accepts, are not counted.
                if (item.isRequired) validateOnSurveyQuestion(item)
                else hasAnswers(item) && validateOnSurveyQuestion(item)
            } else false
        }?.size ?: 0
    }

    /**
     * Validates the answers of a survey question according to its type and rules,
     * including grid questions.
     */
    fun validateOnSurveyQuestion(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false

        // Non-required question with no answers: skip validation (counts as valid)
        if (!question.isRequired && !hasAnswers(question)) return true

        // Grid question: every grid row needs an answer
        val gridSubQuestions = question.gridQuestions
        if (gridSubQuestions != null) {
            val gridAnswers = question.gridAnswers
            // Each grid row must have its own answer entry. For example, three grid rows with only
            // two answered give sizes 3 and 2, so the question fails.
            if (gridAnswers == null || gridAnswers.size != gridSubQuestions.size) return false
            for ((_, value) in gridAnswers) {
                if (value.isEmpty()) return false
            }
            return true
        }

        val qContent = question.question ?: return false
        val answers = question.answers
        // With no answers, only an "info" question passes, because it collects nothing; every
        // other type fails here before its own rules run.
        if (answers.isNullOrEmpty()) return question.questionType == "info"

        when (question.questionType) {
            "multipleChoice" -> {
                val rule = qContent.multipleChoiceRule
                // "None of the above" selected
                val nota = rule?.getDefaultNoneOfAbove()
                // Picking "None of the above" passes the question even when it falls short of the
                // "at least" count.
                if (nota != null && answers.contains(nota)) return true
                // "at least" count rule
                val minCount = rule?.selectionRule?.get("at least")
                if (minCount != null) return answers.size >= minCount
                return answers.isNotEmpty()
            }
            "rankOrder" -> {
                val rankRule = qContent.rankOrderRule
                return if (rankRule?.allowPartialRank == true) {
                    // With partial ranking allowed but no partialRankMin set, the question never
                    // passes.
                    rankRule.partialRankMin?.let { answers.size >= it.toInt() } ?: false
                } else {
                    // Without partial ranking, every choice must be ranked. For example, four
                    // choices need at least four answers.
                    answers.size >= (qContent.choices?.size ?: 0)
                }
            }
            "openEnd" -> {
                // Email keyboard type validation
                val openEndRule = qContent.openEndRule
                if (openEndRule?.keyboardType == "email" && answers.isNotEmpty()) {
                    val isEmail = answers.all { a ->
                        val s = a as? String ?: return@all true
                        s.isBlank() || KmmUtility.isValidEmail(s)
                    }
                    if (!isEmail) return false
                }

                // Numeric minimum: each non-blank answer must be >= min
                val min = qContent.openEndRule?.numericMin
                if (min != null) {
                    for (aObj in answers) {
                        val a = aObj as String
                        if (a.isBlank()) continue
                        // Answers that are not whole numbers are skipped here, so "abc" or "3.5"
                        // never fail the min or max check.
                        val intValue = a.toIntOrNull() ?: continue
                        if (intValue < min.toInt()) return false
                    }
                }

                // Numeric maximum: each non-blank answer must be <= max
                val max = qContent.openEndRule?.numericMax
                if (max != null) {
                    for (aObj in answers) {
                        val a = aObj as String
                        if (a.isBlank()) continue
                        val intValue = a.toIntOrNull() ?: continue
                        if (intValue > max.toInt()) return false
                    }
                }

                // No duplicate non-blank answers when the rule disallows them
                val allowDuplicate = qContent.openEndRule?.allowDuplicate ?: true
                if (allowDuplicate) {
                    // duplicate answers allowed — skip check
                } else {
                    val nonBlank = answers.filter { !(it is String && it.isBlank()) }
                    if (qContent.shouldShowAutoCompleteDropdown()) {
                        // Compare by key-only portion for autocomplete answers
                        val keys = nonBlank.map { KmmSurveyDataManager.getKeyOnlyValueFromAutocompleteAnswer(it as String) }
                        // Autocomplete answers are compared by their key part only, so two answers
                        // whose keys match count as duplicates even if the rest of the text
                        // differs.
                        if (keys.size != keys.toSet().size) return false
                    } else {
                        if (nonBlank.size != nonBlank.toSet().size) return false
                    }
                }

                // Minimum short form answer count
                val minShort = qContent.openEndRule?.minShortFormCount
                if (minShort != null) {
                    // minShortFormCount is checked before shortFormCount and returns at once, so
                    // when both are set, only the minimum is used.
                    val count = answers.filter { !((it as String).isBlank()) }.size
                    return count >= minShort.toInt()
                }

                // Short form answer count: at least this many non-blank answers
                val shortCount = qContent.openEndRule?.shortFormCount
                if (shortCount != null) {
                    val count = answers.filter { !((it as String).isBlank()) }.size
                    return count >= shortCount.toInt()
                }

                // Default: at least one non-blank answer
                return answers.isNotEmpty() && answers.any { !((it as String).isBlank()) }
            }
            "fillBlank" -> {
                // Sum all fill-in-the-blank values
                var sum = 0f
                for (aObj in answers) {
                    // Only Float and Int values are added; any other number type or a missing
                    // "value" adds nothing.
                    val value = (aObj as Map<*, *>)["value"]
                    if (value is Float || value is Int) sum += (value as Number).toFloat()
                }
                // If a total is specified, check that the sum matches
                val total = qContent.fillBlankRule?.totalNumber?.toFloat()
                // The sum must equal the total exactly as floats. For example, a total of 100 with
                // parts 60 and 40 passes, but 60 and 39 fails. A total of zero or less turns the
                // check off.
                if (total != null && total > 0) return total == sum
                return true
            }
            else -> return answers.isNotEmpty()
        }
    }

    private fun hasAnswers(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false
        // For grid questions, any non-null grid answer map counts as answered, even an empty one.
        if (question.gridQuestions != null) return question.gridAnswers != null
        val answers = question.answers ?: return false
        return answers.any { answer ->
            when (answer) {
                is String -> answer.isNotBlank()
                is Number -> answer.toFloat() > 0f
                else -> true
            }
        }
    }
}
