/*
 * A fun interface, so Kotlin callers can pass a lambda that receives an
 * NPNexonOpenApiPolicyResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult

fun interface NPGetNexonOpenApiPolicyListener {
    fun onResult(
        result: NPNexonOpenApiPolicyResult
    )
}
