/*
 * Holds one policy as a data class: a type code, a status and the NXToyTerm terms it covers, plus
 * two Int flags for agree and disagree toasts. The companion defines three agreement states and
 * the type codes 1 through 6, and toString renders the object as JSON.
 */
package com.callalin.core.push

import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 정책과 관련된 표준 객체입니다.
 */
data class NXPPolicy(
    var type: Int = 0,
    var title: String? = null,
    var status: Int = 0,
    var termsList: List<NXToyTerm> = listOf(),
    val isAgreeToast: Int = 0,
    val isDisagreeToast: Int = 0
) {
    companion object {
        /**
         * Agreement states: 0 none, 1 agree, 2 disagree; the default status of 0 equals
         * POLICY_NONE.
         */
        const val POLICY_NONE = 0
        const val POLICY_AGREE = 1
        const val POLICY_DISAGREE = 2

        /**
         * 폰번호
         */
        const val CODE_POLICY_TYPE_PHONE_NUMBER = 1

        /**
         * 이메일
         */
        const val CODE_POLICY_TYPE_EMAIL = 2

        /**
         * 정산
         */
        const val CODE_POLICY_TYPE_FUNDS_SETTLEMENT = 3

        /**
         * 광고성 푸시
         */
        const val CODE_POLICY_TYPE_AD_PUSH = 4

        /**
         * 야간 광고성 푸시
         */
        const val CODE_POLICY_TYPE_NIGHT_PUSH = 5

        /**
         * 넥슨 오픈 API
         */
        const val CODE_POLICY_TYPE_NEXON_OPEN_API = 6
    }

    override fun toString(): String {
        // Falls back to "{}" when the JSON helper returns null, so toString never returns null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
