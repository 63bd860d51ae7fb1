package com.callalin.core_ktx.core.networking.interfaces

/**
 * API 응답의 에러 필드명이 다른 변수명으로 내려오는 경우,<br/>
 * 각 API 응답에는 그 변수명을 파라미터로 전달해주면, 변환이 수행됨<br/>
 *
 * @property alternateErrorCodeName 변환하고 싶은 errorCode 다른 필드명
 * @property alternateErrorTextName 변환하고 싶은 errorText 다른 필드명
 * @property alternateErrorDetailName 변환하고 싶은 errorDetail 다른 필드명
 */
interface NXPCustomDeserializeField {
    /**
     * The defaults equal the canonical names, so an implementer that overrides nothing gets an
     * unchanged rename.
     */
    val alternateErrorCodeName: String
        get() = "errorCode"
    val alternateErrorTextName: String
        get() = "errorText"
    val alternateErrorDetailName: String
        get() = "errorDetail"
}
