/*
 * Carries a policy response's code, text and detail through NXToyResult, plus an optional set
 * holding one enable flag.
 */
package kr.co.callalin.npaccount.policy.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPNexonOpenApiPolicyResult(code: Int, text: String, detail: String) :
    NXToyResult(code, text, detail) {

    /**
     * Stays null until assigned; the constructor never sets it.
     */
    var result: NPNexonOpenApiPolicyResult.ResultSet? = null

    data class ResultSet(
        val enable: Boolean
    ) : NXClassInfo()
}
