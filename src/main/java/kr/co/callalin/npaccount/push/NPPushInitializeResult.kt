package kr.co.callalin.npaccount.push

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Push 초기화 결과 (토큰 정보를 담습니다)
 */
data class NPPushInitializeResult(
    val result: ResultSet = ResultSet(),
) : NXToyResult(
    0,
    "",
    ""
) {
    /**
     * 응답 결과
     * @property token String
     */
    data class ResultSet(val token: String = "")

    /**
     * Serialization failure or null falls back to an empty JSON string via orEmptyJsonString.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
