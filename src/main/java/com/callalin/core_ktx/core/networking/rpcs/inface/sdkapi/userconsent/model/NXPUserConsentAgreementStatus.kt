package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

import com.google.gson.annotations.SerializedName

/**
 * 유저 약관 동의 상태
 * 0: 동의 전, 1: 동의, 2: 거절
 */
enum class NXPUserConsentAgreementStatus(val value: Int) {
    /**
     * Has no SerializedName, so Gson matches it only by its name "Unknown", never by the number
     * -1.
     */
    Unknown(-1),                // 알 수 없음을 의미 (0 미만의 값을 의미)
    /**
     * Gson reads the status from the strings "0", "1" and "2", not from value.
     */
    @SerializedName("0") None(0),         // 체크하지 않음: 동의 전 또는 버튼을 클릭하지 않음
    @SerializedName("1") Agree(1),        // 체크함: 동의
    @SerializedName("2") Disagree(2)      // 거부함: 거부
}
