package com.callalin.core_ktx.core

/**
 * 에러 표준화 Interface
 * - 에러 코드, 에러 메시지, 에러 디테일 조합으로 구성됨
 * - 에러 코드 0은 성공을 의미함. 0 이외의 값은 에러를 의미
 * - 에러 디테일의 기본값은 에러 메시지
 */
interface NXPStandardError {

    /**
     * 0 means success; any other value is an error.
     */
    fun getStandardErrorCode(): Int
    fun getStandardErrorMessage(): String

    /**
     * Implementers that have no extra detail fall back to the message.
     */
    fun getStandardErrorDetail(): String {
        return getStandardErrorMessage()
    }

}
