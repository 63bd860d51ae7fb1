/*
 * Models one survey question that is deserialized with kotlinx.serialization, along with its
 * rules, choices and branching data. On construction it may fill in a shuffled copy of the choices
 * and always rebuilds the choice text list. Its helpers turn the open-end autocomplete options
 * into dropdown strings. They also decide whether a profile-pack question is shown, based on the
 * current pack held in KmmSurveyDataManager and on the user's locale.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmQuestion (val section: KmmSurveySection? = null, val required: Boolean = true, var questionType: String? = null, val text: String? = null,
                        val localizedText: _LocalizedStrings? = null, val rowText: String? = null, val localizedRowText: _LocalizedStrings? = null,
                        val choices: List<KmmChoice>? = null, var shuffledChoices: List<KmmChoice>? = null,
                        val surveyPack: KmmSurveyPack? = null, val multipleChoiceRule: KmmRule? = null, val rangeRule: KmmRule? = null, val rankOrderRule: KmmRule? = null,
                        val openEndRule: KmmRule? = null, val gridRule: KmmRule? = null, val recordingRule: KmmRule? = null, val fillBlankRule: KmmRule? = null,
                        val createAt: String? = null, val dependency: KmmDependency? = null,
                        val branchLogic: List<KmmBranchLogic>? = null, val customQuestionNumber: String? = null,
                        val attachedImageURL: String? = null, val attachedImageSize: List<Int>? = null,
                        val attachedVideoURL: String? = null,  val attachedVideoThumbnailURL: String? = null,
                        var choiceTextArray: List<String>? = null, val sectionBranchLogic: List<KmmSectionSequence>? = null,
                        val internalUse: Boolean = false
) : KmmParseObject() {

    init {
        this.choices?.let {
            // Elvis binds tighter than ||, so each missing rule counts as false, and the choices
            // are shuffled when either rule asks for it.
            val shouldShuffleChoices = rankOrderRule?.shuffleOrder ?: false || multipleChoiceRule?.shuffleOrder ?: false
            if(shouldShuffleChoices) {
               // shuffled() returns a new list and leaves choices in its original order; when no
               // shuffle is asked for, shuffledChoices keeps whatever value was passed in.
               this.shuffledChoices = it.shuffled()
            }
        }

        // Choices with no localized text are dropped, so this list can be shorter than choices and
        // its indices may not line up with them.
        this.choices?.let { choices ->
            this.choiceTextArray = choices.mapNotNull { choice -> choice.getLocalizedChoiceText() }
        }
    }

    /**
     * Returns the question's plain, untranslated text.
     */
    fun getLocalizedText_2(): String? = this.text

    fun getAllAutoCompleteDropdownList() : MutableList<String> {
        val autoCompleteDropdownContentList : MutableList<String> = mutableListOf()
        // With key "NY" and related ["NY", "New York"], the list becomes "NY" and "New York (NY)";
        // it is empty when there are no options.
        this.openEndRule?.autoCompleteOpt?.options?.forEach { content: _AutocompleteOptionsContent ->
            // Related entries that differ from the key get the key appended in parentheses
            content.related.forEach {
                if (it != content.key) {
                    autoCompleteDropdownContentList.add("$it (${content.key})")
                } else {
                    autoCompleteDropdownContentList.add("$it")
                }
            }
        }
        return autoCompleteDropdownContentList
    }

    fun shouldShowAutoCompleteDropdown() : Boolean {
        // Yields false when the rule, its options or the option list itself is null or empty.
        return this.openEndRule?.autoCompleteOpt?.options?.isEmpty() == false
    }

    /***
     * profile 형식의 프리서베이에 속해있고 ( 예 4 )
     * 프리서베이 자체가 지원되는 로케일이 설정되어 있으며 ( 예 1 )
     * 프리서베이 자체에 나의 로케일의 번역이 들어있으면서 ( 예 2 )
     * 질문 자체에 나의 로케일의 번역이 있다면 기본적으로 보여주도록 합니다 ( 예 3 )
     */
    fun shouldShowProfileQuestionToUser() : Boolean {
        // Any question outside a profile pack, or with no current pack, is always shown.
        if (KmmSurveyDataManager.currentSurveyPack?.packType != "profile") {
            return true
        } else if (KmmSurveyDataManager.currentSurveyPack?.localizedLocales != null
            && KmmThinkerDataManager.isMyLocaleLocalized() == true
        ) {
            // With no localizedText, the question is hidden.
            return this.localizedText?.hasMyLocaleLocalization() ?: false
        }
        return true
    }
}
