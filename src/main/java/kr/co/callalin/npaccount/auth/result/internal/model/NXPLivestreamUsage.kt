/*
 * Immutable pair of integer usage values, with no validation or Boolean conversion.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLivestreamUsage(
    val useIM: Int,
    val useKpi: Int,
)
