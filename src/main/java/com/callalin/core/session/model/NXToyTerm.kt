/*
 * Models one terms item: agreement state, optional flags, parent and child term ids, a type list
 * and title replacements, each of which holds a target, a replacement and a link. The exposure
 * type is kept as a private string and is resolved to an enum only when read.
 */
package com.callalin.core.session.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 약관 항목 Entity입니다.
 */
@ExcludeFromDocs
data class NXToyTerm(
    @JvmField var termID: Int = 0,
    @JvmField var title: String? = null,
    @JvmField var contents: String? = null,
    @JvmField var isAgree: Int = 0,
    @JvmField var type: List<String>? = null,
    /**
     * 선택 비/선택 여부
     */
    var isOptional: Int = -1,
    /**
     * 선택 값
     */
    @JvmField var optional: Int = 0,
    @JvmField var pTermsID: Int = 0,
    @JvmField var cTermsID: List<Int>? = null,
    @JvmField var isUpdate: Int = 0,
    @JvmField var titleReplacements: List<NXPTermsRichContent>? = null
    ) {

    companion object {

        const val TYPE_TOAST = "toast"
        const val TYPE_OPTIONAL = "optional"
        const val TYPE_PUSH = "push"
        const val TYPE_NIGHT_PUSH = "nightpush"
        const val TYPE_PARENTAL_IV = "parentaliv"
    }

    data class NXPTermsRichContent(var target: String, var replacement: String, var link: String) {

    }

    /**
     * Exposure Type 값
     */
    private var exposureType: String? = null

    // Unknown or missing values fall back to NORMAL
    fun getExposureType(): ExposureType {
        val name = exposureType ?: ""
        // Case is ignored, so "gdpr" and "Gdpr" both resolve to GDPR.
        return ExposureType.values().find { it.name.equals( name, true) } ?: ExposureType.NORMAL
    }

    /**
     * 약관 항목 카테고리 정보
     */
    enum class ExposureType {
        NORMAL,
        GDPR
    }

    override fun toString(): String {
        // exposureType is left out of this output and out of data class equality, since it is
        // declared outside the constructor.
        return "NXToyTerm(termID=$termID, title=$title, contents=$contents, isAgree=$isAgree, type=$type, isOptional=$isOptional, optional=$optional, pTermsID=$pTermsID, cTermsID=$cTermsID, isUpdate=$isUpdate, titleReplacements=$titleReplacements)"
    }
}
