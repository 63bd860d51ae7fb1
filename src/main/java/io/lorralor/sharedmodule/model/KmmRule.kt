/*
 * Holds one question's rule settings as an immutable serializable record: switches and bounds for
 * selection, ranking, short-form, numeric and text input, plus plain and localized label, prefix,
 * suffix, placeholder and none-of-above text. The getDefault accessors return the stored plain
 * values as they are, and none of them reads locale or any localized field.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when any key is missing; nullable fields then
 * stay null and both text limits stay 0.
 */
@Serializable
data class KmmRule(
    val allowMultipleSelection: Boolean = false,
    val allowLastTextEntry: Boolean = false,
    val shuffleOrder: Boolean = false,
    val partialRankMin: Int? = null,
    val partialRankMax: Int? = null,
    val allowPartialRank: Boolean = false,
    val selectionRule: Map<String, Int>? = null,
    val keyboardType: String? = null,
    val isShortForm: Boolean = false,
    val shortFormCount: Int? = null,
    val allowDuplicate: Boolean = false,
    val autoCompleteOpt: _AutocompleteOptions? = null,
    val minShortFormCount: Int? = null,
    val maxShortFormCount: Int? = null,
    val numericMax: Int? = null,
    val numericMin: Int? = null,
    val scale: Int? = null,
    val length: Int? = null,
    val isZeroScale : Boolean = false,
    val hideNumber: Boolean = false,
    val wheelType: Boolean = false,
    val allowEmptyAnswer: Boolean = false,
    val totalNumber: String? = null,
    val labels: List<String>? = null,
    val localizedLabels: _LocalizedStringsArray? = null,
    val prefixes: List<String>? = null,
    val localizedPrefixes: _LocalizedStringsArray? = null,
    val suffixes: List<String>? = null,
    val localizedSuffixes: _LocalizedStringsArray? = null,
    val locale: String? = null,
    val userInputPlaceHolder: String? = null,
    val localizedUserInputPlaceHolder: _LocalizedStrings? = null,
    val noneOfAbove: String? = null,
    val localizedNoneOfAbove: _LocalizedStrings? = null,
    val answerType: String? = null,
    val spellCheck: List<KmmSpellCheck>? = null,
    val textLimit: Int = 0,
    val othersTextLimit: Int = 0
) {
    // Plain (non-localized) counterparts of the localized values
    fun getDefaultLabels(): List<String>? = labels

    // Returns null when noneOfAbove was never set, even if localizedNoneOfAbove holds text.
    fun getDefaultNoneOfAbove(): String? = noneOfAbove

    // Returns the same list reference held by the record.
    fun getDefaultPrefixes(): List<String>? = prefixes

    // Null when suffixes is unset, regardless of localizedSuffixes.
    fun getDefaultSuffixes(): List<String>? = suffixes

    // Only reads userInputPlaceHolder; localizedUserInputPlaceHolder is not consulted.
    fun getDefaultUserInputPlaceHolder(): String? = userInputPlaceHolder
}
