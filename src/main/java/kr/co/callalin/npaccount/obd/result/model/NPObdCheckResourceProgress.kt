/*
 * Carries a verified count alongside the total count for resource check progress.
 */
package kr.co.callalin.npaccount.obd.result.model

data class NPObdCheckResourceProgress(
    val verifiedCount: Int,
    val totalCount: Int
)
