/*
 * Verified and total counts, shaped like NPObdCheckResourceProgress but kept as a separate type.
 */
package kr.co.callalin.npaccount.obd.result.model

data class NPObdValidateResourceProgress(
    val verifiedCount: Int,
    val totalCount: Int
)
