/*
 * Builds the instruction line shown under a survey question from its type and answer rules, and
 * tells whether the current section has anything to show as a header. hasSectionInfo reads the
 * shared section held by KmmSurveyDataManager. getGuideDescription depends only on its arguments
 * and resolves every text through KmmStrings, so a missing context yields raw resource names
 * instead of translated text.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

object KmmSurveyUtil {

    fun hasSectionInfo(): Boolean {
        return KmmSurveyDataManager.section?.let {
            // A literal "null" string counts as absent, so a title of "null" does not make the
            // section show; an image URL or a video URL alone is enough.
            val hasTitle = it.title?.let { t -> t.isNotEmpty() && t != "null" } ?: false
            val hasDescription = it.desc?.let { d -> d.isNotEmpty() && d != "null" } ?: false
            val hasImage = it.attachedImageURL != null || it.attachedVideoURL != null
            hasTitle || hasDescription || hasImage
        } ?: false
    }

    fun getGuideDescription(context: Any?,question: KmmSurveyQuestion?): String {
        // question must not be null or !! throws; a null or unrecognized type returns an empty
        // string.
        return when (question!!.questionType ?: "") {
            "openEnd" -> {
                question.question?.openEndRule?.let { rule ->
                    if (rule.isShortForm) {
                        val minCount = rule.minShortFormCount ?: 0
                        val maxCount = rule.maxShortFormCount ?: 0
                        val maxNumber = rule.numericMax
                        val minNumber = rule.numericMin
                        val keyboardType  = rule.keyboardType

                        // Exactly one short answer: a numeric range takes precedence over the
                        // email hint, which takes precedence over the plain single-line hint.
                        val question = if (minCount == 1 && maxCount == 1) {
                            when {
                                maxNumber != null && minNumber != null -> {
                                    KmmStrings.format(context, "android_msg_single_line_answer_number_between",
                                        listOf(minNumber.toString(), maxNumber.toString())
                                    )
                                }
                                keyboardType == "email" -> {
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                }
                                else -> {
                                    KmmStrings.get(context, "common_msg_single_line_answer")
                                }
                            }
                        } else {
                            // Several answers: a numeric range comes first, then an at-least
                            // count, with an email keyboard replacing the count by the email hint.
                            // Example: minCount 3 with a text keyboard gives
                            // android_msg_enter_at_least_answers with "3"; minCount 0 falls to the
                            // singular text with a fixed "1".
                            if (maxNumber != null && minNumber != null) {
                                KmmStrings.format(context, "android_msg_single_line_answers_numbers_between",
                                    listOf(minNumber.toString(), maxNumber.toString())
                                )
                            } else if (minCount > 1) {
                                if (keyboardType == "email") {
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                } else {
                                    KmmStrings.format(context, "android_msg_enter_at_least_answers", listOf(minCount.toString()))
                                }
                            } else {
                                if (keyboardType == "email") {
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                } else {
                                    KmmStrings.format(context, "android_msg_enter_at_least_answer", listOf("1"))
                                }
                            }
                        }

                        // The no-duplicate note is appended on its own line only when more than
                        // one answer may be entered and duplicates are disallowed.
                        if (!rule.allowDuplicate && maxCount > 1) {
                            "$question\n${KmmStrings.get(context, "common_msg_no_duplicate_allowed")}"
                        } else {
                            question
                        }
                    } else {
                        KmmStrings.get(context, "common_msg_type_your_answer")
                    }
                } ?: KmmStrings.get(context,  "common_msg_type_your_answer")
            }
            "fillBlank" -> {
                val rule = question.question?.fillBlankRule
                // Decimal answers show the total as a Double, other types truncate it to Int: a
                // totalNumber of 100 gives "100.0" for decimal and "100" otherwise. A missing rule
                // or total shows 0.
                if (rule?.answerType == "decimal") {
                    KmmStrings.format(context,  "common_aos_msg_constant_sum", listOf((question.question?.fillBlankRule?.totalNumber?.toDouble() ?: 0.0).toString()))
                } else {
                    KmmStrings.format(context,  "common_aos_msg_constant_sum", listOf((question.question?.fillBlankRule?.totalNumber?.toInt() ?: 0).toString()))
                }
            }
            "multipleChoice" -> {
                val rule = question.question?.multipleChoiceRule

                if (rule?.allowMultipleSelection == true) {

                    val selectionRule = question.question?.multipleChoiceRule?.selectionRule
                    print(selectionRule)

                    // Missing bounds count as 0, and both must be positive for a count message.
                    // Example: 2 and 2 gives the exact-number text, 1 and 3 the range text, and 0
                    // and 3 falls back to select all that apply.
                    val atLeast = selectionRule?.get("at least") ?: 0
                    val upTo = selectionRule?.get("up to") ?: 0

                    val description = if (atLeast > 0 && upTo > 0) {
                        if (atLeast == upTo) {
                            KmmStrings.format(context,  "android_msg_select_exact_num_answers", listOf(atLeast.toString()))
                        } else {
                            KmmStrings.format(context,  "android_msg_select_atleast_upto_answers", listOf(atLeast.toString(), upTo.toString()))
                        }
                    } else {
                        KmmStrings.get(context,  "common_msg_select_all_that_apply")
                    }

                    print(description)
                    description
                } else {
                    KmmStrings.get(context,  "common_text_select_one_answer")
                }
            }
            "rankOrder", "imageRankOrder" -> {
                val rule = question.question?.rankOrderRule
                if (rule != null) {
                    val max = rule.partialRankMax
                    val min = rule.partialRankMin

                    // The partial-ranking text needs both bounds; if either is absent the plain
                    // tap-in-order hint is used, the same as when there is no rule.
                    if (max == null || min == null) {
                        KmmStrings.get(context,  "common_msg_tap_in_order")
                    } else {
                        if (max==min) { KmmStrings.format(context,  "android_msg_rank_exact_num", listOf(max.toString()))
                        } else { KmmStrings.format(context,  "android_msg_rank_atleast_upto", listOf(min.toString(), max.toString())) }
                    }
                } else {
                    KmmStrings.get(context,  "common_msg_tap_in_order")
                }
            }
            "grid" -> {
                // gridRule is read from the question itself, not from question.question like the
                // other rules; without it, one selection per row is assumed.
                question.gridRule?.let { rule ->
                    if (rule.allowMultipleSelection) {
                        KmmStrings.get(context,  "common_msg_select_all_per_row")
                    } else {
                        KmmStrings.get(context,  "common_msg_select_1_per_row")
                    }
                } ?: KmmStrings.get(context,  "common_msg_select_1_per_row")
            }
            "smiley" -> KmmStrings.get(context,  "common_msg_tap_to_select")
            "likert" -> KmmStrings.get(context,  "common_msg_tap_to_select")
            "range" -> KmmStrings.get(context,  "common_msg_move_head_to_rate")
            "voice" -> {
                val rule = question.question?.recordingRule
                // A missing rule or a rule without a length falls back to 30, and a fractional
                // length is truncated by toInt, so 12.9 shows as 12.
                val duration = rule?.let {
                    it.length?.toInt()
                } ?: 30

                KmmStrings.format(context,  "common_msg_audio_record_response", listOf(duration.toString()))
            }
            "video" -> {
                val rule = question.question?.recordingRule
                // Same duration fallback and truncation as the voice case, paired with the video
                // recording message.
                val duration = rule?.let {
                    it.length?.toInt()
                } ?: 30

                KmmStrings.format(context,  "common_msg_video_record_response", listOf(duration.toString()))
            }
            "imageUpload" -> KmmStrings.get(context,  "common_msg_upload_from_device")
            else -> ""
        }
    }
}
